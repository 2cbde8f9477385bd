/**
 * Platform that counts 20 updates once its landed flag is set, then falls with a speed that rises
 * by MapObject.gravity each update, and dips by 256 while the player stands on it. onActivate puts
 * it back at its start height and hides it; while hidden it ignores hits and is not drawn.
 */
final class FallingPlatform extends Platform {
    private int delay;
    private int startY;
    private int fallSpeed;
    private boolean hidden;

    protected FallingPlatform(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
        super(type, x, y, p3, p4, p1, p2);
        this.fallSpeed = 0;
        this.delay = 20;
        this.startY = this.posY;
        this.hidden = false;
    }

    @Override
    public final void update() {
        if (this.hidden) {
            this.relocate(this.posX, this.posY);
            // The platform is unhidden only once its refreshed bounds lie outside
            // MapObject.viewRect, so the reset platform comes back off screen.
            if (!MapObject.viewRect.intersects(this.bounds)) {
                this.hidden = false;
            }
            return;
        }
        if (this.delay > 0 && this.landed) {
            --this.delay;
        }
        // delay can only reach 0 while landed is set; after that fallSpeed grows every update, so
        // n updates later it equals n times gravity.
        if (this.delay == 0) {
            this.fallSpeed += MapObject.gravity;
        }
        if (MapObject.player.isStandingOn(this)) {
            this.dipOffset = 256;
        }
        else {
            this.dipOffset = 0;
        }
        this.moveSteps(this.posX, this.posY, this.posX, this.posY + this.fallSpeed);
        this.posY += this.fallSpeed;
    }

    public final void onActivate() {
        this.posY = this.startY;
        this.landed = false;
        this.delay = 20;
        this.fallSpeed = 0;
        this.hidden = true;
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (this.hidden) {
            return;
        }
        super.handleHit(player, side);
    }

    @Override
    public final void render(final Painter g) {
        if (this.hidden) {
            return;
        }
        super.render(g);
    }
}
