final class RailFlipper extends Prop {
    private static Animation railAnim = null;

    private AnimationPlayer sprite;

    protected RailFlipper(int id, int x, int y, int width, int height, int flip, int right) {
        super(id, x, y, width, height, flip, right);

        if (railAnim == null)
            railAnim = new Animation("/animation/rail_flipper");

        sprite = railAnim.createPlayer(0, false, 0);
    }

    public final void render(Painter g) {
        draw(g, sprite);
        if (sprite.getAnimId() == 1 && sprite.isEnded())
            sprite.setAnim(0);
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(posX, posY - 512, 512, 512);
    }

    public final void handleHit(Player2 pl, int d) {
        if (!untouched)
            return;

        MapObject.player.flipRail();
        sprite.setAnim(1);
    }

    public final void release() {
        sprite = null;
    }

    public static void resetAnimation() {
        railAnim = null;
    }
}
