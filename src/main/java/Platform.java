/**
 * A platform the player can land on from above and jump through from below,
 * drawn with the stage's platform image (FallingPlatform).
 * Created with a size (p3/p4 in 1/64 pixel, as Boss3 does) it is an invisible
 * block, solid from every side while solid is set.
 */
class Platform extends GameObject
{
	public boolean solid;
	protected boolean landed;
	protected int dipOffset;
	private int width;
	private int height;

	protected Platform(int type, int x, int y, int w, int h, int p1, int p2)
	{
		super(type, x, y, w, h, p1, p2);
		width = w;
		height = h;
		solid = true;
		landed = false;
		dipOffset = 0;
		// Width 0 is the drawn platform: the stage's image goes into a static field once, while it
		// is null, and all such platforms share it.
		if (width == 0 && GameObject.platformImage == null)
		{
			try
			{
				GameObject.platformImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/platform" + StageProgress.getStageNumber() + ".png"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public void update()
	{
	}

	public void handleHit(Player2 player, int side)
	{
		if (!solid)
		{
			return;
		}
		if (width != 0)
		{
			// A sized block is solid from every side: the contact side goes on as it is.
			player.collideWith(side, this);
			return;
		}
		switch (side)
		{
		case 1:
			player.collideWith(1, this);
			landed = true;
			break;
		case 4:
			// Side 4 lands only when falling with the feet above the platform's bottom, so a jump
			// from below passes through.
			if (player.getVelocity().y > 0 && player.getBounds().bottom < bounds.bottom)
			{
				player.collideWith(1, this);
				landed = true;
			}
			break;
		}
	}

	public void render(Painter g)
	{
		if (width == 0)
		{
			// the platform dips while the player stands on it
			MapObject.drawBitmap(g, GameObject.platformImage, posX, posY + dipOffset, 3);
		}
		drawDebugBounds(g);
	}

	public void relocate(int x, int y)
	{
		if (width != 0)
		{
			bounds.setPosAndSize(x, y, width, height);
		}
		else
		{
			// 3072 (48 px) wide centred on x, 960 (15 px) tall, top at y - 512 (8 px above y).
			bounds.setPosAndSize(x - 1536, y + 256 - 768, 3072, 960);
		}
	}

	public void release()
	{
	}
}
