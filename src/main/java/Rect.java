/**
 * An axis-aligned rectangle whose left and top edges are inclusive and whose right and bottom
 * edges are exclusive, as intersects and containsPoint test them. The setters normalise the edges
 * so that left <= right and top <= bottom. The side tests compare edges with a fixed 192
 * tolerance.
 */
public final class Rect
{
	public int left;
	public int top;
	public int right;
	public int bottom;

	public Rect()
	{
	}

	public void set(int x0, int y0, int x1, int y1)
	{
		// The two corners may be given in any order.
		left = Math.min(x0, x1);
		right = Math.max(x0, x1);
		top = Math.min(y0, y1);
		bottom = Math.max(y0, y1);
	}

	public void setPosAndSize(int x, int y, int w, int h)
	{
		// A negative size extends left or up from the point. Example: x 100 with w -40 gives left
		// 60 and right 100.
		if (w < 0)
		{
			left = x + w;
			right = x;
		}
		else
		{
			left = x;
			right = x + w;
		}
		if (h < 0)
		{
			top = y + h;
			bottom = y;
		}
		else
		{
			top = y;
			bottom = y + h;
		}
	}

	public boolean intersects(Rect rect)
	{
		// Rectangles that only share an edge do not intersect.
		if (bottom <= rect.top || top >= rect.bottom)
		{
			return false;
		}
		if (right <= rect.left || left >= rect.right)
		{
			return false;
		}
		return true;
	}

	public boolean containsPoint(int x, int y)
	{
		// A point on the top or left edge is inside, and one on the bottom or right edge is not.
		if (bottom <= y || top > y)
		{
			return false;
		}
		if (right <= x || left > x)
		{
			return false;
		}
		return true;
	}

	public boolean isNearLeftOf(Rect rect, int _y)
	{
		// True when this right edge lies no more than 192 past rect.left.
		if (right <= rect.left + 192)
		{
			return true;
		}
		return false;

	}

	public boolean isNearRightOf(Rect rect, int _y)
	{
		if (left >= rect.right - 192)
		{
			return true;
		}
		return false;
	}

	public boolean isAboveOf(Rect rect, int height)
	{
		// True when this bottom lies no more than height below rect.top.
		if (bottom <= rect.top + height)
		{
			return true;
		}
		return false;
	}

	public boolean isNearBottomOf(Rect rect, int _y)
	{
		if (top >= rect.bottom - 192)
		{
			return true;
		}
		return false;
	}

	public void draw(Painter g, Point cameraOrigin)
	{
		g.setColor(0xff0000);
		// Draws a red debug outline, offset by the camera origin.
		g.drawRect(left - cameraOrigin.x, top - cameraOrigin.y, right - left, bottom - top);
	}

	public int getWidth()
	{
		return right - left;
	}

	public int getHeight()
	{
		return bottom - top;
	}

	public int getCenterX()
	{
		// + binds tighter than >>, so this is (left + right) >> 1, which floors toward negative
		// for odd sums.
		return left + right >> 1;
	}

	public int getCenterY()
	{
		return top + bottom >> 1;
	}

	public String toString()
	{
		return (new StringBuffer("x0:")).append(left).append("|x1:").append(right).append("|y0:").append(top).append("|y1:").append(bottom).toString();
	}

}
