final class FreefallPlatform extends GameObject {
	private SlidingGimmick level;
	
	private static Bitmap sprite = null;
	
	protected FreefallPlatform(SlidingGimmick level, int x, int y) {
		super(0, x, y, 0, 0, 0, 0);
		
		this.level = level;
		
		// Load image
		if ( sprite == null ) {
			try {
			    sprite = Bitmap.loadImage(GameEngine.openResource("/gimmick/freefall_platform.png"));
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
	}
	
	public int getLayer() {
		return 0;
	}
	
	public void trackMove() {
        int newX = level.position.x;
		int newY = level.position.y;
		moveSteps(this.posX, this.posY, newX, newY);
		this.posX = newX;
		this.posY = newY;
	}
	
	public void render(Painter g) {
		
		if ( level.moving ) {
			drawImageAt(g, sprite, (int)(MapObject.frameCounter / 5 % 2) * 96, 0, 96, 40, 0, 17);
		} else {
			drawImageAt(g, sprite, 0, 0, 96, 40, 0, 17);
		}

		drawDebugBounds(g);
	}
	
	public void relocate(int cameraX, int cameraY) {
		bounds.setPosAndSize(cameraX - 3072, cameraY + 768, 6144, 1792);
	}
	
	public void handleHit(Player2 player, int col) {
		player.collideWith(col, this);
	}
	
	public void release() {
		this.level = null;
	}
	
	public static void clearSprite(){
		sprite = null;
	}
}
