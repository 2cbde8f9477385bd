import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Static helpers used all over the game: the sine/cosine table (degrees, values x100),
 * easing steps, the logical-to-device scale, drawing wrappers on Painter, and the text
 * helpers (string tables, fonts, wrapping, outlined and scrolling text).
 */
public final class TrigTable {

    // sin(a) * 100 for a = 0..90 degrees
    private static final byte[] SIN = {
        0, 2, 3, 5, 7, 9, 10, 12, 14, 16, 17, 19, 21, 22, 24, 26, 28, 29, 31, 33, 34, 36, 37, 39, 41, 42,
        44, 45, 47, 48, 50, 52, 53, 54, 56, 57, 59, 60, 62, 63, 64, 66, 67, 68, 69, 71, 72, 73, 74, 75,
        77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 87, 88, 89, 90, 91, 91, 92, 93, 93, 94, 95, 95, 96,
        96, 97, 97, 97, 98, 98, 98, 99, 99, 99, 99, 100, 100, 100, 100, 100, 100
    };

    // ---------------------------------------------------------------- trigonometry

    /** sin of an angle in degrees (any value, y down), times 100. */
    public static int sin(int angle) {
        // Java's % keeps the sign, so -30 stays -30 here and becomes 330 below.
        angle %= 360;
        if (angle < 0) {
            angle += 360;
        }
        if (angle <= 90) {
            return SIN[angle];
        }
        // The other quadrants mirror the table: sin(150) = SIN[30] = 50, sin(210) = -SIN[30] =
        // -50.
        if (angle <= 180) {
            return SIN[180 - angle];
        }
        if (angle <= 270) {
            return -SIN[angle - 180];
        }
        return -SIN[360 - angle];
    }

    /** cos of an angle in degrees, times 100. */
    public static int cos(int angle) {
        // Shifting by 90 degrees, e.g. cos(0) = sin(90) = 100.
        return sin(angle + 90);
    }

    // ---------------------------------------------------------------- easing

    /** Moves value toward target by (distance >> shift), at least minStep, without overshooting. */
    public static int approach(int value, int target, int minStep, int shift) {
        return approach(value, target, minStep, 1, shift);
    }

    /** Moves value toward target by (distance * num >> shift), at least minStep, without overshooting. */
    public static int approach(int value, int target, int minStep, int num, int shift) {
        int distance = target - value;
        if (distance == 0) {
            return target;
        }
        // Example: value 0, target 100, num 1, shift 2 gives step 25; near the target minStep
        // keeps the value moving.
        int step = Math.abs(distance) * num >> shift;
        if (step < minStep) {
            step = minStep;
        }
        // Snapping to the target keeps the last step from overshooting.
        if (step >= Math.abs(distance)) {
            return target;
        }
        return distance > 0 ? value + step : value - step;
    }

    /**
     * Moves value away from its rest position toward far, faster the farther it already is
     * ((value - rest) >> shift, at least minStep), and stops at far.
     */
    public static int depart(int value, int rest, int far, int minStep, int shift) {
        if (value == far) {
            return far;
        }
        // The step grows with the distance from rest: rest 0, value 64, shift 3 gives 8.
        int step = Math.abs(value - rest) >> shift;
        if (step < minStep) {
            step = minStep;
        }
        // far may lie on either side of rest; the result is clamped to far.
        if (far > rest) {
            value += step;
            return value > far ? far : value;
        }
        value -= step;
        return value < far ? far : value;
    }

    // ---------------------------------------------------------------- scale

    // the 432x240 logical screen is drawn 1:1 into the offscreen buffer
    private static final int SCALE_NUM = 1;
    private static final int SCALE_DEN = 1;

    /** Logical pixels (the 432x240 design frame) to device (buffer, image, touch) pixels. */
    public static int scale(int value) {
        return value * SCALE_NUM / SCALE_DEN;
    }

    /** As scale(int), for sizes; roundUp rounds a fraction up instead of down. */
    public static int roundUp(int value, boolean roundUp) {
        if (roundUp) {
            // Adding DEN - 1 rounds non-negative values up; with a 1/1 scale this returns value
            // unchanged.
            return (value * SCALE_NUM + SCALE_DEN - 1) / SCALE_DEN;
        }
        return scale(value);
    }

    /** Rounds a length up to a whole number of 40-pixel fade tiles (Screen.drawFade). */
    public static int alignUp(int value) {
        // Example: 41 becomes 80 and 40 stays 40.
        return (value + 39) / 40 * 40;
    }

