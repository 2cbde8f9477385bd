/*
 * Wraps a platform Image so the game can decode pictures from a stream or make an off-screen
 * buffer whose Painter draws into that image through its Graphics. loadImage yields null when
 * decoding fails.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Bitmap {
    protected Image image;
    public Painter canvas;

    public static final Bitmap loadImage(InputStream is) {
        Bitmap bitmap = null;
        try {
            Image img = Image.createImage(is);
            bitmap = new Bitmap();
            bitmap.image = img;
        } catch (Exception e) {
            // Silently return null on failure
        }
        // The stream is closed on both success and failure; a failed close is only logged and does
        // not change the result.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static final Bitmap createBuffer(int width, int height) {
        Bitmap bitmap = new Bitmap();
        // The buffer size is fixed at the screen resolution
        bitmap.image = Image.createImage(432, 240);
        bitmap.canvas = Painter.create(bitmap.image.getGraphics(), 432, 240);
        bitmap.canvas.setClip(0, 0, 432, 240);
        return bitmap;
    }

    public final int getWidth() { return image.getWidth(); }

    public final int getHeight() { return image.getHeight(); }
}
