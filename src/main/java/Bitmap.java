import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class Bitmap {
    protected Image image;
    public Painter canvas;

    public static final Bitmap loadImage(InputStream is) {
        Bitmap floater = null;
        try {
            Image img = Image.createImage(is);
            floater = new Bitmap();
            floater.image = img;
        } catch (Exception e) {
            // Silently return null on failure
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return floater;
    }

    public static final Bitmap createBuffer(int width, int height) {
        Bitmap floater = new Bitmap();
        // The buffer size is fixed at the screen resolution
        floater.image = Image.createImage(432, 240);
        floater.canvas = Painter.create(floater.image.getGraphics(), 432, 240);
        floater.canvas.setClip(0, 0, 432, 240);
        return floater;
    }

    public final int getWidth() { return image.getWidth(); }

    public final int getHeight() { return image.getHeight(); }
}
