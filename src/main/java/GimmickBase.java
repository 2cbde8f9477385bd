/**
 * Base of the bar gimmick (GimmickBar): a shared image and a SwayEffect
 * that makes the bar wobble after the player has bounced off it.
 * variant is the signed map parameter p3.
 */
abstract class GimmickBase extends GameObject
{
	public static Bitmap image;
	protected int variant;
	protected SwayEffect sway;

	protected GimmickBase(int type, int x, int y, int p3, int p4, int p1, int p2)
	{
		super(type, x, y, p3, p4, p1, p2);
		variant = p3;
		// Each bar gets its own SwayEffect, so bars wobble separately while sharing one image.
		sway = new SwayEffect();
	}
}
