/**
 * Screen constants shared by the screens, the map view and the HUD.
 * The logical screen is 432x240 landscape (the offscreen buffer, Bitmap.createBuffer);
 * AppController rotates it onto the 240x432 portrait canvas. Several layouts were
 * ported from 240x320, hence the formulas on screenWidth/screenHeight in the callers.
 */
public interface Screen2 {
    /**
     * The logical landscape frame: callers derive layouts and clip rectangles from these two
     * values.
     */
    int screenWidth = 432;
    int screenHeight = 240;

    // a small screen layout (tighter menu spacing)
    boolean isCompact = false;

    // text: line pitch of wrapped text, and half a text line (text drawn top-anchored
    // at y - offset is centred on y)
    int lineHeight = 20;
    int textHalfHeight = 8;
    // gap under a panel title before the body text
    int textGap = 20;

    // height of the soft-key bar (at least one text line)
    int minBarHeight = 18;

    // menu panel (list) width; the credits text area has the same width
    int menuWidth = 256;
    int textAreaWidth = menuWidth;

    // the loading-screen tips panel: width, first text line under the heading, first tip line shown
    int panelWidth = 300;
    /**
     * The first tip line sits one line pitch under the heading and follows lineHeight.
     */
    int textTop = lineHeight;
    int tipFirstLine = 0;

    // row pitch of the stage list (large / small rows)
    int rowHeightLarge = 27;
    int rowHeightSmall = 24;

    // the credits text re-enters from the bottom of its box (panel height 240-60, minus 16)
    int creditsStartOffset = screenHeight - 60 - 16;

    // high-score ticker spacing correction and the records table top margin
    int centerOffset = 0;
    int topMargin = 16;
}
