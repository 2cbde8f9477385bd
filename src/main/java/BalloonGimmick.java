final class BalloonGimmick extends Gimmick
{
	public static Animation balloonAnim;
	private AnimationPlayer balloonPlayer;

	protected BalloonGimmick(int type, int x, int y, int w, int h, int param, int param2)
	{
		super(type, x, y, w, h, param, param2);
		if (balloonAnim == null)
		{
			balloonAnim = new Animation("/animation/balloon");
		}
		balloonPlayer = balloonAnim.createPlayer(Math.abs(facing) % 3 << 1, true, 0);
	}

	// ===========================================
	// Method : render
	// ===========================================
	@Override
	public void render(Painter lbl)
	{
		draw(lbl, balloonPlayer);
	}

	@Override
	public void handleHit(Player2 player, int func)
	{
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
	// Method : updateBounds
	// ===========================================
	@Override
	public void relocate(int x, int y)
	{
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
	// Method : reset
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
