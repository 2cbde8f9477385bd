final class Flipper extends Prop {
    public static Animation flipAnim;

    private AnimationPlayer sprite;
    private Line shape;
    private boolean flipped;
    private boolean ready = true;
    private boolean justLaunched = false;
    private int leftLimit;
    private int rightLimit;

    protected Flipper(int id, int x, int y, int width, int height, int flip, int right) {
        super(id, x, y, width, height, flip, right);

        if (flipAnim == null)
            flipAnim = new Animation("/animation/flip");

        sprite = flipAnim.createPlayer(2, true, this.gridX == 0 ? 2 : 0);

        if (this.gridX == 0) {
            rightLimit = posX;
            leftLimit = posX - 2432;
        } else {
            leftLimit = posX;
            rightLimit = posX + 2432;
        }
    }

    public final void render(Painter g) {
        draw(g, sprite);

        if (sprite.isEnded()) {
            sprite.setAnim(2);
            sprite.setLoop(true);
        }

        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        if (this.gridX == 0)
            bounds.set(x + 512, y - 512 + 1, x + 512 - 2880, y - 512 + 1 + 1536);
        else
            bounds.setPosAndSize(x - 512, y - 512 + 1, 2880, 1536);

        if (shape == null)
            shape = new Line();

        if (this.gridX == 0)
            shape.setFromPoints(x, y - 512, x - 2432, y + 704);
        else
            shape.setFromPoints(x, y - 512, x + 2432, y + 704);
    }

    public final void handleHit(Player2 pl, int d) {
        if (pl == MapObject.currentLevel) {
            if (ready && !justLaunched) {
                if (d == 1 || d == 2 || d == 3) {
                    flipped = true;
                    ready = false;

                    if (stale) {
                        if (MapObject.currentLevel.getX() < leftLimit)
                            MapObject.currentLevel.setX(leftLimit);
                        else if (MapObject.currentLevel.getX() > rightLimit)
                            MapObject.currentLevel.setX(rightLimit);
                    }
                } else if (d == 0) {
                    flipped = false;
                    ready = false;
                }
            }

            if (!ready) {
                int trigger = shape.solveY(MapObject.currentLevel.getX());
                int posY = MapObject.currentLevel.getY();

                if (flipped && posY >= trigger && MapObject.currentLevel.getVelocity().y >= 0) {
                    MapObject.currentLevel.resetMotion();
                    MapObject.currentLevel.handleHit(1, this);
                    MapObject.currentLevel.setY(trigger);
                    MapObject.currentLevel.setVelocityX(this.gridX == 0 ? -128 : 128);
                    MapObject.currentLevel.setJumpTimer(4);
                }
            }

            if (d == 0)
                MapObject.currentLevel.handleHit(0, this);
        }
    }

    public final void update() {
        if (justLaunched)
            justLaunched = false;

        if (!ready) {
            if (UiLayout.isPressed(UiLayout.maskUp | 0x1000000)) {
                sprite.setAnim(3);
                sprite.setLoop(false);

                // launch strength grows with the distance from the pivot
                int px = MapObject.currentLevel.getX();
                int offset = 659*Math.abs(px - posX)/2880;
                int spd = offset + 2163;

                MapObject.currentLevel.launch(spd, 1);
                MapObject.currentLevel.setVelocityX(this.gridX == 0 ? -spd/10 : spd/10);
                ready = true;
                justLaunched = true;
            }
        }
    }

    public final void onActivate() {
        ready = true;
    }

    public final void release() {
        sprite = null;
    }

    public final int getLayer() {
        return 0;
    }
}
