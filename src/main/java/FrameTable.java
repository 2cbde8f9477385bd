/*
 * Keeps frame rectangles for one bitmap, each stored as four shorts. When read gets a stream, it
 * loads a count byte and then four values per frame. With no stream it makes one frame spanning
 * the whole image, so the bitmap must be set by a constructor before that call.
 */
import java.io.IOException;
import java.io.InputStream;

final class FrameTable {
    private short count;
    public short[][] entries;
    private Bitmap source;

    public FrameTable() {
    }

    public FrameTable(Bitmap source) {
        this.source = source;
    }

    public FrameTable(String imagePath) {
        source = Bitmap.loadImage(GameEngine.openResource(imagePath));
    }

    public final void read(InputStream is) throws IOException {
        if (is == null) {
            // no frame data: a single frame covering the whole image
            count = 1;
            entries = new short[count][4];

            for (int i = 0; i < count; i++) {
                entries[i][0] = 0;
                entries[i][1] = 0;
                entries[i][2] = (short)source.getWidth();
                entries[i][3] = (short)source.getHeight();
            }

            return;
        }

        // Casting to byte and adding 256 when negative maps the count into 0..255, so a byte of
        // 200 gives 200 frames rather than -56.
        int c = (byte)is.read();
        if (c < 0)
            c += 256;

        count = (short)c;
        entries = new short[count][4];

        for (int i = 0; i < count; i++) {
            // Fills the same four slots as the fallback frame (0, 0, width, height), in stream
            // order.
            for (int j = 0; j < 4; j++)
                entries[i][j] = SpriteRenderer.readShort(is);
        }
    }

    public final Bitmap getSource() {
        return source;
    }
}
