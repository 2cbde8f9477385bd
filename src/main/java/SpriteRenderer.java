/*
 * Helpers for reading 16-bit little-endian values from a stream and for drawing an image region
 * whose rotation flag bits become a drawRegion transform.
 */
import java.io.InputStream;

public final class SpriteRenderer implements Screen2 {

    public static final short[] rotationTable = new short[]{
            0x0000, 0x4000, 0x2000, 0x6000,
            0x5000, 0x7000, 0x1000, 0x3000
    };

    /**
     * First byte is the low half: bytes 0x34 then 0x12 give 0x1234. An exception leaves the result
     * 0.
     */
    public static short readShort(InputStream is) {
        short[] buf = new short[2];
        short result = 0;
        try {
            buf[0] = (short) is.read();
            buf[1] = (short) is.read();
            result = (short) ((buf[1] << 8) + buf[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void drawImageFlags(Painter g, int dstX, int dstY, Bitmap image,
                                      int srcX, int srcY, int width, int height,
                                      int rotationFlags) {
        if (null == image)
            return;

        int imgWidth  = image.getWidth();
        int imgHeight = image.getHeight();
        if (srcX >= imgWidth || srcY >= imgHeight)
            return;

        // Map internal rotation flags to drawRegion transformation constants
        int transform = 0;
        // Bit 0x1000 picks transform 6, or 7 with 0x2000, and 0x4000 then toggles 2, so 0x5000
        // gives 4. Without 0x1000, 0x2000 gives 2 and 0x4000 adds 1, so 0x6000 gives 3.
        if ((rotationFlags & 0x1000) != 0) {
            transform = 6;
            if ((rotationFlags & 0x2000) != 0) transform = 7;
            if ((rotationFlags & 0x4000) != 0) transform ^= 2;
        } else {
            if ((rotationFlags & 0x2000) != 0) transform = 2;
            if ((rotationFlags & 0x4000) != 0) transform |= 1;
        }

        // Clamp the region to the image bounds
        if (srcX + width > imgWidth)
            width = imgWidth - srcX;
        if (srcY + height > imgHeight)
            height = imgHeight - srcY;

        // Width and height were clamped first, e.g. a 64-pixel-wide image with srcX 60 and width
        // 16 draws 4 columns.
        TrigTable.drawRegion(g, image, srcX, srcY, width, height,
            transform,
            dstX, dstY, 0);
    }
}
