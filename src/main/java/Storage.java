/**
 * A touch region that holds its keys down in {@link KeyState} while it is
 * touched, e.g. the "press start" screen or the jump button (FIRE).
 */
public final class Storage implements TouchListener {

    private int x;
    private int y;
    private int width;
    private int height;
    private int keyMask;
    private boolean touched;

    public Storage(int x, int y, int width, int height, int keyMask) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.keyMask = keyMask;
    }

    private boolean contains(int px, int py) {
        // Half-open bounds: x + width and y + height lie outside the region.
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    private void press() {
        touched = true;
        KeyState.setPending(keyMask);
    }

    private void release() {
        // A release without a prior press leaves KeyState alone.
        if (touched) {
            touched = false;
            KeyState.clearPending(keyMask);
        }
    }

    public final synchronized void refresh() {
        release();
    }

    public final synchronized void process() {
        // the keys are latched by KeyState.poll
    }

    public final synchronized void onPress(int id, int px, int py) {
        if (contains(px, py)) {
            press();
        }
    }

    /**
     * Any release ends the touch, even outside the region; the pointer id is not checked.
     */
    public final synchronized void onRelease(int id, int px, int py) {
        release();
    }

    public final synchronized void onDrag(int id, int px, int py) {
        if (contains(px, py)) {
            // Entering the region by dragging presses; dragging within it does not set the keys
            // again.
            if (!touched) {
                press();
            }
        } else {
            release();
        }
    }
}
