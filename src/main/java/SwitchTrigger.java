final class SwitchTrigger extends Prop {
    private boolean isRight;
    private boolean triggered;

    protected SwitchTrigger(int id, int x, int y, int width, int height, int flip, int right) {
        super(id, x, y, width, height, flip, right);

        this.isRight = right == 127;
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
    }

    public final void handleHit(Player2 pl, int d) {
        if (!untouched)
            return;

        if (this.isRight) {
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
