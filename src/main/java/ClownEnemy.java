/**
 * Clown enemy that walks back and forth between its start X and its start X
 * plus its width.
 *
 * <p>Reacts to the current player once until {@link #onCollide()} is called.</p>
 */
final class ClownEnemy extends Actor {

    private int speed;
    private int minX;
    private int maxX;
    private boolean triggered;

    public static Animation animation;
    private AnimationPlayer animator;

    protected ClownEnemy(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        speed = 192; // 3 px per frame in 1/64 px units
        minX = posX;
        maxX = posX + offsetX;
        if (animation == null) {
            animation = new Animation("/animation/clown");
        }
        animator = animation.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 player, int side) {
        if (finished) return;
        if (player != MapObject.currentLevel || triggered) return;

        if (MapObject.currentLevel.isGrounded()) {
            if (MapObject.currentLevel.isAttacking()) {
                // The player's horizontal velocity is reversed after the event
                int reversedVelX = -MapObject.currentLevel.getVelocityX();
                if (speed > 0) {
                    if (MapObject.currentLevel.getVelocityX() < 0) {
                        speed = -speed;
                        animator.setAnim(0);
                        animator.setTransform(2);
                    }
                } else if (MapObject.currentLevel.getVelocityX() > 0) {
                    speed = -speed;
                    animator.setAnim(0);
                    animator.setTransform(0);
                }
                int savedState = MapObject.currentLevel.getFrame();
                switch (side) {
                    case 1:
                        player.collideWith(side, this);
                        break;
                    case 0:
                        player.collideWith(side, this);
                        break;
                    case 2:
                        player.collideWith(side, this);
                        break;
                    case 3:
                        player.collideWith(side, this);
                        break;
                    case 4:
                        player.collideWith(side, this);
                        break;
                }
                MapObject.currentLevel.setVelocityX(reversedVelX);
                MapObject.currentLevel.setState(savedState);
            } else {
                MapObject.currentLevel.setState(side);
                turnAround();
                SoundManager.getInstance().playSe(2);
            }
        } else {
            MapObject.currentLevel.takeDamage();
        }
        triggered = true;
    }

    public final void onCollide() {
        triggered = false;
    }

    private void turnAround() {
        speed = -speed;
    }

    public final void update() {
        if (finished) return;
        int prevX = posX;
        int prevY = posY;
        if (speed > 0) {
            posX += speed;
            animator.setAnim(0);
            animator.setTransform(2);
            if (posX >= maxX) {
                posX = maxX;
                speed = -speed;
            }
        } else {
            posX += speed;
            animator.setAnim(0);
            animator.setTransform(0);
            if (posX <= minX) {
                posX = minX;
                speed = -speed;
            }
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
        bounds.setPosAndSize(x - 896, y - 3072, 1792, 3072);
    }
}
