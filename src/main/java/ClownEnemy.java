/**
 * Clown enemy that walks back and forth between its start X and its start X
 * plus its width.
 *
 * <p>Reacts to the current player once until {@link #onNoContact()} is called.</p>
 */
final class ClownEnemy extends Actor {

    /**
     * Signed step added to posX on each update. Its sign is the walking direction: positive moves
     * right, and it is negated at either patrol limit or by a contact.
     */
    private int speed;
    /**
     * The patrol limits are fixed once from the start position: minX is the spawn X and maxX is
     * spawn X plus sizeX.
     */
    private int minX;
    private int maxX;
    /**
     * Latch so a single contact is handled once. handleHit returns early while it is set, and only
     * onNoContact clears it.
     */
    private boolean triggered;

    /**
     * Shared by every clown and loaded by the first constructor. Each instance gets its own player
     * so frames and facing stay separate.
     */
    public static Animation animation;
    private AnimationPlayer animator;

    protected ClownEnemy(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        speed = 192; // 3 px per frame in 1/64 px units
        minX = posX;
        maxX = posX + sizeX;
        if (animation == null) {
            animation = new Animation("/animation/clown");
        }
        animator = animation.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 player, int side) {
        if (finished) return;
        // Only the current MapObject.player is handled; any other Player2 passed in is ignored.
        if (player != MapObject.player || triggered) return;

        if (MapObject.player.isGrounded()) {
            if (MapObject.player.isAttacking()) {
                // The player's horizontal velocity is reversed after the event
                int reversedVelX = -MapObject.player.getVelocityX();
                // The clown is flipped so that it walks the same way as the player is moving. For
                // example, speed 192 with player velocity -100 becomes -192. The facing set here
                // is set again from the speed sign by the next update.
                if (speed > 0) {
                    if (MapObject.player.getVelocityX() < 0) {
                        speed = -speed;
                        animator.setAnim(0);
                        animator.setTransform(2);
                    }
                } else if (MapObject.player.getVelocityX() > 0) {
                    speed = -speed;
                    animator.setAnim(0);
                    animator.setTransform(0);
                }
                // The player's state is saved before the collision and restored after it. The
                // velocity is set after the collision to the value reversed beforehand. For
                // example, 256 becomes -256.
                int savedState = MapObject.player.getState();
                // Every case makes the same call. A side outside 0 to 4 skips the collision but
                // still gets the velocity and state changes.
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
                MapObject.player.setVelocityX(reversedVelX);
                MapObject.player.setState(savedState);
            } else {
                // A grounded player who is not attacking gets the side number as their state. The
                // clown then reverses and sound effect 2 plays.
                MapObject.player.setState(side);
                turnAround();
                SoundManager.getInstance().playSe(2);
            }
        } else {
            MapObject.player.takeDamage();
        }
        // All three outcomes set the latch.
        triggered = true;
    }

    public final void onNoContact() {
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
            // Example: minX 1000, maxX 1500, posX 1400, speed 192. The new posX of 1592 is clamped
            // to 1500 and speed becomes -192.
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
        // Y is snapped to the ground at the new X before moveSteps runs from the old position to
        // the new one.
        posY = findGround(posX, posY);
        moveSteps(prevX, prevY, posX, posY);
    }

    public final void render(Painter g) {
        if (finished) return;
        draw(g, animator);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // The box is 1792 wide, centred on x, and 3072 tall with its bottom edge at y.
        bounds.setPosAndSize(x - 896, y - 3072, 1792, 3072);
    }
}
