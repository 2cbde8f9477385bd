/**
 * Launch point: on contact while canLaunch is set, it moves a ridden Swing to its own position,
 * keeps the player no further left than its x, puts them at its bounds' bottom, and sets the
 * launch state with control taken away.
 */
final class Launcher extends GameObject {
	
	protected Launcher(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
	}
	
	public void relocate(int x, int y) {
		bounds.setPosAndSize(x, y, 1024, 2560);
	}
	
	public void handleHit(Player2 player, int side) {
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
