/**
 * A touch region that gets the pointer events of the canvas (through
 * {@link GameEngine#notifyPointerPressed}, {@link GameEngine#notifyPointerReleased} and
 * {@link GameEngine#notifyPointerDragged}) in the game's 432x240 landscape frame.
 * Implemented by {@link Hitbox}, {@link TouchInput} and {@link Storage}.
 */
public interface TouchListener {

    /**
     * Forgets any touch in progress; called when the listener is added and
     * when the game pauses or resumes.
     */
    void refresh();

    /**
     * Called once a tick by the game loop, after {@link KeyState#poll()}.
     */
    void process();

    /**
     * The pointer was pressed at (x, y).
     */
    void onPress(int id, int x, int y);

    /**
     * The pointer was released at (x, y).
     */
    void onRelease(int id, int x, int y);

    /**
     * The pointer was dragged to (x, y).
     */
    void onDrag(int id, int x, int y);
}
