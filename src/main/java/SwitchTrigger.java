final class SwitchTrigger extends Prop {
    private boolean onlyWhenBusy;
    private boolean triggered;

    protected SwitchTrigger(int type, int x, int y, int param1, int param2, int tilesWide, int busyMode) {
        super(type, x, y, param1, param2, tilesWide, busyMode);

        this.onlyWhenBusy = busyMode == 127;
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
    }

    public final void handleHit(Player2 player, int side) {
        if (!untouched)
            return;

        if (this.onlyWhenBusy) {
            boolean busy = MapObject.player.inPipe;

            if (busy) {
                MapObject.player.startTransition(posX, posY, param1*3, param2*3);
                triggered = true;
                SoundManager.getInstance().playSeNow(2);
            }
        } else {
            MapObject.player.startTransition(posX, posY, param1*3, param2*3);
            SoundManager.getInstance().playSeNow(2);
        }
    }

    public final void onActivate() {
        if (triggered) {
            MapObject.player.undoTransition();
            triggered = false;
        }
    }

    public final void render(Painter g) {
        drawDebugBounds(g);
    }
}
