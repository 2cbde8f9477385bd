/**
 * The spring ("bane"). p3 is the launch direction, in the player's launch
 * codes: 0 down, 1 up, 2 right, 3 left; 4 up-right, 5 up-left, 6 down-right,
 * 7 down-left. The player touching the spring's face is launched, any other
 * contact is solid.
 * sharedAnimation (/animation/se_bane_kiro) holds two sequences per direction
 * (rest 2*dir, sprung 2*dir+1), and 16/17 for SpringBoard.
 * launchSpeeds[0] is the launch speed of a straight spring (also used by
 * SpringBoard and SpringIsland), launchSpeeds[1] the speed along each axis
 * of a diagonal one.
 */
final class BaneGimmick extends GameObject
{
	public static int[] launchSpeeds = { 2100, 1485 };
	public static Animation sharedAnimation;
	private AnimationPlayer sprite;
	private int direction;

	protected BaneGimmick(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		// Only the low three bits count, so any p3 maps to one of the eight directions.
		direction = p3 & 7;
		if (sharedAnimation == null)
		{
			sharedAnimation = new Animation("/animation/se_bane_kiro");
		}
		sprite = sharedAnimation.createPlayer(direction << 1, false, 0);
	}

	public void update()
	{
		// Goes back to the rest sequence once the non-looping sprung sequence has finished.
		if (sprite.getAnimId() == (direction << 1) + 1 && sprite.isEnded())
		{
			sprite.setAnim(direction << 1);
		}
	}

	public void render(Painter g)
	{
		draw(g, sprite);
		drawDebugBounds(g);
	}

	public void handleHit(Player2 player, int side)
	{
		if (!isFace(side))
		{
			player.collideWith(side, this);
			return;
		}
		switch (direction)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			// For straight springs the spring's direction code is also the player's launch code.
			player.launch(launchSpeeds[0], direction);
			break;
		case 4:
			// A diagonal launches once per axis. 1485 is about 2100 / sqrt 2, so the combined
			// speed matches a straight spring.
			player.launch(launchSpeeds[1], 1);
			player.launch(launchSpeeds[1], 2);
			break;
		case 5:
			player.launch(launchSpeeds[1], 1);
			player.launch(launchSpeeds[1], 3);
			break;
		case 6:
			player.launch(launchSpeeds[1], 0);
			player.launch(launchSpeeds[1], 2);
			break;
		case 7:
			player.launch(launchSpeeds[1], 0);
			player.launch(launchSpeeds[1], 3);
			break;
		}
		sprite.setAnim((direction << 1) + 1);
		MapObject.sound.playSeNow(2);
	}

	// the side the player comes from that meets the spring's face
	private boolean isFace(int side)
	{
		switch (direction)
		{
		case 0:
			return side == 0;
		case 1:
			return side == 1;
		case 2:
			return side == 2;
		case 3:
			return side == 3;
		case 4:
			return side == 1 || side == 2;
		case 5:
			return side == 1 || side == 3;
		case 6:
			return side == 0 || side == 2;
		default:
			return side == 0 || side == 3;
		}
	}

	public void relocate(int x, int y)
	{
		// Centred boxes: up/down 32x16 px (2048x1024), left/right 16x32 px, diagonal 24x24 px.
		if (direction < 2)
		{
			bounds.setPosAndSize(x - 1024, y - 512, 2048, 1024);
		}
		else if (direction < 4)
		{
			bounds.setPosAndSize(x - 512, y - 1024, 1024, 2048);
		}
		else
		{
			bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
		}
	}

	public void release()
	{
		sprite = null;
	}
}
