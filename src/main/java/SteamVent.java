/**
 * Steam vent gimmick.
 *
 * <p>Creates and owns two linked objects:</p>
 * <ul>
 *   <li>{@link SteamPlatform} — the platform placed above the vent</li>
 *   <li>{@link SteamHazard} — the hazard hitbox above the vent</li>
 * </ul>
 *
 * @see SteamPlatform
 * @see SteamHazard
 */
final class SteamVent extends GameObject {

    public static byte blowTimer;
    private AnimationPlayer animator;
    public static Animation steamAnimation;

    /** Moving platform piece. */
    public SteamPlatform platform;
    /** Damage hitbox. */
    public SteamHazard hazard;

    protected SteamVent(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        if (steamAnimation == null) {
            steamAnimation = new Animation("/animation/steam");
        }
        animator = steamAnimation.createPlayer(0, true, 0);
        // The hazard gets this vent so it can check the player against platform.
        hazard = new SteamHazard(posX, posY, this);
        // Platform starts 768 units above the vent base
        platform = new SteamPlatform(posX, posY - 768, this);
        // Both are added at the vent's position. The vent's release drops its references, and the
        // hazard clears its owner in its own release.
        MapObject.addAt(hazard, posX, posY);
        MapObject.addAt(platform, posX, posY);
    }

    public final void render(Painter g) {
        // Animation 1 while the steam platform is bouncing with a count of 3, else 0
        boolean blowing = (SteamPlatform.bouncing && SteamPlatform.bounces == 3);
        animator.setAnim(blowing ? 1 : 0);
        draw(g, animator);

        // Draw the steam jet platform on top
        platform.drawImage(g, SteamPlatform.platformImage, 33);
    }

    public final void relocate(int x, int y) {
        // 1280 wide and 768 tall, centred on x, with its bottom at y.
        bounds.setPosAndSize(x - 640, y - 768, 1280, 768);
    }

    public final void handleHit(Player2 player, int side) {
        player.collideWith(side, this);
    }

    public final void release() {
        animator = null;
        platform = null;
        hazard = null;
    }
}
