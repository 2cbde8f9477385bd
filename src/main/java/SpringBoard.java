/**
 * A spring that launches the player at a fixed speed on contact while the player is in state 0. It
 * plays sequence 17 of the shared animation once and returns to sequence 16 when that ends; it is
 * visible only during sequence 17.
 */
final class SpringBoard extends GameObject {
    private static int launchSpeed;
    private AnimationPlayer animPlayer;

    static {
        // Read once at class load from entry 0 of the shared table.
        launchSpeed = BaneGimmick.launchSpeeds[0];
    }

    protected SpringBoard(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        if (BaneGimmick.sharedAnimation == null) {
            BaneGimmick.sharedAnimation = new Animation("/animation/se_bane_kiro");
        }
        animPlayer = BaneGimmick.sharedAnimation.createPlayer(16, false, 0);
    }

    public final void render(Painter g) {
        // Sequence 16 is never drawn, so the spring shows only while its launch sequence plays.
        if (this.animPlayer.getAnimId() == 17) {
            MapObject.drawSprite(g, this.animPlayer, this.posX, this.posY);
            if (this.animPlayer.isEnded()) {
                this.animPlayer.setAnim(16);
            }
        }
    }

    public final void handleHit(Player2 player, int side) {
        if (MapObject.player.playerState == 0) {
            MapObject.player.launch(launchSpeed, 1);
            this.animPlayer.setAnim(17);
        }
    }

    public final void relocate(int x, int y) {
        // The box is 64 wide and 1024 tall, centred on the position.
        bounds.setPosAndSize(x - 32, y - 512, 64, 1024);
    }

    public final void release() {
        animPlayer = null;
    }

}
