/**
 * Invisible hazard hitbox attached to a {@link SteamVent}.
 *
 * <p>Its height is driven by {@link SteamPlatform#bounceOffset}, clamped to
 * at most 1024 units; it is empty while the offset stays at or above -768.
 * A player touching a non-empty hitbox takes a hit unless also touching the
 * vent's steam platform.</p>
 *
 * @see SteamVent for creation and ownership of this object
 */
final class SteamHazard extends GameObject {

    private SteamVent owner;

    protected SteamHazard(int x, int y, SteamVent vent) {
        super(0, x, y, 0, 0, 0, 0);
        owner = vent;
    }

    public final void relocate(int x, int y) {
        // Example: bounceOffset -1000 gives h -232, a box 232 tall whose bottom stays 1280 above
        // posY. Offsets of -1792 or below hit the 1024 cap.
        int h = SteamPlatform.bounceOffset + 768;
        if (h > 0) h = 0;
        if (h < -1024) h = -1024;
        // Narrow 128-wide hitbox above the vent base
        bounds.setPosAndSize(posX - 64, posY - 1280 + h, 128, Math.abs(h));
    }

    public final void handleHit(Player2 player, int side) {
        if (bounds.getHeight() == 0) return;
        if (player.collidesWith(owner.platform)) return;
        player.takeDamage();
    }

    public final void release() {
        owner = null;
    }
}
