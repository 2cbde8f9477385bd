/**
 * An actor whose box, placed relative to a point, only reports through a shared static flag
 * whether the main player touches it while active. All instances share the hit and enabled flags.
 * While disabled, the box has zero size and any hit clears the flag. Rendering draws only the
 * debug bounds.
 */
final class ScrollingBackdrop extends Actor {
    private int boxWidth;
    private int boxHeight;
    private int sideOffset;
    private static boolean hit;
    private static boolean enabled;

    static {
        ScrollingBackdrop.hit = false;
        ScrollingBackdrop.enabled = false;
    }

    protected ScrollingBackdrop(final int type, final int x, final int y, final int left, final int top, final int width, final int height) {
        // Always created as type 33 at x, y with zero parameters, whatever the other arguments
        // are; each new instance clears the shared hit flag.
        super(33, x, y, 0, 0, 0, 0);
        boxWidth = 1920;
        boxHeight = 1472;
        ScrollingBackdrop.hit = false;
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        // hit follows the latest contact of the main player: it is set while that player is active
        // and cleared otherwise.
        if (ScrollingBackdrop.enabled) {
            if (player == MapObject.player) {
                if (MapObject.player.isActive()) {
                    ScrollingBackdrop.hit = true;
                } else {
                    ScrollingBackdrop.hit = false;
                }
            }
        } else {
            ScrollingBackdrop.hit = false;
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void render(final Painter painter) {
        drawDebugBounds(painter);
    }

    public final void setPosition(final int x, final int y, final int offset) {
        final int prevX = posX;
        final int prevY = posY;
        posX = x;
        posY = y;
        sideOffset = offset;
        // The box size is fixed here from the enabled flag, before relocate uses it.
        if (ScrollingBackdrop.enabled) {
            boxWidth = 1920;
            boxHeight = 1472;
        } else {
            boxHeight = 0;
            boxWidth = 0;
        }
        this.relocate(posX, posY);
        moveSteps(prevX, prevY, posX, posY);
    }

    public static boolean isHit() {
        return ScrollingBackdrop.hit;
    }

    public static void clearHit(final boolean flag) {
        ScrollingBackdrop.hit = false;
    }

    public static void setEnabled(final boolean enabled) {
        ScrollingBackdrop.enabled = enabled;
    }

    public final void relocate(final int x, final int y) {
        // The 1920-wide box sits above y with its bottom on y, and spans x - 448 to x + 1472 for a
        // positive offset, or x - 1408 to x + 512 otherwise.
        if (sideOffset > 0) {
            bounds.setPosAndSize(x - 448, y - boxHeight, boxWidth, boxHeight);
        } else {
            bounds.setPosAndSize(x - 1408, y - boxHeight, boxWidth, boxHeight);
        }
    }
}
