/**
 * Base of the bumper balls (BallHobin, Orbiter): a gimmick with a
 * SwayEffect that shakes the ball away from the player on contact.
 * phase is the signed map parameter p3, width/height the size from p1/p2
 * in 1/64 pixel.
 */
abstract class HexHobin extends GameObject
{
	protected SwayEffect effect;
	protected int phase;
	protected int width;
	protected int height;

	protected HexHobin(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		effect = new SwayEffect();
		phase = p3;
		// p1 and p2 count 8-pixel units and are kept in 1/64 pixel: p1 = 2 gives 2 * 8 * 64 =
		// 1024.
		width = p1 << 3 << 6;
		height = p2 << 3 << 6;
	}
}
