/**
 * A five-segment caterpillar moving on an elliptical path around a fixed centre, each segment 3
 * time steps behind the one before. update computes every position from TrigTable cos and sin,
 * moves the head (posX/posY) and each ExitZone segment there, and copies segment 0's finished flag
 * to the whole body and to this actor. relocate builds the bounds as the union of 1024-square
 * boxes around the segments. stop marks every segment finished, and update then propagates that.
 */
final class CaterpillarGimmick extends Actor
{
	private int waveSpeed = 10;
	private int waveTime = 0;
	private int timeStep = 1;
	private int centerX;
	private int centerY;
	public static Animation anim;
	private ExitZone segments[];
	private int boundLeft;
	private int boundTop;
	private int boundRight;
	private int boundBottom;
	private int[][] segmentPositions;
	private AnimationPlayer animPlayer;

	protected CaterpillarGimmick(int type, int col, int row, int left, int top, int width, int height)
	{
		super(type, col, row, left, top, width, height);
		// The path centre is taken after this 2560 shift of posY.
		posY += 2560;
		// The horizontal amplitude is half the width, so the path spans the full width around
		// centerX.
		centerX = posX + (sizeX >> 1);
		centerY = posY;
		waveTime = 0;
		if (anim == null)
		{
			anim = new Animation("/animation/caterpillar");
		}
		animPlayer = anim.createPlayer(0, false, 2);
		segmentPositions = new int[5][2];
		segments = new ExitZone[5];
		// Only segment 0 is built with true, and only segments 1 to 4 are registered through
		// addAt.
		segments[0] = new ExitZone(type, col, row, left, top, width, height, true, this);
		for (int i = 1; i < segments.length; i++)
		{
			segments[i] = new ExitZone(type, col, row, left, top, width, height, false, this);
			addAt(segments[i], col << 6, row << 6);
		}
	}

	@Override
	public void handleHit(Player2 player, int side)
	{
		if (finished)
		{
			return;
		}
	}

	// ===========================================
	// Method : update
	// ===========================================
	public void update()
	{
		if (finished)
		{
			return;
		}
		int lastX = posX;
		int lastY = posY;

		waveTime += timeStep;
		for (int i = 0; i < segmentPositions.length; i++)
		{
			// The phase of segment i is waveSpeed*(waveTime-3i), so it sits where the head was 3
			// steps earlier. Dividing by 200 instead of 100 makes the vertical swing half the
			// horizontal. Example: at waveTime 10 the head uses angle 100 and segment 1 uses angle
			// 70.
			segmentPositions[i][0] = centerX - (sizeX >> 1) * TrigTable.cos(waveSpeed * (waveTime - i * 3)) / 100;
			segmentPositions[i][1] = centerY + (sizeX >> 1) * TrigTable.sin(waveSpeed * (waveTime - i * 3)) / 200;
		}
		posX = segmentPositions[0][0];
		posY = segmentPositions[0][1];
		for (int i = 0; i < segments.length; i++)
		{
			segments[i].moveTo(segmentPositions[i][0], segmentPositions[i][1]);
		}
		// The head's actual movement is swept from its position before this update.
		moveSteps(lastX, lastY, posX, posY);

		finished = segments[0].finished;
		for (int i = 1; i < segments.length; i++)
		{
			segments[i].finished = segments[0].finished;
		}
	}

	// ===========================================
	// Method : render
	// ===========================================
	@Override
	public void render(Painter g)
	{
		if (finished)
		{
			return;
		}

		// Segments are drawn from the tail forwards, so the head is painted last and lies on top.
		for (int i = segmentPositions.length - 1; i >= 0; i--)
		{
			switch (i)
			{
			case 0:
				animPlayer.setAnim(0);
				break;

			case 1:
			case 2:
				animPlayer.setAnim(1);
				break;

			case 3:
			case 4:
				animPlayer.setAnim(2);
				break;
			}

			// The transform changes only at the exact left or right extreme of the sweep. Between
			// those points each segment keeps the last transform set on the shared player.
			if (segmentPositions[i][0] == centerX - (sizeX >> 1))
			{
				animPlayer.setTransform(2);
			}
			else if (segmentPositions[i][0] == centerX + (sizeX >> 1))
			{
				animPlayer.setTransform(0);
			}

			drawSprite(g, animPlayer, segmentPositions[i][0], segmentPositions[i][1]);
		}
		for (int j = 0; j < segments.length; j++)
		{
			segments[j].render(g);
		}
		drawDebugBounds(g);
	}

	@Override
	public void relocate(int x, int y)
	{
		// The array can be null here after release, so it is recreated before being read.
		if (segmentPositions == null)
		{
			segmentPositions = new int[5][2];
		}
		boundLeft = segmentPositions[0][0] - 512;
		boundTop = segmentPositions[0][1] - 512;
		boundRight = segmentPositions[0][0] + 512;
		boundBottom = segmentPositions[0][1] + 512;
	
		for (int i = 1; i < segmentPositions.length; i++)
		{
			if (segmentPositions[i][0] - 512 < boundLeft)
			{
				boundLeft = segmentPositions[i][0] - 512;
			}
			if (segmentPositions[i][1] - 512 < boundTop)
			{
				boundTop = segmentPositions[i][1] - 512;
			}
			if (segmentPositions[i][0] + 512 > boundRight)
			{
				boundRight = segmentPositions[i][0] + 512;
			}
			if (segmentPositions[i][1] + 512 > boundBottom)
			{
				boundBottom = segmentPositions[i][1] + 512;
			}
		}
		bounds.setPosAndSize(boundLeft, boundTop, boundRight - boundLeft,boundBottom - boundTop);
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
		// The positions are dropped before the superclass release runs.
		segmentPositions = null;
        super.release();        
	}
	
	public void stop()
	{
		for (int i = 0; i < segments.length; i++)
		{
			segments[i].finished = true;
		}
	}
}
