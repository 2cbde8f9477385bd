import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN, not the real thing. ExternalMenu is the publisher's "more games" module (Gameloft IGP),
 * outside code that is not part of this project and cannot be had. This plain stand-in has only the
 * members the menus call (TitleScreen2 states 3, 8, 9, 17 and 28). It shows a screen of its own with
 * the title it is given and leaves on the back or fire key, so that those states can be entered and left.
 *
 * Key codes of handleKey: 21 up, 32 down, 23 left, 24 right (ignored here), 25 select/fire, 26 back.
 */
public final class ExternalMenu {
    private static final int KEY_SELECT = 25;
    private static final int KEY_BACK = 26;

    private static MIDlet midlet;
    private static Canvas canvas;
    private static int width;
    private static int height;
    private static String title = "";

    public static void init(MIDlet owner, Canvas view, int w, int h) {
        midlet = owner;
        canvas = view;
        width = w;
        height = h;
    }

    // available once initialised by the menus
    public static boolean isAvailable() {
        return midlet != null;
    }

    public static boolean isAltAvailable() {
        return midlet != null;
    }

    public static void open(String name, int page) {
        title = name;
    }

    public static void openAlt() {
        title = "More games";
    }

    // returns true when the module is left
    public static boolean handleKey(int key) {
        return key == KEY_SELECT || key == KEY_BACK;
    }

    public static void paint(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        g.setColor(0xFFFFFF);
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        g.setFont(font);
        g.drawString(title, width >> 1, (height >> 1) - font.getHeight(), Graphics.TOP | Graphics.HCENTER);
        g.setFont(Font.getDefaultFont());
        g.drawString("(stand-in: fire or back to leave)", width >> 1, (height >> 1) + 8, Graphics.TOP | Graphics.HCENTER);
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }
}
