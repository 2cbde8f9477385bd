// UiLayout lays its touch regions out for a 432x240 screen; these map them onto the logical screen.
public final class ScreenScale implements Metrics {
    private static final int BASE_WIDTH = 432;

    // a width, height or coordinate of a region
    public static int scaleSize(int size) {
        return size * screenWidth / BASE_WIDTH;
    }
}
