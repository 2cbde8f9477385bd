/**
* Pipe gimmick used in the boss 3 fight.
*/
final class BossPipe extends Actor {

	private boolean visible = false;
	public boolean active = true;
	private int depth = 0;

	public static Animation animation;
	
	private AnimationPlayer pipeFrame;
	
	protected BossPipe(int flags, int px, int py, boolean visible, int animId, int depth) {
		super(24, px, py, 0, 0, 0, 0);
		
		this.visible = visible;
		this.depth = depth;
		
		if ( animation == null ) {
			animation = new Animation("/animation/boss3_pipe");
		}
		
		pipeFrame = animation.createPlayer();
		
		switch ( animId ) {
			case 0:
				pipeFrame.setRateIndex(1);
				break;
			case 1:
				pipeFrame.setRateIndex(0);
				break;
			case 2:
				pipeFrame.setRateIndex(7);
				break;
			case 3:
				pipeFrame.setRateIndex(6);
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

		moveSteps(oldX, oldY, this.posX, this.posY);
	}
	
	public void render(Painter g) {
		relocate(posX, posY);
		
		if ( active ) {
			MapObject.drawSprite(g, pipeFrame, this.posX, this.posY);
		}

		drawDebugBounds(g);
	}
	
	public void relocate(int cameraX, int cameraY) {
		bounds.setPosAndSize(cameraX - 1792, cameraY - 2048, 3584, 2048);
	}
	
	public void handleHit(Player2 player, int col) {
		if ( visible && player == MapObject.player ) {
			player.collideWith(col, this);
		}
	}
	
	public void update() {
	}
	
	public void release() {
		this.pipeFrame = null;
	}
}
