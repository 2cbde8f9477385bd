/**
 * A projectile that rises while its vertical speed is negative, slowing by gravity each tick, and
 * bursts once that speed reaches zero or more. tick switches the sprite to a one-shot burst
 * animation, isFinished reports when that animation ends, and relocate stops moving the hit box
 * from then on.
 */
final class LizardBullet extends Projectile {
    private boolean bursting;

    protected LizardBullet(int x, int y, int velX, int velY) {
        super(x, y, velX, velY, true);
        if (lizardBulletAnim == null) {
            lizardBulletAnim = new Animation("/animation/lizard_bullet");
        }

        this.sprite = lizardBulletAnim.createPlayer(0, true, 0);
        this.bursting = false;
    }

    public final void tick() {
        int oldX = this.posX;
        int oldY = this.posY;
        // Only the vertical position changes here; the horizontal speed is not applied.
        if (this.velocityY < 0) {
            this.velocityY += MapObject.gravity;
            this.posY += this.velocityY;
        } else {
            this.velocityY = 0;
            this.sprite.setAnim(1);
            this.sprite.setLoop(false);
            this.bursting = true;
        }
        moveSteps(oldX, oldY, this.posX, this.posY);
    }

    public final boolean isFinished() {
        return this.sprite.isEnded();
    }

    public final void render(Painter painter) {
        if (!this.sprite.isEnded()) {
            draw(painter, this.sprite);
        }

        drawDebugBounds(painter);
    }

    public final void relocate(int x, int y) {
        if (!this.bursting) {
            bounds.setPosAndSize(x - 384, y - 384, 768, 768);
        }
    }
}
