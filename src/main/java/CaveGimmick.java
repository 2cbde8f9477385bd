/**
 * Draws a cave sprite whose 1024-square touch box sends the player to a fixed warp point and stops
 * their motion. The constructor works out the warp point once.
 */
final class CaveGimmick extends GameObject {
    public static Animation caveSprites;
    private int warpX;
    private int warpY;
    private AnimationPlayer sprite;

    protected CaveGimmick(int type, int x, int y, int p3, int p4, int p1, int p2) {
        super(type, x, y, p3, p4, p1, p2);
        // Warp x is param1 << 14 plus p1 << 6; for example, param1 2 and p1 8 give 32768 + 512 =
        // 33280.
        this.warpX = (this.param1 << 5 << 9) + (p1 << 6);
        this.warpY = (this.param2 << 5 << 9) + (p2 << 6);
        if (caveSprites == null) {
            caveSprites = new Animation("/animation/cave");
        }
        this.sprite = caveSprites.createPlayer(0, true, 0);
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
    }

    public final void render(Painter painter) {
        draw(painter, this.sprite);
    }

    public final void handleHit(Player2 player, int side) {
        player.moveTo(this.warpX, this.warpY);
        player.resetMotion();
    }

    public final int getLayer() {
        return 0;
    }
}
