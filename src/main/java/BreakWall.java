/**
 * A breakable wall made of two columns by four rows of pieces. A hit from an attacking player sets
 * it active, and update then releases the pieces one by one into a falling arc while render draws
 * each 16-by-16 part of the shared image at its own offset. A non-attacking player is blocked only
 * while the wall is still intact. onActivate puts every piece back in place so the wall can be
 * broken again.
 */
final class BreakWall extends Prop {
    public static Bitmap wallImage;

    private boolean active = false;
    private boolean done = false;
    private int brokenCount;
    private boolean reversed;
    private int limitY;
    /**
     * Each piece is indexed by column and row and holds its x, its y and its vertical speed.
     */
    private int[][][] offsets = new int[2][4][3];

    protected BreakWall(int id, int x, int y, int p3, int p4, int p1, int p2) {
        super(id, x, y, p3, p4, p1, p2);

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                offsets[i][j][0] = posX + (i << 10);
                offsets[i][j][1] = posY + (j << 10);
                // Starting at minus gravity means the first update brings the speed to zero, so
                // the piece does not move vertically on that frame.
                offsets[i][j][2] = -MapObject.gravity;
            }
        }

        // A piece counts as fallen once it is 2048 below the bottom of the 4096-high wall.
        limitY = posY + 4096 + 2048;

        if (wallImage == null) {
            try {
                wallImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/breakWall_" + StageProgress.getStageNumber() + ".png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void handleHit(Player2 player, int side) {
        if (player.isAttacking()) {
            active = true;
            done = false;

            if (side == 3)
                reversed = true;
            if (side == 2)
                reversed = false;
        } else {
            if (!active)
                player.handleHit(side, this);
        }
    }

    public final void update() {
        if (!active || done)
            return;

        int count = 0;
        done = true;

        // one more piece starts falling each frame, column by column
        columns:
        for (int i = reversed ? 0 : 1; reversed ? i < 2 : i >= 0; i += reversed ? 1 : -1) {
            for (int j = 3; j >= 0; j--) {
                offsets[i][j][0] += reversed ? (1 << 6)*50/64 : -(1 << 6)*50/64;
                offsets[i][j][2] += MapObject.gravity;
                offsets[i][j][1] += offsets[i][j][2];

                if (offsets[i][j][1] < limitY)
                    done = false;

                count++;

                // brokenCount rises by one each frame. Frames one and two move only the first
                // piece, frame three moves two, and so on until all eight move.
                if (count >= brokenCount) {
                    brokenCount++;
                    break columns;
                }
            }
        }

        // Keeps the wall running until all eight pieces have been released, even if every released
        // piece is already below limitY.
        if (brokenCount < 8 && done)
            done = false;
    }

    public final void render(Painter g) {
        drawDebugBounds(g);

        if (done)
            return;

        if (active) {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 4; j++)
                    MapObject.drawImageQuad(g, wallImage, i << 4, j << 4, 16, 16, 0, offsets[i][j][0], offsets[i][j][1], 20);
            }
        } else {
            drawImage(g, wallImage, 20);
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x, y, 2048, 4096);
    }

    public final void release() {
        offsets = null;
    }

    public final void onActivate() {
        active = false;
        done = false;
        brokenCount = 0;

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                offsets[i][j][0] = posX + (i << 10);
                offsets[i][j][1] = posY + (j << 10);
                offsets[i][j][2] = -MapObject.gravity;
            }
        }
    }
}
