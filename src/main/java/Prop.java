/**
 * Base of the fixed map props (BreakWall, Checkpoint, Flipper, LightFont,
 * PipeEntrance, RailFlipper, SwitchTrigger, Terminal).
 * The signed map parameters p3/p4 (direction, number or offset) are
 * param1/param2, sizeX/sizeY the size from p1/p2 in 1/64 pixel.
 */
abstract class Prop extends GameObject
{
	protected boolean activated;

	protected Prop(int id, int x, int y, int p3, int p4, int p1, int p2)
	{
		// The signed parameters p3/p4 go before the size p1/p2; keep this order.
		super(id, x, y, p3, p4, p1, p2);
	}
}
