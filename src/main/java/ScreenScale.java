// UiLayout lays its touch regions out for a 432x240 screen; these map them onto the logical screen.
public final class ScreenScale implements Metrics {
    private static final int BASE_WIDTH = 432;

    // a width or height of a region
    public static int scaleSize(int size) {
        return size * screenWidth / BASE_WIDTH;
    }

    // a coordinate of a region
    public static int scalePos(int pos) {
        return pos * screenWidth / BASE_WIDTH;
    }
}
