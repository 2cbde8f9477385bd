final class GimmickPlatform extends GameObject {
    public static Bitmap image;
    private boolean activated;
    private WallFollower walker;
    private boolean collected;

    protected GimmickPlatform(int x, int y, int width, int height, int index, int layer, int group) {
        super(x, y, width, height, index, layer, group);
        if (image == null) {
            try {
                String path = "/gimmick/subeyuka_5.png";
                image = Bitmap.loadImage(GameEngine.openResource("/gimmick/subeyuka_5.png"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        walker = new WallFollower(this.posX, posY, 0, 0, this, this.param2);
    }

    public final void render(Painter painter) {
        if (collected) return;
        MapObject.drawEffect(painter, image, posX, posY + 384, 33);
    }

    public final void handleHit(Player2 player, int code) {
        if (collected) return;
        if (code == 1) {
            if (!activated) {
                activated = true;
                walker.start(posX, posY, 0, 0, this);
                walker.onStep(2);
            }
            player.handleHit(code, this);
        }
    }

    public final void update() {
        if (this.activated && !this.collected) {
            walker.update();
            moveSteps(posX, posY, walker.getX2(), walker.getY2());
            posX = walker.getX2();
            posY = walker.getY2();

            if (walker.isFinished()) {
                collected = true;
                if (MapObject.currentLevel.isStandingOn(this)) {
                    MapObject.currentLevel.floorObjectRemoved();
                    EffectPool.spawn(MapObject.iwaPatchImage, 0, posX >> 6, posY >> 6, 0);
                }
            }
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 1536, y - 1664, 3072, 1664);
    }

    public final void release() {
        walker = null;
    }
}
