final class Launcher extends GameObject {
	
	protected Launcher(int flags, int px, int py, int width, int height, int col, int row) {
		super(flags, px, py, width, height, col, row);
	}
	
	public void setHitBox(int cameraX, int cameraY) {
		hitbox.setBounds(cameraX, cameraY, 1024, 2560);
	}
	
	public void launchPlayer(Player2 player, int col) {
		if (player.canLaunch) {
			if (player.ridingObject instanceof Hook) {
			Hook hook = (Hook)player.ridingObject;
				hook.posX = this.posX;
				hook.posY = this.posY;
			}
			
			if (MapObject.currentLevel.getX() < this.posX) MapObject.currentLevel.setX(this.posX);
			MapObject.currentLevel.setY(hitbox.bottom);

			player.canLaunch = false;
			player.state = 1;
			player.fallTimer = 0;
			player.slideTimer = 0;
			player.launched = true;
			player.hasControl = false;
		}
	}
}
