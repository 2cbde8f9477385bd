final class ScrollingBackdrop extends Actor {
    private int backdropOffsetX;
    private int backdropOffsetY;
    private int layerMode;
    private static boolean flagActive;
    private static boolean enabled;

    static {
        ScrollingBackdrop.flagActive = false;
        ScrollingBackdrop.enabled = false;
    }

    protected ScrollingBackdrop(final int objectType, final int x, final int y, final int param, final int animVariant, final int wave, final int animId) {
        super(33, x, y, 0, 0, 0, 0);
        posX -= tileLeft << 3;
        posY -= tileTop << 3;
        backdropOffsetX = 1920;
        backdropOffsetY = 1472;
        ScrollingBackdrop.flagActive = false;
    }

    @Override
    public final void handleHit(final Player2 player, final int eventType) {
        if (ScrollingBackdrop.enabled) {
            if (player == MapObject.player) {
                if (MapObject.player.isActive()) {
                    ScrollingBackdrop.flagActive = true;
                } else {
                    ScrollingBackdrop.flagActive = false;
                }
            }
        } else {
            ScrollingBackdrop.flagActive = false;
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void render(final Painter painter) {
        drawDebugBounds(painter);
    }

    public final void setPosition(final int x, final int y, final int gear) {
        final int bootWaterSt = posX;
        final int bootWaterEd = posY;
        posX = x;
        posY = y;
        layerMode = gear;
        if (ScrollingBackdrop.enabled) {
            backdropOffsetX = 1920;
            backdropOffsetY = 1472;
        } else {
            backdropOffsetY = 0;
            backdropOffsetX = 0;
        }
        this.relocate(posX, posY);
        moveSteps(bootWaterSt, bootWaterEd, posX, posY);
    }

    public static boolean isFlagActive() {
        return ScrollingBackdrop.flagActive;
    }

    public static void clearFlag(final boolean flag) {
        ScrollingBackdrop.flagActive = false;
    }

    public static void setEnabled(final boolean enabled) {
        ScrollingBackdrop.enabled = enabled;
    }

    public final void relocate(final int x, final int y) {
        if (layerMode > 0) {
            bounds.setPosAndSize(x - 448, y - backdropOffsetY, backdropOffsetX, backdropOffsetY);
        } else {
            bounds.setPosAndSize(x - 1408, y - backdropOffsetY, backdropOffsetX, backdropOffsetY);
        }
    }
}
