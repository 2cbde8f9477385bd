/**
 * The handle under a SlidingGimmick. The player grabs it and hangs on; the
 * grab starts the gimmick's slide, and the handle carries the player along
 * until the gimmick lets go of them.
 */
final class SlidingPart extends GameObject
{
	private SlidingGimmick owner;

	protected SlidingPart(SlidingGimmick owner, int x, int y)
	{
		super(0, x, y, 0, 0, 0, 0);
		this.owner = owner;
	}

	public void trackMove()
	{
		int newX = owner.position.x;
		int newY = owner.position.y;
		// moveSteps needs the previous position, so posX/posY are updated only after it.
		moveSteps(posX, posY, newX, newY);
		posX = newX;
		posY = newY;
		// The player follows only while the gimmick slides and the hook is held, 3584 below the
		// handle.
		if (owner.moving && MapObject.player.hookActive)
		{
			MapObject.player.moveTo(posX, posY + 3584);
		}
	}

	public void handleHit(Player2 player, int side)
	{
		// A grab counts only while the gimmick is not moving yet.
		if (owner.moving || !untouched)
		{
			return;
		}
		owner.moving = true;
		player.hookActive = true;
		player.moveTo(posX, posY + 3584);
		SoundManager.getInstance().playSeNow(2);
	}

	public void relocate(int x, int y)
	{
		bounds.setPosAndSize(x - 1024, y + 2560, 2048, 1024);
	}

	public void render(Painter g)
	{
		drawDebugBounds(g);
	}

	public void update()
	{
	}

	public void release()
	{
		owner = null;
	}
}
