/**
 * A goal terminal. It is shown only when param1 is 1 on an even stage, and all shown terminals
 * share one sprite. Otherwise it is a tall hidden strip shifted 512 toward +x. Contact calls
 * reachGoal and plays animation 1, unless the player is already at the goal.
 */
final class Terminal extends Prop {
    public static AnimationPlayer terminalSprite;

    /**
     * Field initialisers run after the Prop constructor, so param1 is already set here.
     */
    private boolean visible = this.param1 == 1 && StageProgress.getCurrentStage()%2 == 0;

    protected Terminal(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);

        if (visible) {
            if (terminalSprite == null)
                terminalSprite = new Animation("/animation/terminal").createPlayer(0, false, 0);
            terminalSprite.setAnim(0); // a stage reloaded with its caches starts with the sign unturned
        } else {
            posX += 512;
        }
    }

    public final void render(Painter g) {
        if (visible)
            draw(g, terminalSprite);
    }

    public final void relocate(int x, int y) {
        if (visible)
            bounds.setPosAndSize(x, y - sizeY, sizeX, sizeY);
        else
            bounds.setPosAndSize(x, y, 1024, 9216);
    }

    public final void handleHit(Player2 player, int side) {
        if (player.atGoal)
            return;

        // This needs the shared sprite, which only a visible terminal creates.
        if (terminalSprite != null) {
            player.reachGoal();
            terminalSprite.setAnim(1);
            MapObject.sound.playSe(2);
        }
    }

    public final void release() {
    }

    public final int getLayer() {
        return 0;
    }
}
