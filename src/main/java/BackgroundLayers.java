/**
 * Parallax background for the platform stage.
 *
 * <p>Draws the stage backdrop image ({@code /map/stageN_bg.png}, N = stage number) as horizontal bands with predefined
 * heights. Each band scrolls by its own share of the camera position plus
 * its own steady drift, and repeats horizontally across the view.</p>
 *
 * <h3>Layer structure</h3>
 * <p>The background is divided into 14 bands with a total height of
 * {@code 72+16+16+16+64+16+16+16+8+0+0+0+0+0 = 240} pixels.</p>
 */
final class BackgroundLayers extends GameState {

    private Bitmap backdrop;
    private int[] scrollOffsets;
    /**
     * Heights sum to 240 px; bands 9 to 13 have height 0 and cover no rows, so their drifts and
     * shifts show nothing.
     */
    private static int[] bandHeights = {72, 16, 16, 16, 64, 16, 16, 16, 8, 0, 0, 0, 0, 0};
    private static int[] bandDrifts  = {32, 16,  8,  4,  0,  0,  0,  0, 0, 0, 0, 0, 0, 0};
    private static int[] bandShifts  = {
        0,  // 0
        0,  // 1
        0,  // 2
        0,  // 3
        0,  // 4
        2,  // 5
        6,  // 6
        10, // 7
        14, // 8
        18, // 9
        22, // 10
        26, // 11
        30, // 12
        34  // 13
    };
    private static int tileWidth;

    static {
        tileWidth    = 256;
    }

    public BackgroundLayers() {
        scrollOffsets = new int[bandHeights.length];
        try {
            backdrop = Bitmap.loadImage(GameEngine.openResource("/map/stage" + StageProgress.getStageNumber() + "_bg.png"));
            // tileWidth is static, so all instances share the rounded width of the last loaded
            // backdrop; 256 holds only until one loads.
            tileWidth = TrigTable.roundUp(backdrop.getWidth(), true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void reset() {
        backdrop = null;
        scrollOffsets = null;
    }

    public final void render(Painter g) {
        int camX = MapView.getCamera().x;
        int yPos = 0;

        for (int i = 0; i < bandHeights.length; i++) {
            // Drift builds up in 1/64 px units; band 0 adds 32 per frame, which is half a pixel.
            scrollOffsets[i] += bandDrifts[i];

            // Parallax offset: camera-relative shift scaled by this layer's depth
            int parallaxShift = (camX * bandShifts[i] / 64) + (scrollOffsets[i] >> 6);

            // Tile-wrap: start at -(parallaxShift % tileWidth) and stack tiles
            int wrapOffset = -(parallaxShift % tileWidth);

            // Example: parallaxShift 300 with tileWidth 256 gives wrapOffset -44, so tiles land at
            // -44, 212, and so on until VIEW_WIDTH is covered.
            for (int tx = 0; tx < MapView.VIEW_WIDTH - wrapOffset; tx += tileWidth) {
                // Source rows equal screen rows, so each band shows the same image strip that it
                // covers on screen.
                TrigTable.drawRegion(g, backdrop, 0, yPos, tileWidth, bandHeights[i], 0, wrapOffset + tx, yPos, 20);
            }
            yPos += bandHeights[i];
        }
    }
}
