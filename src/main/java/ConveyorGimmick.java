/**
 * A conveyor that shifts the player 128 units per update while the player overlaps it in mode 0:
 * leftward when facing is 0, rightward otherwise. Its animation is chosen by stage number and
 * loaded into a static field by the first instance that finds it null.
 */
final class ConveyorGimmick extends Gimmick
{
	public static Animation conveyorAnim;
	private AnimationPlayer conveyorPlayer;

	protected ConveyorGimmick(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		if (conveyorAnim == null)
		{
			conveyorAnim = new Animation((new StringBuffer("/animation/conveyor_").append(StageProgress.getStageNumber()).toString()));
		}
		// animIndex is 0 only when p1/2 is 6 (p1 of 12 or 13) and 2 otherwise, and a non-zero
		// facing adds 1. Example: p1 12 with facing 1 gives sequence 1.
		int animIndex = (p1 / 2 != 6) ? 2 : 0;
		int dir = (facing == 0) ? 0 : 1;
		conveyorPlayer = conveyorAnim.createPlayer(animIndex + dir, true, 0);
	}

	// ===========================================
	// Method : render
	// ===========================================
	@Override
	public void render(Painter g)
	{
		// The sprite is drawn centred horizontally and 1024 below posY.
		drawSprite(g, conveyorPlayer, posX + (sizeX >> 1), posY + 1024);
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
