final class Dasher extends GameObject {
	
	private boolean launched = false;
	private int column = param1, width = offsetX, height = offsetY;
	
	protected Dasher(int flags, int px, int py, int width, int height, int col, int row) {
		super(flags, px, py, width, height, col, row);
	}
	
	public void update() {
		if ( launched ) {
			int oldX = MapObject.player.getX();
			int oldY = MapObject.player.getY();
			
			MapObject.player.setY(this.posY);
			
			if ( UiLayout.isReleased(UiLayout.maskA) ) {
				MapObject.player.setX( MapObject.player.getX() - 500 );
				MapObject.player.setAnim(28);
				MapObject.player.facingRight = false;
			} else if ( UiLayout.isReleased(UiLayout.maskD) ) {
				MapObject.player.setX( MapObject.player.getX() + 500 );
				MapObject.player.setAnim(28);
				MapObject.player.facingRight = true;
			}
			
			// Check for out area
			if ( (MapObject.player.getBounds().right < bounds.left || MapObject.player.getBounds().left > bounds.right ) || UiLayout.isPressed(UiLayout.maskB | 0x1000000) ) {
				MapObject.player.canLaunch = false;
				
				// Stop moving
				MapObject.player.setAnim(10);
				launched = false;
			}
			
			MapObject.player.setHitBox(oldX, oldY, MapObject.player.getX(), MapObject.player.getY());
		}
		
		
	}
	
	public void handleHit(Player2 player, int col) {
		
		if ( !launched && untouched ) {
			// Prepare to launch Sonic
			launched = true;
			
			MapObject.player.grab(this);
			MapObject.player.setY(this.posY);
		}
	}
	
	public void relocate(int cameraX, int cameraY) {
		int w = (this.column << 3) << 6;
		
		bounds.setPosAndSize(this.posX + w, this.posY, this.width, this.height);
	}
}
