/*
 * Draws onto a platform Graphics while keeping its own clip rectangle clamped to the canvas,
 * resolving anchor flags into offsets, plotting lines point by point, and splitting rotated image
 * regions at the clip's right and bottom edges. Anchor offsets and line state are static, so each
 * draw call computes and consumes them at once and all instances share them. initFonts must run
 * before text is measured or drawn, or fontFor hands back null.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Painter {

    /**
     * Guarded by fontSmall, so the three fonts are fetched only once.
     */
    protected static final void initFonts() {
        if (fontSmall == null) {
            fontSmall  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            fontLarge  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
    }

    private static int offsetX = 0;
    private static int offsetY = 0;
    private static int stepX, stepY, dx, dy;
    private static int errorTerm, errorStepA, errorStepB;
    private static boolean xMajor;
    private static int curX, curY;

    private static final short[] mirrorTable = {0, 90, 8192, 16474, 16384, 16654, 180, 270};
    private static final byte[] rotateTable = {0, 4, 2, 6, 3, 7, 1, 5};
    private static Font fontSmall, fontMedium, fontLarge;

    private Font currentFont;
    private int fontSize;
    private int clipX, clipY;
    private int clipH, clipW;
    private int lastX, lastY;
    private int canvasHeight;
    private int canvasWidth;
    protected Graphics graphics;

    public Painter() {
    }

    public static final Painter create(Object g, int width, int height) {
        Painter painter = new Painter();
        painter.canvasWidth  = width;
        painter.canvasHeight = height;
        painter.reset();
        painter.graphics = (Graphics) g;
        painter.graphics.setClip(painter.clipX, painter.clipY, painter.clipW, painter.clipH);
        return painter;
    }

    public final Graphics getGraphics() { return graphics; }
    /**
     * Only the fields change: the Graphics clip and font stay as they were, and fontSize keeps its
     * old value even though currentFont becomes the small font.
     */
    public final void reset() {
        clipX = clipY = lastX = lastY = 0;
        clipW = canvasWidth;
        clipH = canvasHeight;
        currentFont = fontSmall;
    }

    /**
     * Clamps the request to the canvas and never yields a negative size. Example on a 432x240
     * canvas: setClip(-10, 5, 100, 300) gives x 0, y 5, width 90, height 235; an x of 500 gives
     * width 0.
     */
    public final void setClip(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        int x1 = x + width;
        int y1 = y + height;
        clipX = clipX < 0 ? 0 : clipX;
        clipY = clipY < 0 ? 0 : clipY;
        x1 = x1 > canvasWidth ? canvasWidth : x1;
        y1 = y1 > canvasHeight ? canvasHeight : y1;
        x1 = x1 < clipX ? clipX : x1;
        y1 = y1 < clipY ? clipY : y1;
        clipW = x1 - clipX;
        clipH = y1 - clipY;
        graphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * The anchor is resolved against the whole image, then drawn with anchor 20 (TOP|LEFT), so
     * Graphics applies no further adjustment.
     */
    public final void drawImage(Bitmap image, int x, int y, int anchor) {
        applyAnchor(image.getWidth(), image.getHeight(), anchor);
        x += offsetX;
        y += offsetY;

        graphics.drawImage(image.image, x, y, 20);
    }

    // Rotated regions crossing the right or bottom clip edge are drawn in pieces
    private void drawClippedImage(Bitmap image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) 
    {
        // Only transforms 4 to 7 are split; 0 to 3, and rotated regions that fit, fall through to
        // one drawRegion. A region starting at or past the right or bottom clip edge draws
        // nothing.
        if (transform > 3) {
            if (destX >= clipX + clipW || destY >= clipY + clipH) {
                return;
            }

            int overflowY = destY + height - clipY - clipH;
            int overflowX = destX + width - clipX - clipW;
            int cutY = overflowY > 0 ? overflowY : 0;
            int cutX = overflowX > 0 ? overflowX : 0;
            // Draws the leading width - cutX source columns now and passes the cutX trailing
            // columns back in, so they can still be cut on the other axis. Source columns land on
            // destination rows: transforms 6 and 7 move the leading part cutX down, the others
            // place the tail width - cutX down. Example: width 20, overflow 5 draws 15 columns,
            // then recurses on 5.
            if (cutX > 0) {
                if (transform == 6 || transform == 7) {
                    drawRegion(image, srcX, srcY, (width - cutX), height, transform, destX, destY + cutX);
                    drawClippedImage(image, srcX + (width - cutX), srcY, cutX, height, transform, destX, destY);
                } else {
                    drawRegion(image, srcX, srcY, (width - cutX), height, transform, destX, destY);
                    drawClippedImage(image, srcX + (width - cutX), srcY, cutX, height, transform, destX, destY + (width - cutX));
                }
                return;
            } else if (cutY > 0) {
                if (transform == 5 || transform == 7) {
                    drawRegion(image, srcX, srcY, width, (height - cutY), transform, destX + cutY, destY);
                    drawClippedImage(image, srcX, srcY + (height - cutY), width, cutY, transform, destX, destY);
                } else {
                    drawRegion(image, srcX, srcY, width, (height - cutY), transform, destX, destY);
                    drawClippedImage(image, srcX, srcY + (height - cutY), width, cutY, transform, destX + (height - cutY), destY);
                }
                return;
            }
        }
        drawRegion(image, srcX, srcY, width, height, transform, destX, destY);
    }

    public final void drawSprite(Bitmap image, int srcX, int srcY, int width, int height, int transform, int x, int y,
                                 int anchor) {
        // Transforms above 3 are anchored with width and height swapped, matching the turned
        // footprint.
        if (transform <= 3) {
            applyAnchor(width, height, anchor);
        } else {
            applyAnchor(height, width, anchor);
        }

        drawClippedImage(image, srcX, srcY, width, height, transform, x + offsetX, y + offsetY);
    }

    /**
     * Bits follow the Graphics anchor constants HCENTER 1, RIGHT 8, VCENTER 2, BOTTOM 32;
     * centering wins when both bits of an axis are set, and no bit means left or top. Example:
     * width 17, height 24, anchor 33 gives offsets -8 and -24.
     */
    private static void applyAnchor(int width, int height, int anchor) {
        offsetX = 0;
        offsetY = 0;
        if ((anchor & 1) != 0) {
            offsetX -= width >> 1;
        } else if ((anchor & 8) != 0) {
            offsetX -= width;
        }

        if ((anchor & 2) != 0) {
            offsetY -= height >> 1;
        } else if ((anchor & 32) != 0) {
            offsetY -= height;
        }
    }

    public final void drawRgbBuffer(int[] pixels, int offset, int scanLength, int x, int y, int width, int height,
                                    boolean processAlpha) {
        // Always draws a 40x40 block with alpha processing (cut at the canvas edge: the host's drawRGB does not clip)
        graphics.drawRGB(pixels, 0, 40, x, y, Math.min(40, canvasWidth - x), Math.min(40, canvasHeight - y), true);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void setRed(int red, int green, int blue) {
        graphics.setColor(255 << 16);
    }

    private void drawPoint(int x, int y) {
        graphics.drawLine(x, y, x, y);
    }

    /**
     * Every step moves one unit on the longer axis, and on the shorter one too when errorTerm is
     * not positive, so the loop ends exactly on the endpoint. Example (0,0) to (4,2): errorTerm 0,
     * steps -4 and 4, plotting (0,0), (1,1), (2,1), (3,2), (4,2).
     */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        stepX = x1 < x2 ? 1 : -1;
        stepY = y1 < y2 ? 1 : -1;
        dx = Math.abs(x2 - x1);
        dy = Math.abs(y2 - y1);
        // Equal dx and dy take the y-major branch, where errorStepB is 0 and errorTerm is -dx, so
        // every step is diagonal.
        xMajor = dx - dy > 0;
        if (xMajor) {
            errorTerm = dx - (dy << 1);
            errorStepA = -(dy << 1);
            // Shift binds looser than minus, so this is (dx - dy) * 2.
            errorStepB = dx - dy << 1;
        } else {
            errorTerm = dy - (dx << 1);
            errorStepA = -(dx << 1);
            errorStepB = dy - dx << 1;
        }

        curX = x1;
        curY = y1;
        drawPoint(curX, curY);
        if (xMajor) {
            while (curX != x2) {
                if (errorTerm > 0) {
                    errorTerm += errorStepA;
                    curX += stepX;
                } else {
                    errorTerm += errorStepB;
                    curX += stepX;
                    curY += stepY;
                }

                drawPoint(curX, curY);
            }
        } else {
            while (curY != y2) {
                if (errorTerm > 0) {
                    errorTerm += errorStepA;
                    curY += stepY;
                } else {
                    errorTerm += errorStepB;
                    curX += stepX;
                    curY += stepY;
                }

                drawPoint(curX, curY);
            }
        }
    }

    /**
     * Negative sizes draw nothing; each edge goes through drawLine, so corner points are plotted
     * twice.
     */
    public final void drawRect(int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            return;
        }

        drawLine(x, y, x + width, y);
        drawLine(x, y, x, y + height);
        drawLine(x + width, y, x + width, y + height);
        drawLine(x, y + height, x + width, y + height);
    }

    /**
     * Clamps to the stored clip; a rectangle wholly outside yields a zero or negative size, which
     * Graphics.fillRect draws as nothing.
     */
    public final void fillRect(int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        x = x < clipX ? clipX : x;
        y = y < clipY ? clipY : y;
        right = right > clipX + clipW ? clipX + clipW : right;
        bottom = bottom > clipY + clipH ? clipY + clipH : bottom;
        graphics.fillRect(x, y, right - x, bottom - y);
    }

    public final void fillCircle(int x, int y, int dx, int dy, int lod, int detail) {
        // Filled circle = fillArc with 360 degrees
        graphics.fillArc(x, y, 16, 16, 0, 360);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int stroke) {
        graphics.fillRoundRect(x, y, width, height, 16, 16);
    }

    private static Font fontFor(int size) {
        switch (size) {
            case 0:  return fontSmall;
            case 1:  return fontMedium;
            case 2:  return fontLarge;
            default: return null;
        }
    }

    /**
     * An unknown size sets currentFont to null but leaves fontSize and the Graphics font
     * unchanged.
     */
    public final void setFont(int size) {
        currentFont = fontFor(size);
        if (currentFont != null) {
            fontSize = size;
            graphics.setFont(currentFont);
        }
    }

    /**
     * Anchoring uses fixed heights per size rather than font metrics, and the small font is nudged
     * 1 pixel down. Example: size 1 with anchor 3 gives offsetY -10.
     */
    public final void drawString(String str, int x, int y, int anchor) {
        int width = stringWidth(fontSize, str);
        int height = 0;
        switch (fontSize) {
            case 0:  height = 17; break;
            case 1:  height = 21; break;
            case 2:  height = 24; break;
            default: height = 0;  break;
        }

        applyAnchor(width, height, anchor);

        graphics.drawString(str, x + offsetX, y + offsetY + (fontSize == 0 ? 1 : 0), 20);
    }

    public static final int stringWidth(int size, String str) {
        return fontFor(size).stringWidth(str);
    }

    private void drawRegion(Bitmap image, int srcX, int srcY, int width, int height, int transform, int destX, int destY) {
        graphics.drawRegion(image.image, srcX, srcY, width, height, transform, destX, destY, 20);
    }
}
