/**
 * Clown enemy that walks back and forth between its start X and its start X
 * plus its width.
 *
 * <p>Reacts to the current player once until {@link #resetTrigger()} is called.</p>
 */
final class ClownEnemy extends Actor {

    private int speed;
    private int minX;
    private int maxX;
    private boolean triggered;

    public static Animation animation;
    private AnimationPlayer animator;

    protected ClownEnemy(int x, int y, int p3, int p4, int p5, int p6, int p7) {
        super(x, y, p3, p4, p5, p6, p7);
        speed = 192; // 3 px per frame in 1/64 px units
        minX = posX;
        maxX = posX + offsetX;
        if (animation == null) {
            animation = new Animation("/animation/clown");
        }
        animator = animation.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 pl, int type) {
        if (finished) return;
        if (pl != MapObject.currentLevel || triggered) return;

        if (MapObject.currentLevel.isGrounded()) {
            if (MapObject.currentLevel.isAttacking()) {
                // The player's horizontal velocity is reversed after the event
                int reversedVelX = -MapObject.currentLevel.getVelocityX();
                if (speed > 0) {
                    if (MapObject.currentLevel.getVelocityX() < 0) {
                        speed = -speed;
                        animator.setAnim(0);
                        animator.setRateIndex(2);
                    }
                } else if (MapObject.currentLevel.getVelocityX() > 0) {
                    speed = -speed;
                    animator.setAnim(0);
                    animator.setRateIndex(0);
                }
                int savedFrame = MapObject.currentLevel.getState();
                switch (type) {
                    case 1:
                        pl.collideWith(type, this);
                        break;
                    case 0:
                        pl.collideWith(type, this);
                        break;
                    case 2:
                        pl.collideWith(type, this);
                        break;
                    case 3:
                        pl.collideWith(type, this);
                        break;
                    case 4:
                        pl.collideWith(type, this);
                        break;
                }
                MapObject.currentLevel.setVelocityX(reversedVelX);
                MapObject.currentLevel.setState(savedFrame);
            } else {
                MapObject.currentLevel.setState(type);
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
            animator.setRateIndex(2);
            if (posX >= maxX) {
                posX = maxX;
                speed = -speed;
            }
        } else {
            posX += speed;
            animator.setAnim(0);
            animator.setRateIndex(0);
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
