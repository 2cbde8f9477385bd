/**
 * Grabs the player on the first contact while untouched, then on each update pins the player's y
 * to this object's y and moves them 500 units left or right while that direction is held. The ride
 * ends once the player's bounds lie wholly left or right of this object's bounds, or when up or
 * the 0x1000000 bit is pressed; every frame's movement is passed through moveSwept.
 */
final class Dasher extends GameObject {
	
	private boolean launched = false;
	/**
	 * Field initializers run after the superclass constructor, so these copy param1, sizeX and
	 * sizeY as that constructor left them.
	 */
	private int tileOffsetX = param1, width = sizeX, height = sizeY;
	
	protected Dasher(int type, int x, int y, int p3, int p4, int p1, int p2) {
		super(type, x, y, p3, p4, p1, p2);
	}
	
	public void update() {
		if ( launched ) {
			int oldX = MapObject.player.getX();
			int oldY = MapObject.player.getY();
			
			MapObject.player.setY(this.posY);
			
			if ( UiLayout.isHeld(UiLayout.maskLeft) ) {
				MapObject.player.setX( MapObject.player.getX() - 500 );
				MapObject.player.setAnim(28);
				MapObject.player.facingRight = false;
			} else if ( UiLayout.isHeld(UiLayout.maskRight) ) {
				MapObject.player.setX( MapObject.player.getX() + 500 );
				MapObject.player.setAnim(28);
				MapObject.player.facingRight = true;
			}
			
			// Check for out area
			if ( (MapObject.player.getBounds().right < bounds.left || MapObject.player.getBounds().left > bounds.right ) || UiLayout.isPressed(UiLayout.maskUp | 0x1000000) ) {
				// Clearing canLaunch and the launched flag ends the ride; the sweep below still
				// runs for this frame.
				MapObject.player.canLaunch = false;
				
				// Stop moving
				MapObject.player.setAnim(10);
				launched = false;
			}
			
			MapObject.player.moveSwept(oldX, oldY, MapObject.player.getX(), MapObject.player.getY());
		}
		
		
	}
	
	public void handleHit(Player2 player, int side) {
		
		if ( !launched && untouched ) {
			// Prepare to launch Sonic
			launched = true;
			
			MapObject.player.grab(this);
			MapObject.player.setY(this.posY);
		}
	}
	
	public void relocate(int x, int y) {
		// The offset is tileOffsetX times 512, so a value of 2 shifts the box 1024 right; posX is
		// used, not the x argument.
		int offset = (this.tileOffsetX << 3) << 6;
		
		bounds.setPosAndSize(this.posX + offset, this.posY, this.width, this.height);
	}
}
