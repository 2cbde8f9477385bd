/**
 * A damage zone that draws nothing: a 3200 square around its position that hurts the current
 * player unless disabled or hit is set, moved by the caller through moveTo.
 */
final class Trigger extends Enemy {
    public int hitCount;
    public boolean disabled;
    public boolean hit;

    protected Trigger(int type, int x, int y, int left, int top, int width, int height) {
        // Type 34 and zero extents are always passed up, ignoring the arguments.
        super(34, x, y, 0, 0, 0, 0);
        this.hit = false;
    }

    public final void handleHit(Player2 player, int touchSide) {
        if (!this.disabled && !this.hit && player == MapObject.player) {
            MapObject.player.takeDamage();
            // Set to 1 on each hit rather than counted up.
            this.hitCount = 1;
        }
    }

    public final void update() {
    }

    public final void moveTo(int x, int y) {
        int oldX = this.posX;
        int oldY = this.posY;
        this.posX = x;
        this.posY = y;
        relocate(x, y);
        moveSteps(oldX, oldY, x, y);
    }

    public final void render(Painter painter) {
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 1600, y - 1600, 3200, 3200);
    }
}
