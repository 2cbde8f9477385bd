/**
 * An invisible trigger that, on first contact, starts a player transition from its own position
 * using three times param1 and param2. With tilesHigh set to 127 it fires only for a player in a
 * pipe, and it remembers that so onActivate can undo the transition.
 */
final class SwitchTrigger extends Prop {
    private boolean onlyInPipe;
    private boolean startedInPipe;

    protected SwitchTrigger(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);

        this.onlyInPipe = tilesHigh == 127;
    }

    public final void relocate(int x, int y) {
        // A 1024 square centred on x and y.
        bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
    }

    public final void handleHit(Player2 player, int side) {
        if (!untouched)
            return;

        if (this.onlyInPipe) {
            if (MapObject.player.inPipe) {
                MapObject.player.startTransition(posX, posY, param1*3, param2*3);
                startedInPipe = true;
                SoundManager.getInstance().playSeNow(2);
            }
        } else {
            MapObject.player.startTransition(posX, posY, param1*3, param2*3);
            SoundManager.getInstance().playSeNow(2);
        }
    }

    public final void onActivate() {
        if (startedInPipe) {
            MapObject.player.undoTransition();
            startedInPipe = false;
        }
    }

    public final void render(Painter g) {
        drawDebugBounds(g);
    }
}
