/**
* Carries the player to the right and launches them on a button press.
*/
final class Spring2 extends GameObject {
	
	private boolean launched;
	
	protected Spring2(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		
		this.launched = false;
	}

	public void render(Painter g) {
		drawDebugBounds(g);
	}
	
	public void relocate(int x, int y) {
		bounds.setPosAndSize(this.posX + (this.param1 << 9), this.posY, this.offsetX, 512);
	}
	
	public void handleHit(Player2 player, int side) {
		if ( stale && !launched ) {
			player.grab(this);
			player.setAnim(25);
			player.setY(this.posY);
			launched = true;
		}
	}
	
	public void update() {
		if ( launched ) {
			int carrySpeed = 300;
			
			if (UiLayout.isReleased(UiLayout.maskA)) {
				carrySpeed = 150;
			} else if (UiLayout.isReleased(UiLayout.maskD)) {
				carrySpeed = 450;
			}
			
			int newX = MapObject.currentLevel.getX() + carrySpeed;
			
			if (newX > bounds.right) newX = bounds.right;
			
			MapObject.currentLevel.setHitBox(MapObject.currentLevel.getX(), MapObject.currentLevel.getY(),
					newX, MapObject.currentLevel.getY());
			MapObject.currentLevel.setX(newX);
			MapObject.currentLevel.setY(this.posY);
			
			if (UiLayout.isPressed(UiLayout.maskB | 0x1000000 | 0x2000000)) {
				MapObject.currentLevel.canLaunch = false;
				MapObject.currentLevel.setVelocityX(0);
				MapObject.currentLevel.state = 1;
				MapObject.currentLevel.setVelocityY(-1700);
				MapObject.currentLevel.setY(this.posY);
				MapObject.currentLevel.setAnim(4);
				this.launched = false;
			} else if (UiLayout.isPressed(UiLayout.maskC)) {
				MapObject.currentLevel.canLaunch = false;
				MapObject.currentLevel.setVelocityX(0);
				MapObject.currentLevel.state = 1;
				MapObject.currentLevel.setVelocityY(1700);
				MapObject.currentLevel.setAnim(4);
				this.launched = false;
			}
			
			stale = false;
		}
	}
	
	public void release(){
		
	}
}
