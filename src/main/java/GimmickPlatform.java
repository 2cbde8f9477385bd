/**
 * A platform that stays still until the player touches it from side 1. From then on it follows a
 * WallFollower, copying the walker's host position each update and disappearing once the walker
 * finishes. The image is loaded once and shared by every instance. If the player is standing on it
 * when it disappears, the player's floor is released and an effect is spawned at its position.
 */
final class GimmickPlatform extends GameObject {
    public static Bitmap image;
    private boolean activated;
    private WallFollower walker;
    private boolean gone;

    protected GimmickPlatform(int type, int x, int y, int p3, int p4, int p1, int p2) {
        super(type, x, y, p3, p4, p1, p2);
        if (image == null) {
            try {
                image = Bitmap.loadImage(GameEngine.openResource("/gimmick/subeyuka_5.png"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Built up front with param2, but started only on the first hit.
        walker = new WallFollower(this.posX, posY, 0, 0, this, this.param2);
    }

    public final void render(Painter painter) {
        if (gone) return;
        // Drawn 384 units, 6 whole units, below the position.
        MapObject.drawBitmap(painter, image, posX, posY + 384, 33);
    }

    public final void handleHit(Player2 player, int side) {
        if (gone) return;
        if (side == 1) {
            // Only the first qualifying hit starts the walker; later hits just forward the contact
            // to the player.
            if (!activated) {
                activated = true;
                walker.start(posX, posY, 0, 0, this);
                walker.setContactsLeft(2);
            }
            player.handleHit(side, this);
        }
    }

    public final void update() {
        if (this.activated && !this.gone) {
            walker.update();
            // moveSteps gets the old and new positions before the fields are overwritten.
            moveSteps(posX, posY, walker.getHostX(), walker.getHostY());
            posX = walker.getHostX();
            posY = walker.getHostY();

            if (walker.isFinished()) {
                gone = true;
                if (MapObject.player.isStandingOn(this)) {
                    MapObject.player.floorObjectRemoved();
                    EffectPool.spawn(MapObject.iwaPatchAnim, 0, posX >> 6, posY >> 6, 0);
                }
            }
        }
    }

    public final void relocate(int x, int y) {
        // The box is 3072 wide, centred on x, and extends 1664 up from y.
        bounds.setPosAndSize(x - 1536, y - 1664, 3072, 1664);
    }

    public final void release() {
        walker = null;
    }
}
