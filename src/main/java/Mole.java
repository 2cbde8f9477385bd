/**
 * Mole (Actor type 15): hides in the ground (animation 0, the mound) until the player comes near,
 * pops out (animation 1), looks around facing the player (animation 2) and
 * digs back in (animation 3). It can be beaten only while it is out; it
 * hurts the player who runs into it then.
 */
final class Mole extends Actor {

    /**
     * One animation shared by every mole: the first constructor loads it and clearSharedAnimation
     * drops it, so the next mole made loads it again.
     */
    private static Animation moleAnim;
    private int state;
    private int timer;
    /**
     * Frame counts: outTime is how long the mole stays out, waitTime how long it stays hidden
     * before it looks for the player.
     */
    private int outTime = 48;
    private int waitTime = 32;
    private int rangeX = 96;
    private int rangeY = 64;

    public static void clearSharedAnimation() {
        moleAnim = null;
    }

    protected Mole(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // The mole is put on the ground once here; update never changes posX or posY afterwards.
        posY = findGround(posX, posY);
        if (moleAnim == null) {
            moleAnim = new Animation("/animation/mole");
        }
        sprite = moleAnim.createPlayer(0, true, 0);
        state = 0;
        timer = waitTime;
    }

    public final void handleHit(Player2 player, int side) {
        // Contacts are dropped only while hidden (state 0); popping out and digging in still pass
        // them to Actor.
        if (state == 0) {
            return;
        }
        super.handleHit(player, side);
    }

    public final void update() {
        if (finished) {
            return;
        }
        int prevX = posX;
        int prevY = posY;
        switch (state) {
            case 0: // hidden
                // With waitTime 32, a hidden mole ignores the player for 32 frames, then pops out
                // on the first frame that getBoxZone returns 0.
                if (timer > 0) {
                    --timer;
                } else if (Actor.getBoxZone(posX >> 6, posY >> 6, rangeX, rangeY) == 0) {
                    state = 1;
                    faceThePlayer();
                    sprite.setAnim(1);
                    sprite.setLoop(false);
                }
                break;
            case 1: // popping out
                // Animation 1 does not loop, so isEnded marks the end of the pop-out.
                if (sprite.isEnded()) {
                    state = 2;
                    timer = outTime;
                    sprite.setAnim(2);
                    sprite.setLoop(true);
                }
                break;
            case 2: // out
                // The mole turns to the player on each frame it is out; with outTime 48 it digs in
                // after 48 more frames.
                faceThePlayer();
                if (timer > 0) {
                    --timer;
                } else {
                    state = 3;
                    sprite.setAnim(3);
                    sprite.setLoop(false);
                }
                break;
            case 3: // digging in
                if (sprite.isEnded()) {
                    state = 0;
                    timer = waitTime;
                    sprite.setAnim(0);
                    sprite.setLoop(true);
                }
                break;
        }
        moveSteps(prevX, prevY, posX, posY);
    }

    private void faceThePlayer() {
        if (posX < MapObject.player.getX()) {
            sprite.setTransform(2);
        } else {
            sprite.setTransform(0);
        }
    }

    /**
     * Back to hidden with a full wait, whatever state the mole was in.
     */
    public final void onActivate() {
        state = 0;
        timer = waitTime;
        sprite.setAnim(0);
        sprite.setLoop(true);
    }

    public final void render(Painter g) {
        if (finished) {
            return;
        }
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // A 24 by 24 pixel box (1536 in 1/64 pixel) centred on x, with its bottom at y.
        bounds.setPosAndSize(x - 768, y - 1536, 1536, 1536);
    }
}
