/**
 * Sand and water decoration objects.
 *
 * <p>For stage 1 (water): draws a looping waterfall animation.</p>
 * <p>For stage 5 (sand): sand animations tiled down the object's bounds,
 * chosen by sandPattern.</p>
 * <p>Touching it resets the player's motion.</p>
 */
final class SandWaterDecor extends GameObject {

    /**
     * These players are static and shared by every decoration, and they are created only while
     * null. In stage 5, pattern 1 stores its sand_06 animation 1 in waterFrames.
     */
    public static AnimationPlayer waterFrames;
    public static AnimationPlayer sandFrontFrames;
    public static AnimationPlayer sandBackFrames;
    public static AnimationPlayer sandBackAltFrames;

    /**
     * tileSpacing is the vertical step between tiles and tileOffsetStep is the horizontal shift
     * per tile. The defaults match pattern 1.
     */
    private int tileSpacing = 3072;
    private int tileOffsetStep = -6144;
    /**
     * As field initializers, these copy param1 and param2 after the super constructor has run.
     */
    private int sandPattern = param1, plainFirstRow = param2;

    protected SandWaterDecor(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);

        if (StageProgress.getStageNumber() == 1) {
            if (waterFrames == null) {
                Animation anim = new Animation("/animation/water_fall_02");
                waterFrames = anim.createPlayer(0, true, 0);
                waterFrames.setLoop(true);
            }
        } else if (StageProgress.getStageNumber() == 5) {
            // Pattern 1 steps 3072 down and 6144 left per tile. Pattern 0 steps 4096 down and 4096
            // right. Any other value keeps the defaults, and render then uses the pattern 0 path.
            if (sandPattern == 1) {
                if (waterFrames == null || sandFrontFrames == null) {
                    Animation anim = new Animation("/animation/sand_06");
                    waterFrames = anim.createPlayer(1, true, 0);
                    waterFrames.setLoop(true);
                    sandFrontFrames = anim.createPlayer(0, true, 0);
                    sandFrontFrames.setLoop(true);
                }
                tileSpacing = 3072;
                tileOffsetStep = -6144;
            } else if (sandPattern == 0) {
                if (sandBackFrames == null || sandBackAltFrames == null) {
                    Animation anim = new Animation("/animation/sand_04");
                    sandBackFrames = anim.createPlayer(0, true, 0);
                    sandBackFrames.setLoop(true);
                    sandBackAltFrames = anim.createPlayer(1, true, 0);
                    sandBackAltFrames.setLoop(true);
                }
                tileSpacing = 4096;
                tileOffsetStep = 4096;
            }
        }
    }

    public final void render(Painter g) {
        if (StageProgress.getStageNumber() == 1) {
            draw(g, waterFrames);
        } else if (StageProgress.getStageNumber() == 5) {
            int xOff = 0;
            if (sandPattern == 1) {
                // Tiles start 1024 below the top and stop before bottom minus 1536. For example,
                // with top 0 and bottom 8192, rows fall at 1024 and 4096, with x at right-1024
                // then right-7168. The first row uses sandFrontFrames only when plainFirstRow is
                // 0.
                int yPos = bounds.top + 1024;
                while (yPos < bounds.bottom - 1536) {
                    if (yPos != bounds.top + 1024 || plainFirstRow != 0) {
                        MapObject.drawSprite(g, waterFrames, bounds.right - 1024 + xOff, yPos);
                    } else {
                        MapObject.drawSprite(g, sandFrontFrames, bounds.right - 1024 + xOff, yPos);
                    }
                    yPos += tileSpacing;
                    xOff += tileOffsetStep;
                }
            } else {
                // Bounds are converted to screen pixels (shifted right by 6, minus the camera
                // origin) and the drawing is clipped to them, so shifted tiles cannot spill
                // outside. The clip is reset to the full screen afterwards.
                int dx = (bounds.left >> 6) - MapObject.cameraOrigin.x;
                int dy = (bounds.top >> 6) - MapObject.cameraOrigin.y;
                g.setClip(dx, dy, bounds.getWidth() >> 6, bounds.getHeight() >> 6);
                int yPos = bounds.top + 1024;
                while (yPos < bounds.bottom) {
                    MapObject.drawSprite(g, sandBackFrames, bounds.left + xOff, yPos);
                    yPos += tileSpacing;
                    xOff += tileOffsetStep;
                }
                g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
            }
        }
        // The debug outline is drawn whatever the stage.
        drawDebugBounds(g);
    }

    public final void handleHit(Player2 player, int side) {
        // Contact on any side resets the player's motion.
        player.resetMotion();
    }
}
