final class FallingPlatform extends Platform {
    private int delay;
    private int startY;
    private int fallSpeed;
    private boolean falling;

    protected FallingPlatform(final int posX, final int posY, final int w, final int h, final int eventType, final int actorType, final int categoryIndex) {
        super(posX, posY, w, h, eventType, actorType, categoryIndex);
        this.fallSpeed = 0;
        this.delay = 20;
        this.startY = this.posY;
        this.falling = false;
        this.fallSpeed = 0;
    }

    @Override
    public final void update() {
        if (this.falling) {
            this.relocate(this.posX, this.posY);
            if (!MapObject.viewRect.intersects(this.bounds)) {
                this.falling = false;
            }
            return;
        }
        if (this.delay > 0 && this.landed) {
            --this.delay;
        }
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
        this.falling = true;
    }

    @Override
    public final void handleHit(final Player2 player, final int type) {
        if (this.falling) {
            return;
        }
        super.handleHit(player, type);
    }

    @Override
    public final void render(final Painter g) {
        if (this.falling) {
            return;
        }
        super.render(g);
    }
}
