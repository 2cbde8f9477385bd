/**
 * A rectangular touch area that tracks whether the pointer is held over it and whether a press was
 * released inside it. Press and drag update hovered. Release records the outcome in touched and
 * clears hovered, and consumeTouch hands that outcome out once. These methods lock the instance.
 */
public final class Hitbox implements TouchListener {

	public int x;
	public int y;
	public int width;
	public int height;
	private boolean hovered = false;
	private boolean touched = false;

	public static boolean carouselTapped;

	public Hitbox(int x, int y, int width, int height) {
		// Values are stored after passing through TrigTable.scale, and touch points are compared
		// against the scaled values.
		this.x = TrigTable.scale(x);
		this.y = TrigTable.scale(y);
		this.width = TrigTable.scale(width);
		this.height = TrigTable.scale(height);
		this.hovered = false;
	}

	public synchronized final void process() {
		
	}

	public final void refresh() {
		hovered = false;
	}

	public final boolean isHovered() {
		return hovered;
	}

	// returns the touch state and resets it
	public final synchronized boolean consumeTouch() {
		// The finally block clears the flag after its value is read, so a second call returns
		// false until the next release inside.
		try {
			return touched;
		} finally {
			touched = false;
		}
	}

	@Override
	public final synchronized void onPress(int id, int px, int py) {
		// Strict on every edge: with x 10 and width 20, only px 11 to 29 count.
		if (px - x > 0 && py - y > 0 && x + width > px && y + height > py) {
			hovered = true;
		} else {
			hovered = false;
		}
	}

	@Override
	public final synchronized void onRelease(int id, int px, int py) {
		if (px - x > 0 && py - y > 0 && x + width > px && y + height > py) {
			touched = true;
		} else {
			touched = false;
		}
		hovered = false;
	}

	@Override
	public final synchronized void onDrag(int id, int px, int py) {
		if (px - x > 0 && py - y > 0 && x + width > px && y + height > py) {
			hovered = true;
		} else {
			hovered = false;
		}
	}

}
