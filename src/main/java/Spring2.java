/**
* Carries the player to the right and launches them on a button press.
*/
final class Spring2 extends GameObject {
	
	/**
	 * Set on the grab and cleared on either launch; while set, update moves the player each frame.
	 */
	private boolean carrying;
	
	protected Spring2(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		
		this.carrying = false;
	}

	public void render(Painter g) {
		drawDebugBounds(g);
	}
	
	public void relocate(int x, int y) {
		// Bounds start param1 times 512 to the right of posX, are sizeX wide and 512 high; posX is
		// used, not the x argument.
		bounds.setPosAndSize(this.posX + (this.param1 << 9), this.posY, this.sizeX, 512);
	}
	
	public void handleHit(Player2 player, int side) {
		// Update clears untouched on every carried frame, so after a ride the spring grabs no one
		// while untouched stays false.
		if ( untouched && !carrying ) {
			player.grab(this);
			player.setAnim(25);
			player.setY(this.posY);
			carrying = true;
		}
	}
	
	public void update() {
		if ( carrying ) {
			// The carry moves the player 300 units per frame, 150 while left is held and 450 while
			// right is held.
			int carrySpeed = 300;
			
			if (UiLayout.isHeld(UiLayout.maskLeft)) {
				carrySpeed = 150;
			} else if (UiLayout.isHeld(UiLayout.maskRight)) {
				carrySpeed = 450;
			}
			
			int newX = MapObject.player.getX() + carrySpeed;
			
			// The player stops at the bounds' right edge; one 300 step from 200 short of it lands
			// exactly on it.
			if (newX > bounds.right) newX = bounds.right;
			
			// The sweep from the current to the new x runs before setX.
			MapObject.player.moveSwept(MapObject.player.getX(), MapObject.player.getY(),
					newX, MapObject.player.getY());
			MapObject.player.setX(newX);
			MapObject.player.setY(this.posY);
			
			// Up or the listed bits launch upward at 1700 after pinning y; down launches downward
			// at 1700 without pinning y.
			if (UiLayout.isPressed(UiLayout.maskUp | 0x1000000 | 0x2000000)) {
				MapObject.player.canLaunch = false;
				MapObject.player.setVelocityX(0);
				MapObject.player.state = 1;
				MapObject.player.setVelocityY(-1700);
				MapObject.player.setY(this.posY);
				MapObject.player.setAnim(4);
				this.carrying = false;
			} else if (UiLayout.isPressed(UiLayout.maskDown)) {
				MapObject.player.canLaunch = false;
				MapObject.player.setVelocityX(0);
				MapObject.player.state = 1;
				MapObject.player.setVelocityY(1700);
				MapObject.player.setAnim(4);
				this.carrying = false;
			}
			
			untouched = false;
		}
	}
	
	public void release(){
		
	}
}
