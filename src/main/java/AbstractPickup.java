/**
 * Base of the small objects that their owner places at a point given in
 * 1/64 pixel (ShipBase, placed by OrbitRing).
 */
abstract class AbstractPickup extends GameObject
{
	protected AbstractPickup(int x, int y)
	{
		super(0, x, y, 0, 0, 0, 0);
	}
}
