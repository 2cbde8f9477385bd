/**
 * Motor that drives back and forth between its start X and its start X plus
 * its width, starting from the middle.
 *
 * <p>State 0 (NORMAL): move at normal speed, turning at the endpoints. After
 * 5 frames, if the player is near (zone 0) and lies ahead in the
 * facing direction, switch to state 1.</p>
 * <p>State 1 (ACCEL): wait 5 frames, then move at triple speed until an
 * endpoint is reached, then return to state 0.</p>
 */
final class MotorPlatform extends Actor {

    public static Animation animation;
    private AnimationPlayer animator;
    /**
     * Step per update in state 0. State 1 moves three times this, 576 per update.
     */
    private int speed = 192;
    private int minX;
    private int maxX;
    private int state;
    /**
     * The zone comes from getBoxZone over an 88 by 20 box around the motor's position shifted
     * right by 6. Only zone 0 can start a charge.
     */
    private int zone;
    private int stateTimer = 0;
    /**
     * moveTimer counts up to moveDelay in state 0 and is reset on leaving state 1, so a new charge
     * needs 5 normal updates first. stateTimer counts the 5-update wait inside state 1.
     */
    private int moveTimer = 0;
    private int moveDelay = 5;

    protected MotorPlatform(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        minX = posX;
        maxX = posX + sizeX;
        // The motor starts at the midpoint. For example, posX 2000 and sizeX 4096 give minX 2000,
        // maxX 6096 and posX 4048.
        posX = minX + (sizeX >> 1);
        if (animation == null) {
            animation = new Animation("/animation/motor");
        }
        animator = animation.createPlayer(1, true, 0);
    }

    public final void update() {
        if (finished) return;
        // The zone is measured at the position before this update's move.
        zone = Actor.getBoxZone(posX >> 6, posY >> 6, 88, 20);

        int prevX = posX;
        int prevY = posY;

        switch (state) {
            case 0: // NORMAL
                if (speed > 0) {
                    posX += speed;
                    animator.setAnim(0);
                    animator.setTransform(2);
                    if (posX >= maxX) {
                        posX = maxX;
                        speed = -speed;
                        // Reaching an endpoint shows animation 1. A charge requires animation 0,
                        // and the endpoint test below also excludes these frames.
                        animator.setAnim(1);
                        animator.setTransform(0);
                    }
                } else {
                    posX += speed;
                    animator.setAnim(0);
                    animator.setTransform(0);
                    if (posX <= minX) {
                        posX = minX;
                        speed = -speed;
                        animator.setAnim(1);
                        animator.setTransform(0);
                    }
                }
                // Count frames before allowing state change
                if (moveTimer < moveDelay) {
                    moveTimer++;
                }
                // A charge starts only when the motor faces the player. Transform 2 (set while
                // moving right) needs the player to the right, and transform 0 needs the player to
                // the left. If posX equals the player's X, nothing starts.
                if (zone == 0 && moveTimer == moveDelay && posX != minX && posX != maxX) {
                    if (posX < MapObject.player.getX()) {
                        if (animator.getTransform() == 2 && animator.getAnimId() == 0) {
                            state = 1;
                            stateTimer = 0;
                        }
                    } else if (posX > MapObject.player.getX()) {
                        if (animator.getTransform() == 0 && animator.getAnimId() == 0) {
                            state = 1;
                            stateTimer = 0;
                        }
                    }
                }
                break;

            case 1: // ACCEL
                // The facing from the last normal frame picks the charge direction, and the speed
                // sign is forced to match it. The motor holds still for 5 updates, then moves 576
                // per update. For example, posX 5800 goes to 6376, which is clamped to 6096.
                if (animator.getTransform() == 2 && animator.getAnimId() == 0) {
                    if (speed < 0) speed = -speed;
                    if (stateTimer < 5) {
                        stateTimer++;
                    } else {
                        posX += speed * 3;
                        if (posX >= maxX) posX = maxX;
                    }
                }
                if (animator.getTransform() == 0 && animator.getAnimId() == 0) {
                    if (speed > 0) speed = -speed;
                    if (stateTimer < 5) {
                        stateTimer++;
                    } else {
                        posX += speed * 3;
                        if (posX <= minX) posX = minX;
                    }
                }
                // Reaching either limit ends the charge. Speed keeps its sign, so the next normal
                // update pushes past the limit, clamps and reverses.
                if (posX == minX || posX == maxX) {
                    state = 0;
                    moveTimer = 0;
                }
                break;
        }
        posY = findGround(posX, posY);
        moveSteps(prevX, prevY, posX, posY);
    }

    public final void render(Painter g) {
        if (finished) return;
        draw(g, animator);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // The box is 2048 by 2048, centred on x, with its bottom edge at y.
        bounds.setPosAndSize(x - 1024, y - 2048, 2048, 2048);
    }
}
