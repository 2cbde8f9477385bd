/**
 * A balloon that launches the player once when touched. Its idle, looping sequence id is (|facing|
 * % 3) * 2, and the pop sequence played once is that id plus one. onActivate clears triggered and
 * restores the idle loop. Example: facing -4 gives 4 % 3 = 1, so idle is 2 and pop is 3.
 */
final class BalloonGimmick extends Gimmick
{
	public static Animation balloonAnim;
	private AnimationPlayer balloonPlayer;

	protected BalloonGimmick(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		if (balloonAnim == null)
		{
			balloonAnim = new Animation("/animation/balloon");
		}
		// % binds tighter than <<, so this is (abs % 3) << 1.
		balloonPlayer = balloonAnim.createPlayer(Math.abs(facing) % 3 << 1, true, 0);
	}

	// ===========================================
	// Method : render
	// ===========================================
	@Override
	public void render(Painter g)
	{
		draw(g, balloonPlayer);
	}

	@Override
	public void handleHit(Player2 player, int side)
	{
		// The triggered flag makes the launch and sound happen only once until onActivate clears
		// it.
		if (!triggered)
		{
			SoundManager.getInstance().playSeNow(2);
			MapObject.player.launch(2000, 1);
			triggered = true;
			balloonPlayer.setAnim((Math.abs(facing) % 3 << 1) + 1);
			balloonPlayer.setLoop(false);
		}
	}

	// ===========================================
	// Method : relocate
	// ===========================================
	@Override
	public void relocate(int x, int y)
	{
		// The box is 1408 wide, centred on x, and 1600 tall, lying above y.
		bounds.setPosAndSize(x - 704, y - 1600,1408, 1600);
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
		balloonPlayer = null;
	}

	// ===========================================
	// Method : onActivate
	// ===========================================
	@Override
	public void onActivate()
	{
		triggered = false;
		balloonPlayer.setAnim(Math.abs(facing) % 3 << 1);
		balloonPlayer.setLoop(true);
	}

	@Override
	public int getLayer()
	{
		return 0;
	}
}
