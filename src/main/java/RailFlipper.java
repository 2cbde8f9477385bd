/**
 * A switch that, while untouched, flips the player's rail on contact and plays animation 1. render
 * returns the sprite to animation 0 once that animation ends.
 */
final class RailFlipper extends Prop {
    private static Animation railAnim = null;

    private AnimationPlayer sprite;

    protected RailFlipper(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);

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
        // Builds a 512 square with its bottom at posY, using posX and posY rather than x and y.
        bounds.setPosAndSize(posX, posY - 512, 512, 512);
    }

    public final void handleHit(Player2 player, int side) {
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
