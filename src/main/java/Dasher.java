final class Dasher extends GameObject {
	
	private boolean launched = false;
	private int column = param1, width = offsetX, height = offsetY;
	
	protected Dasher(int flags, int px, int py, int width, int height, int col, int row) {
		super(flags, px, py, width, height, col, row);
	}
	
	public void update() {
		if ( launched ) {
			int oldX = MapObject.currentLevel.getX();
			int oldY = MapObject.currentLevel.getY();
			
			MapObject.currentLevel.setY(this.posY);
			
			if ( UiLayout.isReleased(UiLayout.maskA) ) {
				MapObject.currentLevel.setX( MapObject.currentLevel.getX() - 500 );
				MapObject.currentLevel.setAnim(28);
				MapObject.currentLevel.facingRight = false;
			} else if ( UiLayout.isReleased(UiLayout.maskD) ) {
				MapObject.currentLevel.setX( MapObject.currentLevel.getX() + 500 );
				MapObject.currentLevel.setAnim(28);
				MapObject.currentLevel.facingRight = true;
			}
			
			// Check for out area
			if ( (MapObject.currentLevel.getBounds().right < bounds.left || MapObject.currentLevel.getBounds().left > bounds.right ) || UiLayout.isPressed(UiLayout.maskB | 0x1000000) ) {
				MapObject.currentLevel.canLaunch = false;
				
				// Stop moving
				MapObject.currentLevel.setAnim(10);
				launched = false;
			}
			
			MapObject.currentLevel.moveSwept(oldX, oldY, MapObject.currentLevel.getX(), MapObject.currentLevel.getY());
		}
		
		
	}
	
	public void handleHit(Player2 player, int col) {
		
		if ( !launched && stale ) {
			// Prepare to launch Sonic
			launched = true;
			
			MapObject.currentLevel.grab(this);
			MapObject.currentLevel.setY(this.posY);
		}
	}
	
	public void relocate(int cameraX, int cameraY) {
		int w = (this.column << 3) << 6;
		
		bounds.setPosAndSize(this.posX + w, this.posY, this.width, this.height);
	}
}
