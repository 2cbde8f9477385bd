/**
 * A checkpoint marker. The first touch plays animation 1, saves the position in game mode 0 and
 * records param1 as the player's checkpoint number, after which render switches to looping
 * animation 2. update marks the checkpoint as passed, without sound, when the player already holds
 * a higher number.
 */
final class Checkpoint extends Prop {
    public static Animation markerAnim;

    private AnimationPlayer markerSprite;

    public Checkpoint(int id, int x, int y, int p3, int p4, int p1, int p2) {
        super(id, x, y, p3, p4, p1, p2);

        this.activated = false;

        if (markerAnim == null)
            markerAnim = new Animation("/animation/se_marker");

        this.markerSprite = markerAnim.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 player, int side) {
        if (activated)
            return;

        activated = true;
        markerSprite.setAnim(1);
        markerSprite.setLoop(false);

        // No sound plays while TitleScreen.stageStarting is set.
        if (!TitleScreen.stageStarting)
            MapObject.sound.playSe(2);

        if (MapObject.gameMode == 0)
            StageProgress.saveMapPosition(posX, posY);

        player.checkpointNumber = this.param1;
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

        // An equal number does not count; only a later checkpoint marks this one as passed.
        if (MapObject.player.checkpointNumber > this.param1) {
            activated = true;
            markerSprite.setAnim(2);
            markerSprite.setLoop(true);
        }
    }

    public final void relocate(int x, int y) {
        // A box 640 wide centred on x and 3200 tall with its bottom at y.
        bounds.setPosAndSize(x - 320, y - 3200, 640, 3200);
    }

    public final void release() {
        markerSprite = null;
    }

    public final int getLayer() {
        return 0;
    }
}
