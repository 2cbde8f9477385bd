/**
 * A platform that crumbles after the player lands on it. A hit from side 1, or a downward hit from
 * side 4 that ends above the platform's bottom, collides the player and, the first time, splits
 * the image into 8x8 tiles. render then starts one more tile falling each frame under gravity, and
 * once all rows but one have started, update drops the player through. The image is static and
 * loaded with the stage number; clearImage drops it so a later stage loads its own.
 */
final class BreakPlatform extends Gimmick
{
	private static Bitmap image = null;
	private int[][] offsets;
	private int[][] velocities;
	private int brokenCount;
	private boolean breaking = false;
	private int cols;
	private int rows;

	protected BreakPlatform(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		if (image == null)
		{
			try
			{
				String path = new StringBuffer("/gimmick/break_platform_").append(StageProgress.getStageNumber()).append(".png").toString();
				image = Bitmap.loadImage(GameEngine.openResource(path));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleHit(Player2 player, int side)
	{
		// Once the platform is fully broken, hits no longer collide the player.
		if (!(triggered && isFullyBroken()))
		{
			switch (side)
			{
			case 1:
				player.collideWith(1,this);
				if (!triggered)
				{
					triggered = true;
					initGrid(image);
				}
				break;
			
			case 4:
				// A side-4 hit only counts while the player moves down and its bottom is above the
				// platform's bottom.
				if (player.getVelocity().y > 0 && player.getBounds().bottom < bounds.bottom)
				{
					player.collideWith(1,this);
					if (!triggered)
					{
						triggered = true;
						initGrid(image);
					}
				}
				break;
			}
		}
		
	}

	@Override
	public void update()
	{
		if (triggered && isFullyBroken())
		{
			MapObject.player.fallFrom(this);
		}
	}
	
	// ===========================================
	// Method : onActivate
	// ===========================================
	@Override
	public void onActivate()
	{
		triggered = false;
		breaking = false;
	}

	@Override
	public void render(Painter g)
	{
		if (breaking)
		{
			for (int i = 0; i < brokenCount; i++)
			{
				// Tile i sits in column i % cols and row i / cols. Only the first brokenCount
				// tiles gain gravity, so tiles begin falling one per render in index order.
				velocities[i % cols][i / cols] += MapObject.gravity;
			}
			brokenCount++;
			if (brokenCount > cols * rows)
			{
				brokenCount = cols * rows;
			}
			for (int i = 0; i < cols * rows; i++)
			{
				offsets[i % cols][i / cols] += velocities[i % cols][i / cols];
				// The source row is flipped (rows-1-row), so the bottom image row is released
				// first. Each 8-pixel tile is placed 512 units apart, and a non-zero facing
				// mirrors the x offsets and flags.
				drawImageQuad(g,image,i % cols << 3,rows - 1 - i / cols << 3,8, 8,facing != 0 ? 2 : 0,(i % cols << 9) * (facing != 0 ? -1 : 1) + posX,(rows - 1 - i / cols << 9) + posY + offsets[i % cols][i / cols],0x10 | (facing != 0 ? 8 : 4));
			}
		}
		else
		{
			drawImageQuad(g, image, 0, 0, TrigTable.unscale(image.getWidth()), TrigTable.unscale(image.getHeight()), facing != 0 ? 2 : 0, posX, posY, 0x10 | (facing != 0 ? 8 : 4));
		}
	}

	@Override
	public void relocate(int x, int y)
	{
		if (facing == 0)
		{
			// With facing 0 the box extends right from x; otherwise it extends left of x.
			bounds.setPosAndSize(x, y, 4096, 2048);
		}
		else
		{
			bounds.setPosAndSize(x - 4096, y, 4096,2048);
		}
	}

	private void initGrid(Bitmap image)
	{
		// The grid dimensions are unscaled counts of 8-unit tiles across and down the image.
		cols = TrigTable.unscale(image.getWidth() / 8);
		rows = TrigTable.unscale(image.getHeight() / 8);
		offsets = new int[cols][rows];
		velocities = new int[cols][rows];
		brokenCount = 0;
		breaking = true;
	}

	private boolean isFullyBroken()
	{
		// Example: 4 columns by 2 rows is fully broken at 4 started tiles. Before initGrid runs,
		// cols and rows are 0 and this returns true, which is why each caller also checks
		// triggered.
		if (brokenCount >= cols * (rows - 1))
		{
			return true;
		}
		return false;
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
	}

	public static void clearImage()
	{
		image = null;
	}
}
