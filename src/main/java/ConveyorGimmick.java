final class ConveyorGimmick extends Gimmick
{
	public static Animation conveyorAnim;
	private AnimationPlayer conveyorPlayer;

	protected ConveyorGimmick(int type, int x, int y, int w, int h, int param, int param2)
	{
		super(type, x, y, w, h, param, param2);
		if (conveyorAnim == null)
		{
			conveyorAnim = new Animation((new StringBuffer("/animation/conveyor_").append(StageProgress.getStageNumber()).toString()));
		}
		int animIndex = (param / 2 != 6) ? 2 : 0;
		int dir = (facing == 0) ? 0 : 1;
		conveyorPlayer = conveyorAnim.createPlayer(animIndex + dir, true, 0);
	}

	// ===========================================
	// Method : render
	// ===========================================
	@Override
	public void render(Painter lbl)
	{
		drawSprite(lbl, conveyorPlayer, posX + (offsetX >> 1), posY + 1024);
	}

	@Override
	public void update()
	{
		if (bounds.intersects(MapObject.player.getBounds()) && MapObject.player.mode == 0)
		{
			MapObject.player.moveTo(MapObject.player.playerX + ((facing == 0) ? -128 : 128), MapObject.player.playerY);
		}
	}

	// ===========================================
	// Method : release
	// ===========================================
	public void release()
	{
		conveyorPlayer = null;
	}
	
	@Override
	public int getLayer()
	{
		return 0;
	}
}
