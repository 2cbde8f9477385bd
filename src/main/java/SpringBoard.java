final class SpringBoard extends GameObject {
    private static int seId;
    private AnimationPlayer animPlayer;

    static {
        seId = BaneGimmick.launchSpeeds[0];
    }

    protected SpringBoard(int x, int y, int width, int height, int index, int layer, int group) {
        super(x, y, width, height, index, layer, group);
        if (BaneGimmick.sharedAnimation == null) {
            BaneGimmick.sharedAnimation = new Animation("/animation/se_bane_kiro");
        }
        animPlayer = BaneGimmick.sharedAnimation.createPlayer(16, false, 0);
    }

    public final void render(Painter og) {
        if (this.animPlayer.getAnimId() == 17) {
            MapObject.drawSprite(og, this.animPlayer, this.posX, this.posY);
            if (this.animPlayer.isEnded()) {
                this.animPlayer.setAnim(16);
            }
        }
    }

    public final void handleHit(Player2 player, int code) {
        if (MapObject.player.playerState == 0) {
            MapObject.player.launch(seId, 1);
            this.animPlayer.setAnim(17);
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 32, y - 512, 64, 1024);
    }

    public final void release() {
        animPlayer = null;
    }

}
