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
        if (!stale)
            return;

        if (this.onlyWhenBusy) {
            boolean busy = MapObject.currentLevel.busy;

            if (busy) {
                MapObject.currentLevel.startTransition(posX, posY, gridX*3, gridY*3);
                triggered = true;
                SoundManager.getInstance().playSeNow(2);
            }
        } else {
            MapObject.currentLevel.startTransition(posX, posY, gridX*3, gridY*3);
            SoundManager.getInstance().playSeNow(2);
        }
    }

    public final void onActivate() {
        if (triggered) {
            MapObject.currentLevel.undoTransition();
            triggered = false;
        }
    }

    public final void render(Painter g) {
        drawDebugBounds(g);
    }
}
