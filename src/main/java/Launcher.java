final class Launcher extends GameObject {
	
	protected Launcher(int flags, int px, int py, int width, int height, int col, int row) {
		super(flags, px, py, width, height, col, row);
	}
	
	public void relocate(int cameraX, int cameraY) {
		bounds.setPosAndSize(cameraX, cameraY, 1024, 2560);
	}
	
	public void handleHit(Player2 player, int col) {
		if (player.canLaunch) {
			if (player.ridingObject instanceof Swing) {
			Swing hook = (Swing)player.ridingObject;
				hook.posX = this.posX;
				hook.posY = this.posY;
			}
			
			if (MapObject.player.getX() < this.posX) MapObject.player.setX(this.posX);
			MapObject.player.setY(bounds.bottom);

			player.canLaunch = false;
			player.state = 1;
			player.fallTimer = 0;
			player.slideTimer = 0;
			player.launched = true;
			player.hasControl = false;
		}
	}
}
