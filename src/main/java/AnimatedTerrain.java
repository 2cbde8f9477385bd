/**
 * Draws a waterfall or sand animation repeated down an object's bounds, and hands terrain effects
 * to the main player while that player's position point lies inside those bounds. The constructor
 * picks one of four animation players by stage number and the p1 value. Each player is built once
 * into a static field and then shared by every later instance. The constructor also sets the
 * vertical spacing between drawn copies. render tiles the chosen animation from the top to the
 * bottom of the bounds under a clip rectangle, and relocate moves the bounds down by param2 steps.
 */
final class AnimatedTerrain extends GameObject {
    public static AnimationPlayer waterFallAnimA;
    public static AnimationPlayer waterFallAnimB;
    public static AnimationPlayer sandAnimA;
    public static AnimationPlayer sandAnimB;
    private AnimationPlayer currentAnim;
    private int frameStep;

    protected AnimatedTerrain(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
        super(type, x, y, p3, p4, p1, p2);

        MapObject.player.refresh();
        if (StageProgress.getStageNumber() == 1) {
            if (p1 == 4) {
                // Built only while the static is null, so the first instance on a stage loads the
                // file and later ones reuse the same player.
                if (AnimatedTerrain.waterFallAnimA == null) {
                    final Animation anim = new Animation("/animation/water_fall_01");
                    AnimatedTerrain.waterFallAnimA = anim.createPlayer(0, true, 0);
                    AnimatedTerrain.waterFallAnimA.stopAutoAdvance(true);
                }
                currentAnim = AnimatedTerrain.waterFallAnimA;
                // Spacing between copies is in the bounds' units, 64 per screen pixel as render's
                // >> 6 shows: 16 << 6 = 1024 gives one copy every 16 pixels, and the other
                // waterfall uses 32 pixels.
                frameStep = 16 << 6;
            } else {
                if (AnimatedTerrain.waterFallAnimB == null) {
                    final Animation anim = new Animation("/animation/water_fall_03");
                    AnimatedTerrain.waterFallAnimB = anim.createPlayer(0, true, 0);
                    AnimatedTerrain.waterFallAnimB.stopAutoAdvance(true);
                }
                currentAnim = AnimatedTerrain.waterFallAnimB;
                frameStep = 32 << 6;
            }
        } else if (StageProgress.getStageNumber() == 5) {
            if (p1 == 12) {
                if (AnimatedTerrain.sandAnimB == null) {
                    final Animation anim = new Animation("/animation/sand_01"); 
                    AnimatedTerrain.sandAnimB = anim.createPlayer(0, true, 0); 
                    AnimatedTerrain.sandAnimB.stopAutoAdvance(true);
                }
                currentAnim = AnimatedTerrain.sandAnimB; 
            } else {
                if (AnimatedTerrain.sandAnimA == null) {
                    final Animation anim = new Animation("/animation/sand_03"); 
                    AnimatedTerrain.sandAnimA = anim.createPlayer(0, true, 0); 
                    AnimatedTerrain.sandAnimA.stopAutoAdvance(true); 
                }
                currentAnim = AnimatedTerrain.sandAnimA; 
            }
            // Both sand animations share one spacing, 96 << 6 = 6144 units, which is a copy every
            // 96 pixels.
            frameStep = 96 << 6; 
        }
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (player == MapObject.player && bounds.containsPoint(MapObject.player.getX(), MapObject.player.getY())) {
            // Only on stage 5 does medium 1 become 3 before applyTerrain runs; other medium values
            // pass through unchanged.
            if (StageProgress.getStageNumber() == 5 && MapObject.player.medium == 1) {
                MapObject.player.medium = 3;
            }
            MapObject.player.applyTerrain();
        }
    }

    @Override
    public final void render(final Painter painter) {
        // repeat the animation down the whole height of the bounds, clipped to them
        painter.setClip((bounds.left >> 6) - MapObject.cameraOrigin.x, (bounds.top >> 6) - MapObject.cameraOrigin.y, bounds.getWidth() >> 6, bounds.getHeight() >> 6);
        // Example: bounds 4096 units tall with a 1024 step draw four copies, at top, top + 1024,
        // top + 2048 and top + 3072; any copy that runs past the bottom is cut by the clip.
        for (int yInc = bounds.top; yInc < bounds.bottom; yInc += frameStep) {
            MapObject.drawSprite(painter, currentAnim, posX, yInc);
        }
        // Restores the full-screen clip so later drawing is not cut to these bounds.
        painter.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
    }

    @Override
    public final void relocate(final int x, final int y) {
        // param2 << 9 lowers the bounds by 512 units, 8 pixels, for each step of param2; x is used
        // as given.
        bounds.setPosAndSize(x, y + (param2 << 9), sizeX, sizeY);
    }

    @Override
    public final void release() {
        // Drops only this instance's reference; the shared static player stays loaded for other
        // instances.
        currentAnim = null;
    }

    public final int getLayer() {
        return 2;
    }
}
