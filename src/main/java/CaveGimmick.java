final class CaveGimmick extends GameObject {
    public static Animation caveSprites;
    private int pixelX;
    private int pixelY;
    private AnimationPlayer sprite;

    protected CaveGimmick(int type, int x, int y, int extra1, int extra2, int offsetX, int offsetY) {
        super(type, x, y, extra1, extra2, offsetX, offsetY);
        this.pixelX = (this.param1 << 5 << 9) + (offsetX << 6);
        this.pixelY = (this.param2 << 5 << 9) + (offsetY << 6);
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

    public final void handleHit(Player2 player, int i) {
        player.moveTo(this.pixelX, this.pixelY);
        player.resetMotion();
    }

    public final int getLayer() {
        return 0;
    }
}
