/**
 * Platform that follows a SlidingGimmick: trackMove copies the slider's position and sweeps from
 * the old to the new spot, render picks a frame from the slider's moving flag, and every contact
 * is passed to the player's collideWith.
 */
final class FreefallPlatform extends GameObject {
	private SlidingGimmick slider;
	
	/**
	 * Loaded once by the first constructor; if loading throws, the trace is printed and the next
	 * constructor tries again.
	 */
	private static Bitmap image = null;
	
	protected FreefallPlatform(SlidingGimmick slider, int x, int y) {
		super(0, x, y, 0, 0, 0, 0);
		
		this.slider = slider;
		
		// Load image
		if ( image == null ) {
			try {
			    image = Bitmap.loadImage(GameEngine.openResource("/gimmick/freefall_platform.png"));
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
	}
	
	public int getLayer() {
		return 0;
	}
	
	public void trackMove() {
        int newX = slider.position.x;
		int newY = slider.position.y;
		moveSteps(this.posX, this.posY, newX, newY);
		this.posX = newX;
		this.posY = newY;
	}
	
	public void render(Painter g) {
		
		if ( slider.moving ) {
			// While the slider moves, the source x switches between 0 and 96 every five frames.
			drawImageAt(g, image, (int)(MapObject.frameCounter / 5 % 2) * 96, 0, 96, 40, 0, 17);
		} else {
			drawImageAt(g, image, 0, 0, 96, 40, 0, 17);
		}

		drawDebugBounds(g);
	}
	
	public void relocate(int x, int y) {
		// The box is 6144 wide, centred on x, and runs from y + 768 to y + 2560.
		bounds.setPosAndSize(x - 3072, y + 768, 6144, 1792);
	}
	
	public void handleHit(Player2 player, int side) {
		player.collideWith(side, this);
	}
	
	public void release() {
		this.slider = null;
	}
	
	public static void clearImage(){
		image = null;
	}
}
