/**
 * Sand and water decoration objects.
 *
 * <p>For stage 1 (water): draws a looping waterfall animation.</p>
 * <p>For stage 5 (sand): sand animations tiled down the object's bounds,
 * chosen by flipFlag.</p>
 * <p>Touching it resets the player's motion.</p>
 */
final class SandWaterDecor extends GameObject {

    public static AnimationPlayer waterFrames;
    public static AnimationPlayer sandFrontFrames;
    public static AnimationPlayer sandBackFrames;
    public static AnimationPlayer sandBackAltFrames;

    private int tileSpacing = 3072;
    private int tileOffsetStep = -6144;
    private int flipFlag = param1, altFlag = param2;

    protected SandWaterDecor(int x, int y, int p3, int p4, int p5, int p6, int p7) {
        super(x, y, p3, p4, p5, p6, p7);

        if (StageProgress.getStageNumber() == 1) {
            if (waterFrames == null) {
                Animation anim = new Animation("/animation/water_fall_02");
                waterFrames = anim.createPlayer(0, true, 0);
                waterFrames.setLoop(true);
            }
        } else if (StageProgress.getStageNumber() == 5) {
            if (flipFlag == 1) {
                if (waterFrames == null || sandFrontFrames == null) {
                    Animation anim = new Animation("/animation/sand_06");
                    waterFrames = anim.createPlayer(1, true, 0);
                    waterFrames.setLoop(true);
                    sandFrontFrames = anim.createPlayer(0, true, 0);
                    sandFrontFrames.setLoop(true);
                }
                tileSpacing = 3072;
                tileOffsetStep = -6144;
            } else if (flipFlag == 0) {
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
            if (flipFlag == 1) {
                int yPos = bounds.top + 1024;
                while (yPos < bounds.bottom - 1536) {
                    if (yPos != bounds.top + 1024 || altFlag != 0) {
                        MapObject.drawSprite(g, waterFrames, bounds.right - 1024 + xOff, yPos);
                    } else {
                        MapObject.drawSprite(g, sandFrontFrames, bounds.right - 1024 + xOff, yPos);
                    }
                    yPos += tileSpacing;
                    xOff += tileOffsetStep;
                }
            } else {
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
        drawDebugBounds(g);
    }

    public final void handleHit(Player2 pl, int type) {
        pl.resetMotion();
    }
}
