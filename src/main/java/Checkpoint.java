final class Checkpoint extends Prop {
    public static Animation markerAnim;

    private AnimationPlayer markerSprite;

    public Checkpoint(int id, int x, int y, int width, int height, int flip, int right) {
        super(id, x, y, width, height, flip, right);

        this.activated = false;

        if (markerAnim == null)
            markerAnim = new Animation("/animation/se_marker");

        this.markerSprite = markerAnim.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 pl, int d) {
        if (activated)
            return;

        activated = true;
        markerSprite.setAnim(1);
        markerSprite.setLoop(false);

        if (!TitleScreen.inCredits)
            MapObject.hud.playSe(2);

        if (MapObject.loadTicks == 0)
            StageProgress.saveMapPosition(posX, posY);

        pl.checkpointNumber = this.gridX;
    }

    public final void render(Painter g) {
        MapObject.drawSprite(g, markerSprite, posX, posY);

        if (markerSprite.isEnded()) {
            markerSprite.setAnim(2);
            markerSprite.setLoop(true);
        }
    }

    public final void update() {
        if (activated)
            return;

        if (MapObject.currentLevel.checkpointNumber > this.gridX) {
            activated = true;
            markerSprite.setAnim(2);
            markerSprite.setLoop(true);
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 320, y - 3200, 640, 3200);
    }

    public final void release() {
        markerSprite = null;
    }

    public final int getLayer() {
        return 0;
    }
}
