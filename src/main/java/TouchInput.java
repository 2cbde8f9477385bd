/**
 * Virtual directional pad that translates touch positions into key bit masks
 * written to {@link KeyState#setPending}.
 *
 * <h3>Layout</h3>
 * <p>The pad is a circle around (centerX, centerY) with the given radius and
 * an inner dead zone. Mode 0 divides it into four direction sectors, mode 1
 * into eight.</p>
 *
 * <h3>Touch-to-key mapping</h3>
 * <ul>
 *   <li>PRESSED — set pending keys for the touched sector.</li>
 *   <li>DRAGGED — re-evaluate sector; if changed, clear old pending and set new;
 *       outside the pad, clear it.</li>
 *   <li>RELEASED — clear all pending keys.</li>
 * </ul>
 *
 * <h3>State flags</h3>
 * <ul>
 *   <li>{@link #isPressed()}  — set while a drag stays inside the pad.</li>
 *   <li>{@link #isTriggered()} — set when a touch hits a sector.</li>
 *   <li>{@link #isReleased()} — set when the touch is released or leaves the pad.</li>
 * </ul>
 */
public final class TouchInput implements TouchListener {

    private int centerX;
    private int centerY;
    private int radius;
    private int deadZone;
    private int angle;
    /**
     * The coordinates and the three flags are static, so all pads share them.
     */
    private static int lastX;
    private static int lastY;
    private int keyMask;
    private int dragMask;
    private static boolean pressed;
    private static boolean triggered;
    private static boolean released;

    /** Bit mask returned for a touch inside the dead zone. */
    private static int noneMask = 1 << 30;

    /** D-pad layout mode: 0 = 4-way, 1 = 8-way. */
    private int mode = -1;

    public TouchInput() {
        // The defaults give radius 1 and dead zone 0: only a touch exactly at the centre yields
        // noneMask, and every other point counts as outside.
        this(-1, -1, 1, 0, -1);
    }

    public TouchInput(int centerX, int centerY, int radius, int deadZone, int mode) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.deadZone = deadZone;
        this.mode = mode;
        released = true;
    }

    private static void storeCoords(int x, int y) {
        lastX = TrigTable.unscale(x);
        lastY = TrigTable.unscale(y);
    }

    public static int getLastX() {
        return lastX;
    }

    public static int getLastY() {
        return lastY;
    }

    private int directionMask(int x, int y) {
        int dx = x - centerX;
        int dy = y - centerY;
        int rawAngle = Angles.atan2(dy, dx);
        // Negative angles are folded into 0 to 359; for example, -90 becomes 270.
        int angleDeg = (rawAngle + 360) % 360;

        // Outside is tested first. A point on the rim counts as outside; a point on the dead-zone
        // edge counts as inside the dead zone.
        if (dx * dx + dy * dy >= radius * radius)
            return 0;  // outside circle
        if (dx * dx + dy * dy <= deadZone * deadZone)
            return noneMask;  // inside dead zone

        // The four-way sectors are uneven: 202-337 and 22-157 span 135 degrees each, while the
        // other two span only 45.
        if (mode == 0) {
            // Four-way sectors
            if (angleDeg >= 202 && angleDeg < 337) return 0x104;
            // angleDeg is at most 359 here, so the upper test covers 337 to 359.
            if (angleDeg >= 0 && angleDeg < 22 || angleDeg >= 337 && angleDeg <= 360) return 0x1020;
            if (angleDeg >= 22 && angleDeg < 157) return 0x4008;
            if (angleDeg >= 157 && angleDeg < 202) return 0x410;
            return 0;
        } else if (mode == 1) {
            // Eight-way sectors
            if (angleDeg >= 248 && angleDeg < 292) return 0x104;
            // The eight-way sectors are about 45 degrees each, and the straight directions use the
            // same masks as the four-way layout.
            if (angleDeg >= 292 && angleDeg < 337) return 0x200;
            if (angleDeg >= 0 && angleDeg < 22 || angleDeg >= 337 && angleDeg <= 360) return 0x1020;
            if (angleDeg >= 22 && angleDeg < 67) return 0x8000;
            if (angleDeg >= 67 && angleDeg < 113) return 0x4008;
            if (angleDeg >= 113 && angleDeg < 157) return 0x2000;
            if (angleDeg >= 157 && angleDeg < 202) return 0x410;
            if (angleDeg >= 202 && angleDeg < 248) return 0x80;
            return 0;
        }
        // In any mode other than 0 or 1, every point outside the dead zone maps to 0.
        return 0;
    }

    private int angleOf(int x, int y) {
        int dx = x - centerX;
        int dy = y - centerY;
        int rawAngle = Angles.atan2(dy, dx);
        return (rawAngle + 360) % 360;
    }

    public final int getAngle() {
        return angle;
    }

    private void handleTouch(int x, int y) {
        synchronized (this) {
            storeCoords(x, y);
            keyMask = directionMask(x, y);
            angle = angleOf(x, y);
            // noneMask is nonzero, so a touch in the dead zone also sets triggered.
            KeyState.setPending(keyMask);
            if (keyMask != 0) {
                triggered = true;
                released = false;
            }
        }
    }

    public static boolean isPressed()   { return pressed; }
    public static boolean isTriggered() { return triggered; }
    public static boolean isReleased()  { return released; }

    public final void refresh() {
        released = true;
    }

    /**
     * Entering this block waits until any touch handler holding the lock on another thread has
     * finished.
     */
    public final void process() {
        synchronized (this) {
            // Only acquires and releases the lock
        }
    }

    // ── TouchListener overrides ──────────────────────────────────────────

    public final void onPress(int id, int x, int y) {
        synchronized (this) {
            storeCoords(x, y);
            keyMask = directionMask(x, y);
            angle = angleOf(x, y);
            KeyState.setPending(keyMask);
            if (keyMask != 0) {
                triggered = true;
                released = false;
            }
        }
    }

    public final void onRelease(int id, int x, int y) {
        synchronized (this) {
            // Clearing the masks for the release point, the press and the drag leaves none of this
            // pad's keys pending, whichever was set last.
            KeyState.clearPending(directionMask(x, y));
            KeyState.clearPending(keyMask);
            KeyState.clearPending(dragMask);
            pressed = false;
            triggered = false;
            released = true;
        }
    }

    public final void onDrag(int id, int x, int y) {
        synchronized (this) {
            dragMask = directionMask(x, y);
            if (dragMask == 0) {
                // Dragged outside pad → treat as release
                storeCoords(x, y);
                // Only the pending keys are cleared; keyMask itself keeps its old value.
                KeyState.clearPending(keyMask);
                pressed = false;
                triggered = false;
                released = true;
                return;
            }
            if (dragMask != keyMask) {
                // Direction changed → clear old, activate new
                storeCoords(x, y);
                // Old keys are cleared before handleTouch sets the new ones; its nested
                // synchronized on this is reentrant.
                KeyState.clearPending(keyMask);
                angle = angleOf(x, y);
                handleTouch(x, y);
            } else {
                // Same direction → just refresh
                storeCoords(x, y);
                handleTouch(x, y);
                if (dragMask != 0) {
                    angle = angleOf(x, y);
                }
            }
            // Any drag that stays inside the pad marks it pressed.
            pressed = true;
            released = false;
        }
    }
}
