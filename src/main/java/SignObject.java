/**
 * End-of-act sign post (Actor type 11) of the story stages.
 *
 * <p>Touching it the first time spins the plate (animation 1) and starts the
 * player's goal run ({@code reachGoal}: the stage clear and StageProgress
 * goal timer); the plate then stays on its last face (animation 2).</p>
 */
final class SignObject extends Actor {

    public static Animation signAnim;
    private boolean touched;

    protected SignObject(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // Loaded once and shared by every sign; later signs reuse the same Animation.
        if (signAnim == null) {
            signAnim = new Animation("/animation/sign");
        }
        sprite = signAnim.createPlayer(0, true, 0);
        touched = false;
    }

    public final void handleHit(Player2 player, int side) {
        // Only the map's current player triggers it, and only once, so reachGoal runs a single
        // time per sign.
        if (touched || player != MapObject.player) {
            return;
        }
        touched = true;
        sprite.setAnim(1);
        sprite.setLoop(false);
        MapObject.player.reachGoal();
    }

    public final void update() {
        // The resting face replaces the spin only after the non-looping animation 1 has played to
        // its end.
        if (touched && sprite.getAnimId() == 1 && sprite.isEnded()) {
            sprite.setAnim(2);
            sprite.setLoop(true);
        }
    }

    public final void render(Painter g) {
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // the post is 48 px tall, but passing it in the air ends the act too: the trigger is a screen high
        bounds.setPosAndSize(x - 1024, y - 15360, 2048, 15360);
    }
}
