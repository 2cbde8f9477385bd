final class LizardBullet extends Projectile {
    private boolean landed;

    protected LizardBullet(int x, int y, int t, int direction) {
        super(x, y, t, direction, true);
        if (lizardBulletAnim == null) {
            lizardBulletAnim = new Animation("/animation/lizard_bullet");
        }

        this.sprite = lizardBulletAnim.createPlayer(0, true, 0);
        this.landed = false;
    }

    public final void tick() {
        int oldX = this.posX;
        int oldY = this.posY;
        if (this.velocityY < 0) {
            this.velocityY += MapObject.gravity;
            this.posY += this.velocityY;
        } else {
            this.velocityY = 0;
            this.sprite.setAnim(1);
            this.sprite.setLoop(false);
            this.landed = true;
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
        if (!this.landed) {
            bounds.setPosAndSize(x - 384, y - 384, 768, 768);
        }
    }
}
