/**
 * A ring that bounces along terrain. A WallFollower moves it and calls onStep on each landing,
 * where the ring is relaunched with 90 percent of its horizontal speed, for example 100 then 90
 * then 81. It blinks after 60 frames and counts as dead when Ring says so or once it is more than
 * 90 frames old.
 */
final class Slider extends Ring implements StepListener {
    private WallFollower mover;
    private int speedX;
    private long spawnTime;

    protected Slider(int startX, int startY, int speedX, int speedY, int layer, long spawnTime) {
        super(startX, startY);

        mover = new WallFollower(startX, startY, speedX, speedY, this, layer);
        mover.setListener(this);
        this.speedX = speedX;
        this.spawnTime = spawnTime;
    }

    public final void update() {
        mover.update();

        // This runs before posX and posY are overwritten, so it receives both the old and the new
        // position.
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

    public final void onStep(int fallSpeed) {
        if (Math.abs(fallSpeed) < 500)
            fallSpeed = 500;

        speedX = speedX*9/10;
        mover.launch(speedX, fallSpeed*-9/10);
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
