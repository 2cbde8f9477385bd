/**
* Pipe gimmick used in the boss 3 fight.
*/
final class BossPipe extends Actor {

	/**
	 * Only when solid does contact with the map's own player reach collideWith; otherwise the pipe
	 * is scenery.
	 */
	private boolean solid = false;
	public boolean visible = true;
	private int depth = 0;

	/**
	 * Shared by every pipe and loaded by the first constructor, so each later pipe only creates
	 * its own player from it.
	 */
	public static Animation animation;
	
	private AnimationPlayer pipeFrame;
	
	protected BossPipe(int type, int col, int row, boolean solid, int orientation, int depth) {
		super(24, col, row, 0, 0, 0, 0);
		
		this.solid = solid;
		this.depth = depth;
		
		if ( animation == null ) {
			animation = new Animation("/animation/boss3_pipe");
		}
		
		pipeFrame = animation.createPlayer();
		
		// Orientations 0 to 3 map to transforms 1, 0, 7 and 6; any other value leaves the player's
		// transform untouched.
		switch ( orientation ) {
			case 0:
				pipeFrame.setTransform(1);
				break;
			case 1:
				pipeFrame.setTransform(0);
				break;
			case 2:
				pipeFrame.setTransform(7);
				break;
			case 3:
				pipeFrame.setTransform(6);
				break;
		}
	}
	
	public int getLayer() {
		return this.depth;
	}
	
	public void moveTo(int newX, int newY) {
		int oldX = this.posX;
		int oldY = this.posY;
		
		// Save pos
		this.posX = newX;
		this.posY = newY;
		relocate(this.posX, this.posY);

		// Bounds are moved before the sweep from the old to the new position.
		moveSteps(oldX, oldY, this.posX, this.posY);
	}
	
	public void render(Painter g) {
		// Bounds are rebuilt from posX and posY on every draw, so they follow the position however
		// it was set.
		relocate(posX, posY);
		
		if ( visible ) {
			MapObject.drawSprite(g, pipeFrame, this.posX, this.posY);
		}

		// The debug bounds are drawn even when the pipe is hidden.
		drawDebugBounds(g);
	}
	
	public void relocate(int x, int y) {
		// The box is 3584 wide, centred on x, and ends at y; for x = 10000, y = 5000 it spans 8208
		// to 11792 and 2952 to 5000.
		bounds.setPosAndSize(x - 1792, y - 2048, 3584, 2048);
	}
	
	public void handleHit(Player2 player, int side) {
		if ( solid && player == MapObject.player ) {
			player.collideWith(side, this);
		}
	}
	
	public void update() {
	}
	
	public void release() {
		this.pipeFrame = null;
	}
}
