/**
 * Base of the map gimmicks that face one way (p3) and fire once
 * (ArmGimmick, BalloonGimmick, BreakPlatform, ConveyorGimmick, SlidingGimmick).
 */
abstract class Gimmick extends GameObject
{
	protected int facing;

	protected Gimmick(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		// facing is the same value as param1 (p3).
		facing = p3;
	}

	/** Frees the images and animations that the Gimmick, Prop, HexHobin, GimmickBase and spring classes cache in statics (GameObject.unloadResources). */
	public static void unloadResources()
	{
		// Called from GameObject.unloadResources. A static cache not cleared here keeps its image
		// or animation loaded after the level is left.
		ArmGimmick.partImage = null;
		BalloonGimmick.balloonAnim = null;
		BreakPlatform.clearImage();
		ConveyorGimmick.conveyorAnim = null;
		BreakWall.wallImage = null;
		Checkpoint.markerAnim = null;
		Flipper.flipAnim = null;
		LightFont.fontAnims = null;
		PipeEntrance.resetAnimation();
		RailFlipper.resetAnimation();
		Terminal.terminalSprite = null;
		BallHobin.clearCache();
		GimmickBase.image = null;
		ShipBase.shipImage = null;
		GimmickPlatform.image = null;
		BaneGimmick.sharedAnimation = null;
	}
}
