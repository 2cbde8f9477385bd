/**
 * A repeated explosion effect driven entirely from render. Every burstInterval renders it respawns
 * three particles at the burst origin with random drift, rise and part sequence, then moves them
 * under half gravity and draws the boom plus the parts (the parts are skipped for type 26). After
 * maxBursts bursts it stops drawing and sets done. scatter lets the owner move the origin and adds
 * random spread in the later bursts.
 */
final class ExplosionGimmick extends Actor
{
	private int startX;
	private int startY;
	private int yOffset = 0;
	public static Animation boomAnim;
	public static Animation partsAnim;
	private AnimationPlayer boomPlayer;
	private AnimationPlayer partsPlayer;
	private int[][] particles;
	private int[] riseSpeeds;
	private int[] driftSpeeds;
	private int frameCounter;
	private int burstCount;
	public int maxBursts = 8;
	public int burstInterval = 10;
	private int[] spreadOffsets;
	public boolean done;
	private int kind;

	protected ExplosionGimmick(int type, int col, int row, int left, int top, int width, int height)
	{
		// The superclass receives zero extents. The position is then shifted back by the tile
		// offsets scaled by 8.
		super(type, col, row, 0, 0, 0, 0);
        riseSpeeds = (new int[] { -1200, -1050, -900, -750, -600 });
		driftSpeeds = (new int[] {
			750, -300, -150, 150, 450, -750, 600, 300, -450
		});
		yOffset = 0;
		spreadOffsets = (new int[] {
			-15, -10, -5, 0, 5, 10, 15
		});
		posX -= tileOffsetX << 3;
		posY -= tileOffsetY << 3;
		kind = type;
		// Types 22, 23 and 24 choose how far the burst origin is raised above posY.
		switch (type)
		{
		case 22:
			yOffset = 1728;
			break;

		case 23:
			yOffset = 960;
			break;

		case 24:
			yOffset = 0;
			break;

		default:
			break;
		}
		startX = posX;
		startY = posY - yOffset;
		if (boomAnim == null)
		{
			boomAnim = new Animation("/animation/boom");
		}
		boomPlayer = boomAnim.createPlayer(0, true, 0);
		if (type != 26)
		{
			if (partsAnim == null)
			{
				partsAnim = new Animation("/animation/parts");
			}
			partsPlayer = partsAnim.createPlayer(0, true, 0);
		}
		particles = new int[3][5];
		for (int i = 0; i < particles.length; i++)
		{
			particles[i][0] = startX;
			particles[i][1] = startY;
			particles[i][2] = 0;
			particles[i][3] = 0;
			particles[i][4] = 0;
		}

		maxBursts = 8;
		burstInterval = 10;
	}

	@Override
	public void handleHit(Player2 player, int side)
	{
	}

	@Override
	public void update()
	{
	}
	
	public void scatter(int x, int y)
	{
		// With maxBursts 8, the first 4 bursts use the exact point. Later bursts add a random
		// -15..15 step times 64 (up to 960) on each axis and lift y by 1344 plus yOffset.
		if (burstCount <= maxBursts >> 1)
		{
			startX = x;
			startY = y;
		}
		else
		{
			startX = x + (spreadOffsets[Rand.randomInt(spreadOffsets.length)] << 6);
			startY = (y - 1344) + (spreadOffsets[Rand.randomInt(spreadOffsets.length)] << 6) - yOffset;
		}
	}

	@Override
	public void render(Painter g)
	{
		if (burstCount >= maxBursts)
		{
			return;
		}
		frameCounter++;
		// With an interval of 10 the bursts fall on renders 10, 20 ... 80. Until render 10 the
		// particles sit at the origin with zero speed.
		if (frameCounter % burstInterval == 0 || frameCounter == 0)
		{
			burstCount++;
			for (int j = 0; j < particles.length; j++)
			{
				particles[j][0] = startX;
				particles[j][1] = startY;
				particles[j][2] = driftSpeeds[Rand.randomInt(driftSpeeds.length)];
				particles[j][3] = riseSpeeds[Rand.randomInt(riseSpeeds.length)];
				particles[j][4] = Rand.randomInt(6);
			}

		}
		for (int i = 0; i < particles.length; i++)
		{
			particles[i][0] += particles[i][2];
			// Half of the gravity is added to the vertical speed before the position moves, so the
			// particles arc down after rising.
			particles[i][3] += MapObject.gravity >> 1;
			particles[i][1] += particles[i][3];
		}

		if (burstCount >= maxBursts)
		{
			done = true;
		}
		drawSprite(g, boomPlayer, startX, startY);
		if (kind != 26)
		{
			for (int j = 0; j < particles.length; j++)
			{
				partsPlayer.setAnim(particles[j][4]);
				drawSprite(g, partsPlayer, particles[j][0], particles[j][1]);

			}

		}
	}

	@Override
	public void relocate(int x, int y)
	{
		// The bounds are a 1x1 box at the position.
		bounds.setPosAndSize(x, y, 1, 1);
	}

	public void release()
	{
		boomPlayer = null;
		partsPlayer = null;
		particles = null;
	}
}
