import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Painter {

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
    private static boolean steep;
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
        Painter t = new Painter();
        t.canvasWidth  = width;
        t.canvasHeight = height;
        t.reset();
        t.graphics = (Graphics) g;
        t.graphics.setClip(t.clipX, t.clipY, t.clipW, t.clipH);
        return t;
    }

    public final Graphics getGraphics() { return graphics; }
    public final void reset() {
        clipX = clipY = lastX = lastY = 0;
        clipW = canvasWidth;
        clipH = canvasHeight;
        currentFont = fontSmall;
    }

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

    public final void drawImage(Bitmap image, int x, int y, int anchor) {
        applyAnchor(image.getWidth(), image.getHeight(), anchor);
        x += offsetX;
        y += offsetY;

        graphics.drawImage(image.image, x, y, 20);
    }

    // Rotated regions crossing the right or bottom clip edge are drawn in pieces
    private void drawClippedImage(Bitmap image, int x, int y, int width, int height, int rotation, int anchorX, int anchorY) 
    {
        if (rotation > 3) {
            if (anchorX >= clipX + clipW || anchorY >= clipY + clipH) {
                return;
            }

            int overflowY = anchorY + height - clipY - clipH;
            int overflowX = anchorX + width - clipX - clipW;
            int cutY = overflowY > 0 ? overflowY : 0;
            int cutX = overflowX > 0 ? overflowX : 0;
            if (cutX > 0) {
                if (rotation == 6 || rotation == 7) {
                    drawRegion(image, x, y, (width - cutX), height, rotation, anchorX, anchorY + cutX);
                    drawClippedImage(image, x + (width - cutX), y, cutX, height, rotation, anchorX, anchorY);
                } else {
                    drawRegion(image, x, y, (width - cutX), height, rotation, anchorX, anchorY);
                    drawClippedImage(image, x + (width - cutX), y, cutX, height, rotation, anchorX, anchorY + (width - cutX));
                }
                return;
            } else if (cutY > 0) {
                if (rotation == 5 || rotation == 7) {
                    drawRegion(image, x, y, width, (height - cutY), rotation, anchorX + cutY, anchorY);
                    drawClippedImage(image, x, y + (height - cutY), width, cutY, rotation, anchorX, anchorY);
                } else {
                    drawRegion(image, x, y, width, (height - cutY), rotation, anchorX, anchorY);
                    drawClippedImage(image, x, y + (height - cutY), width, cutY, rotation, anchorX + (height - cutY), anchorY);
                }
                return;
            }
        }
        drawRegion(image, x, y, width, height, rotation, anchorX, anchorY);
    }

    public final void drawSprite(Bitmap image, int srcX, int srcY, int width, int height, int rotation, int x, int y,
                                 int anchor) {
        if (rotation <= 3) {
            applyAnchor(width, height, anchor);
        } else {
            applyAnchor(height, width, anchor);
        }

        drawClippedImage(image, srcX, srcY, width, height, rotation, x + offsetX, y + offsetY);
    }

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

    public final void drawRgbBuffer(int[] pixels, int width, int height, int x, int y, int alpha, int offset,
                                    boolean flush) {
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

    public final void drawLine(int x1, int y1, int x2, int y2) {
        stepX = x1 < x2 ? 1 : -1;
        stepY = y1 < y2 ? 1 : -1;
        dx = Math.abs(x2 - x1);
        dy = Math.abs(y2 - y1);
        steep = dx - dy > 0;
        if (steep) {
            errorTerm = dx - (dy << 1);
            errorStepA = -(dy << 1);
            errorStepB = dx - dy << 1;
        } else {
            errorTerm = dy - (dx << 1);
            errorStepA = -(dx << 1);
            errorStepB = dy - dx << 1;
        }

        curX = x1;
        curY = y1;
        drawPoint(curX, curY);
        if (steep) {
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

    public final void drawRect(int x, int y, int width, int height) {
        if (width < 0 || height < 0) {
            return;
        }

        drawLine(x, y, x + width, y);
        drawLine(x, y, x, y + height);
        drawLine(x + width, y, x + width, y + height);
        drawLine(x, y + height, x + width, y + height);
    }

    public final void fillRect(int x1, int y1, int x2, int y2) {
        int x3 = x1 + x2;
        int y3 = y1 + y2;
        x1 = x1 < clipX ? clipX : x1;
        y1 = y1 < clipY ? clipY : y1;
        x3 = x3 > clipX + clipW ? clipX + clipW : x3;
        y3 = y3 > clipY + clipH ? clipY + clipH : y3;
        graphics.fillRect(x1, y1, x3 - x1, y3 - y1);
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

    public final void setFont(int size) {
        currentFont = fontFor(size);
        if (currentFont != null) {
            fontSize = size;
            graphics.setFont(currentFont);
        }
    }

    public final void drawString(String str, int x, int y, int anchor) {
        int stringwidth = stringWidth2(fontSize, str);
        int h = 0;
        switch (fontSize) {
            case 0:  h = 17; break;
            case 1:  h = 21; break;
            case 2:  h = 24; break;
            default: h = 0;  break;
        }

        applyAnchor(stringwidth, h, anchor);

        graphics.drawString(str, x + offsetX, y + offsetY + (fontSize == 0 ? 1 : 0), 20);
    }

    public static final int stringWidth2(int size, String str) {
        return fontFor(size).stringWidth(str);
    }

    private void drawRegion(Bitmap image, int x, int y, int width, int height, int rotation, int anchorX, int anchorY) {
        graphics.drawRegion(image.image, x, y, width, height, rotation, anchorX, anchorY, 20);
    }
}
