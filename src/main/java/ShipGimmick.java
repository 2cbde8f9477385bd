/**
 * A platform that its OrbitRing positions on each update and that is solid only from touch side 1.
 */
final class ShipGimmick extends GameObject {
    private OrbitRing owner;
    public static Bitmap shipImage;

    protected ShipGimmick(int type, int x, int y, OrbitRing ring) {
        super(type, x, y, 0, 0, 0, 0);
        this.owner = ring;

        if (shipImage == null) {
            try {
                // If loading fails, the trace is printed and shipImage stays null, so the next
                // instance tries again.
                shipImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ship.png"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void update() {
        this.owner.orbit(this);
    }

    public final void relocate(int x, int y) {
        // A thin 4224 by 192 strip that starts 768 below the position; render draws at its bottom
        // edge, 768 + 192.
        bounds.setPosAndSize(x - 2112, y + 768, 4224, 192);
    }

    public final void render(Painter g) {
        MapObject.drawBitmap(g, shipImage, this.posX, this.posY + 768 + 192, 40);
        MapObject.drawImageQuad(g, shipImage, 0, 0, TrigTable.scale(shipImage.getWidth()),
                TrigTable.scale(shipImage.getHeight()), 2, this.posX, this.posY + 768 + 192, 36);

        drawDebugBounds(g);
    }

    public final void handleHit(Player2 player, int touchSide) {

        // No collision is resolved while the player is standing on the ship.
        if (MapObject.player.isStandingOn(this)) {
            return;
        }

        switch (touchSide) {
            case 1:
                player.collideWith(touchSide, this);
                return;
            default:
                return;
        }
    }

    public final void release() {
        this.owner = null;
    }
}
