import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The full-screen canvas (240x432 portrait) the game thread draws on. It hands
 * key events to {@link KeyState} and pointer events, turned into the game's
 * 432x240 landscape frame, to the touch listeners of {@link GameEngine}.
 */
public final class MainCanvas extends GameCanvas {

    public MainCanvas() {
        // false: key events still reach keyPressed and keyReleased instead of being suppressed.
        super(false);
        // before GameThread takes getGraphics(): going full screen makes a new buffer
        setFullScreenMode(true);
    }

    public Graphics getGraphics() {
        // Made public: GameCanvas declares getGraphics protected.
        return super.getGraphics();
    }

    /**
     * @return the KeyState bits of a device key
     */
    private int keyBits(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
            // Keys 1 to 9 take one bit each, 128 to 32768: key 5 gives 128 << 4 = 2048.
            return 128 << (keyCode - KEY_NUM1);
        }
        switch (keyCode) {
        case KEY_NUM0:
            return 65536;
        case KEY_STAR:
            return 131072;
        case KEY_POUND:
            return 262144;
        // Checked before getGameAction, so these codes keep their own bits whatever game action
        // the device gives them.
        case -6:
            return 1;
        case -7:
            return 2;
        case -8:
            return 524288;
        }
        int action = 0;
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key;
            // such a key then gives no bits.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
        case UP:
            return 4;
        case DOWN:
            return 8;
        case LEFT:
            return 16;
        case RIGHT:
            return 32;
        case FIRE:
            return 64;
        }
        // An unmapped key gives 0, which sets and clears nothing.
        return 0;
    }

    protected void keyPressed(int keyCode) {
        KeyState.setPending(keyBits(keyCode));
    }

    protected void keyReleased(int keyCode) {
        KeyState.clearPending(keyBits(keyCode));
    }

    // Device (x, y) is landscape (y, 239 - x): AppController.draw shows
    // landscape (lx, ly) at device (239 - ly, lx).

    protected void pointerPressed(int x, int y) {
        // Pointer callbacks come on the event thread; locking GameEngine.gameLoop keeps them apart
        // from code holding the same lock.
        synchronized (GameEngine.gameLoop) {
            // Device (0, 0) becomes landscape (0, 239); device (239, 431) becomes (431, 0).
            GameEngine.notifyPointerPressed(y, 239 - x);
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (GameEngine.gameLoop) {
            GameEngine.notifyPointerReleased(y, 239 - x);
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (GameEngine.gameLoop) {
            GameEngine.notifyPointerDragged(y, 239 - x);
        }
    }

    protected void hideNotify() {
        GameEngine.pauseGame();
    }

    protected void showNotify() {
        GameEngine.resumeGame();
    }
}
