/**
 * Large moving platform.
 *
 * <p>Travels along one axis driven by a {@link SpringMotion} mover.
 * The axis is horizontal when {@code extentX >= extentY}, vertical otherwise.
 * Stage 5 uses a second image when both reversedY and reversedX are 0.</p>
 */
final class DekaPlatform extends GameObject {

    private SpringMotion mover;
    private boolean horizontal;
    private int width;
    private int height;
    /**
     * Field initializers run after the super constructor returns, so these copy the sizeX, sizeY,
     * param1 and param2 values it stored.
     */
    private int extentX = sizeX, extentY = sizeY, reversedX = param1, reversedY = param2;

    public static Bitmap image;
    private static Bitmap altImage;

    protected DekaPlatform(int type, int x, int y, int p3, int p4, int p1, int p2) {
        super(type, x, y, p3, p4, p1, p2);
        boolean reversed = false;
        // Equal extents count as horizontal. For example, extentX 4096 and extentY 1024 give a
        // horizontal path, with the direction flag taken from reversedX only.
        if (extentX >= extentY) {
            horizontal = true;
            if (reversedX != 0) reversed = true;
        } else {
            horizontal = false;
            if (reversedY != 0) reversed = true;
        }
        mover = new SpringMotion(horizontal ? posX : posY, horizontal ? extentX : extentY, reversed);
        // The image is static, so the first platform created loads it using the stage number at
        // that moment, and later platforms reuse it.
        if (image == null) {
            try {
                image = Bitmap.loadImage(GameEngine.openResource(
                    new StringBuffer().append("/gimmick/deka_platform_")
                        .append(StageProgress.getStageNumber()).append(".png").toString()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The scaled pixel size is shifted left by 6, which multiplies it by 64 to match position
        // units. For example, a scaled width of 48 gives 3072.
        width = TrigTable.scale(image.getWidth()) << 6;
        height = TrigTable.scale(image.getHeight()) << 6;
        // Stage 5 with both params at 0 uses the second image, and that image's size replaces the
        // box size. render checks the same condition, so the drawn image and the hit box match.
        if (StageProgress.getStageNumber() == 5 && reversedY == 0 && reversedX == 0) {
            if (altImage == null) {
                try {
                    altImage = Bitmap.loadImage(GameEngine.openResource(
                        new StringBuffer().append("/gimmick/deka_platform_")
                            .append(StageProgress.getStageNumber()).append("_2.png").toString()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            width = TrigTable.scale(altImage.getWidth()) << 6;
            height = TrigTable.scale(altImage.getHeight()) << 6;
        }
    }

    public final void update() {
        int prevX = posX;
        int prevY = posY;
        // Only the travel axis follows the mover; the other coordinate keeps its spawn value.
        if (horizontal) {
            posX = mover.currentPosition();
        } else {
            posY = mover.currentPosition();
        }
        moveSteps(prevX, prevY, posX, posY);
    }

    public final void render(Painter g) {
        if (StageProgress.getStageNumber() == 5 && reversedY == 0 && reversedX == 0) {
            drawImage(g, altImage, 3);
        } else {
            drawImage(g, image, 3);
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - (width >> 1), y - (height >> 1), width, height);
    }

    public final void handleHit(Player2 player, int side) {
        // Every side is passed straight to the player's collision handling, so the platform acts
        // as solid ground.
        player.collideWith(side, this);
    }

    public final void release() {
        mover = null;
    }

    public final int getLayer() {
        return 0;
    }
}