    /** Device pixels (image sizes, touch positions) to logical pixels. */
    public static int unscale(int value) {
        return value * SCALE_DEN / SCALE_NUM;
    }

    // ---------------------------------------------------------------- drawing

    /** Draws a region of image with a Sprite transform; a null image draws nothing. */
    public static void drawRegion(Painter g, Bitmap image, int srcX, int srcY, int width, int height, int transform,
                                  int x, int y, int anchor) {
        if (image == null) {
            return;
        }
        g.drawSprite(image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    // ---------------------------------------------------------------- string tables

    /** Reads a UTF-8 text file through GameEngine.openResource: one entry per line, id = line number. */
    public static String[] loadStrings(String path) {
        String text = "";
        InputStream in = GameEngine.openResource(path);
        // Any exception while reading leaves text empty, so the table comes back empty.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The loop stops at end of stream (-1) and on a zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            text = new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A leading byte-order mark would otherwise become part of string 0.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        Vector lines = new Vector();
        int start = 0;
        // Blank lines stay as empty entries so ids keep matching line numbers; a final newline
        // adds no entry.
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // Lines of CRLF files lose their trailing \r.
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            lines.addElement(line);
            start = end + 1;
        }
        String[] strings = new String[lines.size()];
        lines.copyInto(strings);
        return strings;
    }

    /** Puts value in place of the "%s" placeholder of text. */
    public static String formatText(String text, String value) {
        // Only the first %s is replaced; text without one comes back unchanged.
        int at = text.indexOf("%s");
        if (at < 0) {
            return text;
        }
        return text.substring(0, at) + value + text.substring(at + 2);
    }

    // ---------------------------------------------------------------- fonts

    // font indices for setFont: 0 text, 1 highlight, 2 small, 3 small highlight, 4 special entry
    private static final int[] FONT_STYLE = {
        Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD | Font.STYLE_ITALIC
    };
    private static final int[] FONT_SIZE = {
        Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_MEDIUM
    };
    private static final Font[] fonts = new Font[FONT_STYLE.length];
    private static int fontIndex;
    private static int savedFontIndex;

    /**
     * Fonts are created on first use and cached per index.
     */
    private static Font font() {
        if (fonts[fontIndex] == null) {
            fonts[fontIndex] = Font.getFont(Font.FACE_PROPORTIONAL, FONT_STYLE[fontIndex], FONT_SIZE[fontIndex]);
        }
        return fonts[fontIndex];
    }

    public static void setFont(int index) {
        fontIndex = index;
    }

    public static void resetFont() {
        fontIndex = 0;
    }

    /** Keeps the current font and selects the text font (for measuring); popFont restores it. */
    public static void pushFont() {
        // Only one level is kept: a second pushFont before popFont overwrites the saved index.
        savedFontIndex = fontIndex;
        fontIndex = 0;
    }

    public static void popFont() {
        fontIndex = savedFontIndex;
    }

    /** Width of text from character index start in the current font. */
    public static int stringWidth(int start, String text) {
        return font().substringWidth(text, start, text.length() - start);
    }

    // ---------------------------------------------------------------- text drawing

    /** Draws text in the current colour and font; anchor as Graphics (0 = top left). */
    public static void drawString(Painter g, String text, int x, int y, int anchor) {
        Font f = font();
        // HCENTER wins over RIGHT, and VCENTER over BOTTOM and BASELINE; the text is then drawn
        // top-left.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= f.stringWidth(text) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= f.stringWidth(text);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= f.getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= f.getHeight();
        } else if ((anchor & Graphics.BASELINE) != 0) {
            y -= f.getBaselinePosition();
        }
        Graphics graphics = g.getGraphics();
        graphics.setFont(f);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws text in color with a one-pixel outline in outlineColor. */
    public static void drawText(Painter g, String text, int x, int y, int anchor, int color, int outlineColor) {
        // The outline is four one-pixel offsets drawn first, the fill on top; the colour is left
        // at color.
        g.setColor(outlineColor);
        drawString(g, text, x - 1, y, anchor);
        drawString(g, text, x + 1, y, anchor);
        drawString(g, text, x, y - 1, anchor);
        drawString(g, text, x, y + 1, anchor);
        g.setColor(color);
        drawString(g, text, x, y, anchor);
    }

    /**
     * Splits text into lines no wider than width in the current font. '|' forces a line
     * break ("||" leaves an empty line). Always returns at least one line.
     */
    public static String[] wrapText(String text, int width) {
        Font f = font();
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            // A trailing '|' adds an empty last line, and empty text gives one empty line.
            int end = text.indexOf('|', start);
            String paragraph = text.substring(start, end < 0 ? text.length() : end);
            wrapParagraph(f, paragraph, width, lines);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    private static void wrapParagraph(Font f, String text, int width, Vector lines) {
        if (text.length() == 0) {
            lines.addElement("");
            return;
        }
        int start = 0;
        int length = text.length();
        while (start < length) {
            if (f.substringWidth(text, start, length - start) <= width) {
                lines.addElement(text.substring(start));
                return;
            }
            // the last blank that still fits, else as many characters as fit
            int end = start + 1;
            int lastBlank = -1;
            // end starts one past start, so at least one character is taken even when none fits.
            while (end < length && f.substringWidth(text, start, end + 1 - start) <= width) {
                end++;
                if (text.charAt(end - 1) == ' ') {
                    lastBlank = end - 1;
                }
            }
            // A blank right after the fitting part is also a break point.
            if (end < length && text.charAt(end) == ' ') {
                lastBlank = end;
            }
            // A blank at start itself is not used, so a cut never makes an empty line.
            int cut = lastBlank > start ? lastBlank : end;
            lines.addElement(text.substring(start, cut));
            start = cut;
            // Blanks at the break are dropped so the next line does not start with them.
            while (start < length && text.charAt(start) == ' ') {
                start++;
            }
        }
    }

    // scroll state of the help text (drawWrapped / setArrows / reset)
    private static int scrollLine;
    public static boolean showLeftArrow;
    public static boolean showRightArrow;

    // the scrolling credits block (drawTextBlock): position of the text in the box and its height
    public static int creditsScrollY;
    public static int creditsHeight;

    /** Back to the first line of a text and to the start of the credits. */
    public static void reset() {
        scrollLine = 0;
        showLeftArrow = false;
        showRightArrow = false;
        creditsScrollY = 0;
    }

    /** Scrolls the help text one line forward (right/down arrow) or back (left/up arrow). */
    public static void setArrows(boolean forward, boolean back) {
        // Scrolling moves only in a direction the last drawWrapped reported as open.
        if (forward && showRightArrow) {
            scrollLine++;
        }
        if (back && showLeftArrow) {
            scrollLine--;
        }
    }

    /**
     * Draws the lines from index first that fit in height, one every lineHeight pixels.
     * With scroll, the text starts scrollLine lines further and showLeftArrow/showRightArrow
     * tell whether there is text above/below.
     */
    public static void drawWrapped(Painter g, String[] lines, int x, int y, int width, int height, int first,
                                   boolean scroll, int color, int outlineColor, int anchor) {
        // Example: height 200 shows 10 lines.
        int visible = height / Screen2.lineHeight;
        int start = first;
        if (scroll) {
            // maxScroll is negative when everything fits; the clamp to 0 after it must come
            // second.
            int maxScroll = lines.length - first - visible;
            if (scrollLine > maxScroll) {
                scrollLine = maxScroll;
            }
            if (scrollLine < 0) {
                scrollLine = 0;
            }
            start += scrollLine;
            showLeftArrow = scrollLine > 0;
            // The right arrow shows while lines remain past the visible window.
            showRightArrow = start + visible < lines.length;
        }
        for (int i = 0; i < visible && start + i < lines.length; i++) {
            drawText(g, lines[start + i], x, y + i * Screen2.lineHeight, anchor, color, outlineColor);
        }
    }

    /**
     * The credits: the text rolls up one pixel a frame inside its box and re-enters from
     * the bottom once it has left the top (the keys move creditsScrollY further).
     */
    public static void drawTextBlock(Painter g, String[] lines, int x, int y, int width, int height,
                                     int color, int outlineColor, int anchor) {
        creditsHeight = lines.length * Screen2.lineHeight;
        creditsScrollY++;
        if (creditsScrollY > creditsHeight) {
            creditsScrollY = -height;
        }
        g.setClip(x, y, width, height);
        for (int i = 0; i < lines.length; i++) {
            int lineY = y - creditsScrollY + i * Screen2.lineHeight;
            // Lines wholly outside the box are skipped; partly visible ones are clipped.
            if (lineY > y - Screen2.lineHeight && lineY < y + height) {
                drawText(g, lines[i], x, lineY, anchor, color, outlineColor);
            }
        }
        // The clip goes back to the full logical screen, not to any earlier clip.
        g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
    }
}
