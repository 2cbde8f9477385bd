final class Slider extends Ring implements StepListener {
    private WallFollower mover;
    private int speed2;
    private long spawnTime;

    protected Slider(int startX, int startY, int speed, int length, int groundY, long spawnTime) {
        super(startX, startY);

        mover = new WallFollower(startX, startY, speed, length, this, groundY);
        mover.setListener(this);
        this.speed2 = speed;
        this.spawnTime = spawnTime;
    }

    public final void update() {
        mover.update();

        moveSteps(posX, posY, mover.getHostX(), mover.getHostY());

        posX = mover.getHostX();
        posY = mover.getHostY();
    }

    public final void render(Painter g) {
        // blinks on every other frame once the first second has passed
        if (MapObject.frameCounter - spawnTime <= 60 || MapObject.frameCounter%2 == 0)
            super.render(g);
    }

    public final Rect getBounds() {
        return bounds;
    }

    public final void onStep(int side) {
        if (Math.abs(side) < 500)
            side = 500;

        speed2 = speed2*9/10;
        mover.launch(speed2, side*-9/10);
    }

    public final boolean isDead() {
        if (!super.isDead() && MapObject.frameCounter - spawnTime <= 90 && MapObject.frameCounter - spawnTime >= 0)
            return false;

        return true;
    }

    public final boolean canActivate() {
        return false;
    }
}
