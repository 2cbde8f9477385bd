/**
 * A projectile that speeds up horizontally in the direction of its starting velocity and each tick
 * steers its height toward the player. Once it is consumed or passes the player's x it stops
 * moving and switches to a one-shot burst animation, and isFinished reports done when that
 * animation has ended.
 */
final class Missile extends Projectile {

    private AnimationPlayer boomAnim;
    private int accelX;
    private boolean exploded;

    protected Missile(int x, int y, int velX, int velY) {
        super(x, y, velX, velY, true);
        // The sign of accelX follows velX; a rightward missile uses frame set 2, a leftward one 0.
        accelX = 320;
        if (Projectile.missileFrames == null) {
            Projectile.missileFrames = new Animation("/animation/missile");
        }
        if (velX > 0) {
            accelX = Math.abs(accelX);
            sprite = Projectile.missileFrames.createPlayer(0, true, 2);
        } else if (velX < 0) {
            accelX = -Math.abs(accelX);
            sprite = Projectile.missileFrames.createPlayer(0, true, 0);
        }
        if (Projectile.boomFrames == null) {
            Projectile.boomFrames = new Animation("/animation/boom");
        }
        boomAnim = Projectile.boomFrames.createPlayer(0, true, 0);
    }

    @Override
    public void tick() {
        final int oldX = posX;
        final int oldY = posY;
        // While flying, horizontal speed grows by accelX every tick.
        if (!reachedTarget()) {
            velocityX += (accelX);
            posX += velocityX;
            // Home in vertically on the player
            velocityY = -(posY - MapObject.player.getY() >> 3);
            // Velocity is an eighth of the remaining gap, so the missile eases in; 800 below the
            // player gives velocityY -100.
            posY += velocityY;
        } else {
            // Once reached, exploded stays true, so every later tick lands here and no longer
            // moves the missile.
            boomAnim.setAnim(0);
            boomAnim.setLoop(false);
            exploded = true;
        }
        moveSteps(oldX, oldY, posX, posY);
    }

    @Override
    public boolean isFinished() {
        // Also done once the burst has played out after exploding.
        return super.isFinished() || (exploded && boomAnim.isEnded());
    }

    // The missile bursts when it has hit the player or flown past the player's column
    private boolean reachedTarget() {
        if (exploded || wasConsumed()) {
            return true;
        }
        // Which side counts as passed depends on the direction set in the constructor.
        if (accelX > 0) {
            return posX >= MapObject.player.getX();
        }
        return posX <= MapObject.player.getX();
    }

    @Override
    public void render(Painter g) {
        if (!exploded) {
            draw(g, sprite);
        }
        if (exploded && !boomAnim.isEnded()) {
            draw(g, boomAnim);
        }
        drawDebugBounds(g);
    }

    @Override
    public void relocate(int centerX, int centerY) {
        // The 1920-wide box lies left of the center while the missile is left of the player and
        // right of it otherwise.
        if (posX < MapObject.player.getX()) {
            bounds.setPosAndSize(centerX - 1920, centerY - 384, 1920, 768);
        } else {
            bounds.setPosAndSize(centerX, centerY - 384, 1920, 768);
        }
    }

    @Override
    public void release() {
        super.release();
        boomAnim = null;
    }
}
