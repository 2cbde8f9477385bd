/**
 * A straight line through two points (Flipper's slope), in 1/64 pixel.
 */
final class Line
{
	private int x0;
	private int y0;
	private int x1;
	private int y1;

	public void setFromPoints(int x0, int y0, int x1, int y1)
	{
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

	/** The y of the line at x. */
	public int solveY(int x)
	{
		if (x1 == x0)
		{
			return y0;
		}
		return y0 + (x - x0) * (y1 - y0) / (x1 - x0);
	}
}
