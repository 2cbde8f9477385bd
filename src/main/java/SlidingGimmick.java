/**
 * A lift that, once moving is set, descends 320 per update until it is 0x7800 below its start.
 * Every update it has a SlidingPart and a FreefallPlatform, both built around it, track its
 * movement. At the bottom, pressing left or right returns control to the player, clears the hook,
 * shifts the player 2000 that way and stops the lift. position is a public Point whose y is kept
 * equal to posY while the lift moves.
 */
final class SlidingGimmick extends Gimmick
{
	private SlidingPart lowerPart;
	private FreefallPlatform upperPart;
	public Point position;
	public boolean moving;
	private boolean reachedEnd;
	private int startY;

	protected SlidingGimmick(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh)
	{
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		startY = posY;
		position = new Point();
		position.x = posX;
		position.y = posY;
		moving = false;
		reachedEnd = false;
		lowerPart = new SlidingPart(this, posX, posY);
		upperPart = new FreefallPlatform(this, posX, posY);
		addAt(lowerPart, posX, posY);
		addAt(upperPart, posX, posY);
	}

	// ===========================================
	// Method : update
	// ===========================================
	@Override
	public void update()
	{
		if (moving)
		{
			posY += 320;
			// 0x7800 is 30720, which is exactly 96 steps of 320.
			if (posY >= startY + 0x7800)
			{
				posY = startY + 0x7800;
				reachedEnd = true;
			}
			position.y = posY;
			relocate(posX,posY);
		}
		// Both parts track every update, even while the lift is not moving.
		lowerPart.trackMove();
		upperPart.trackMove();
		if (reachedEnd)
		{
			// Left is checked first, so it wins if both directions are pressed.
			if (UiLayout.isPressed(UiLayout.maskLeft))
			{
				MapObject.player.setControl(true);
				MapObject.player.hookActive = false;
				MapObject.player.shiftPlayer(-2000);
				moving = false;
				reachedEnd = false;
			}
			else if (UiLayout.isPressed(UiLayout.maskRight))
			{
				MapObject.player.setControl(true);
				MapObject.player.hookActive = false;
				MapObject.player.shiftPlayer(2000);
				moving = false;
				reachedEnd = false;
			}
		}
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
		lowerPart = null;
		upperPart = null;
		position = null;
	}
	
}
