/**
 * A lift-and-swing arm. A touch while it is idle hooks the player to it, and update then runs a
 * state machine: rise to startY, slide right by sizeX, release the player, pause 16 updates, slide
 * back, and lower again. While the player's hook belongs to this arm, each update moves the player
 * to a point 2304 below the arm with a swept move. The three images live in static fields and are
 * loaded by the first instance that finds them null.
 */
final class ArmGimmick extends Gimmick
{
	private byte state;
	/**
	 * These initialisers run after the super constructor, so they capture the position Gimmick
	 * set. startY is the top of the arm's travel.
	 */
	private int startY = posY;
	private int startX = posX;
	private static Bitmap armImage;
	private static Bitmap barImage;
	public static Bitmap partImage;
	private int timer;
	
	protected ArmGimmick(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		// The arm starts lowered 3328 below startY, which is the idle state 0.
		posY = startY + 3328;
		state = 0;
		// A failed load only prints the stack trace and leaves the field null, so the next
		// instance tries again.
		if (armImage == null)
		{
			try
			{
				armImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/arm.png"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (barImage == null)
		{
			try
			{
				barImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/arm_bar.png"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if (partImage == null)
		{
			try
			{
				partImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/part_1_2.png"));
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
		// Only the idle state reacts. Hits while the arm is moving are ignored.
		switch (state)
		{
		case 0: 
			state = 1;
			MapObject.player.attachHook(this);
			MapObject.player.refresh();
			break;
		}
	}

	@Override
	public void update()
	{
		if (timer > 0)
		{
			timer--;
		}

		// ===========================================
		// Arm motion state machine
		// Cycle: up -> extend -> retract -> down
		// State 0 = down (idle), state 5 = paused
		// ===========================================
		switch (state)
		{
		// state 1: Moving up
		case 1: 
			// At 300 per update, the 3328 rise takes 12 updates: eleven steps reach 3300 and the
			// twelfth is clamped.
			posY -= 300;
			if (posY <= startY)
			{
				posY = startY;
				state = 2;
			}
			break;

		// state 2: Extending right (moving right)
		case 2: 
			posX += 300;
			if (posX >= startX + sizeX)
			{
				posX = startX + sizeX;
				// At full extension the player is let go with hook off, mode 1 and zero velocity.
				MapObject.player.hookActive = false;
				MapObject.player.mode = 1;
				MapObject.player.velocity = 0;
				MapObject.player.refresh();
				// The timer counts down at the top of update, and state 5 moves to 3 once it
				// reaches 0.
				timer = 16;
				state = 5; // Pause before retracting 
			}
			break;
			
		// state 3: retracting (moving left)
		case 3: 
			posX -= 300;
			if (posX <= startX)
			{
				posX = startX;
				state = 4;
			}
			break;

		// state 4: falling (moving down)
		case 4: 
			posY += 300;
			if (posY >= startY + 3328)
			{
				posY = startY + 3328;
				state = 0; // Return to idle
			}
			break;
		
		case 5:	// Paused state
			if (timer == 0)
			{
				state = 3;
			}
			break;
		}
		// The bounds are moved after the motion so the hit box follows the arm in the same update.
		relocate(posX, posY);
		
		if (MapObject.player.hookActive && MapObject.player.hookOwner == this)
		{
			int prevX = MapObject.player.getX();
			int prevY = MapObject.player.getY();
			// The player is placed first, then moveSwept runs from the old position to the new
			// one.
			MapObject.player.moveTo(posX, posY + 2304);
			MapObject.player.moveSwept(prevX, prevY, MapObject.player.getX(), MapObject.player.getY());
		}
	}

	@Override
	public void render(Painter g)
	{
		drawImageAt(g,partImage, 0, 0, 8, 8, 0, 17);
		int yOffset;
		// The bar is tiled in 1536-unit pieces down from startY, and the remainder is drawn below.
		// Example: an extension of 3328 draws pieces at 0 and 1536, stopping when yOffset reaches
		// 3072, then a piece (3328-3072)>>6 = 4 units high.
		for (yOffset = 0; yOffset < posY - startY - 1536; yOffset += 1536)
        {
			drawBitmap(g, barImage, posX, startY + yOffset , 17);
		}
		drawImageQuad(g, barImage, 0, 0, 6, posY - startY - yOffset >> 6, 0, posX, startY + yOffset, 17);
		// While rising or extending, a different region of armImage is drawn (source y 0 and
		// height 31, instead of y 31 and height 36).
		drawImageAt(g, armImage, 0, this.isExtended() ? 0 : 31, 36, this.isExtended() ? 31 : 36, 0, 17);
		drawDebugBounds(g);
	}

	private boolean isExtended()
	{
		if (state == 1 || state == 2)
		{
			return true;
		}
		return false;
	}

	// ===========================================
	// Method : relocate 
	// ===========================================
	@Override
	public void relocate(int x, int y)
	{
		// The box is 2048 wide, centred on x, and reaches 1024 above the hook point 2304 below y.
		bounds.setPosAndSize(x - 1024, y + 2304 - 1024, 2048, 1024);
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
	}
}
