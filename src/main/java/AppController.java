/**
 * Forwards the application's lifecycle and per-frame calls to the static Screen: start loads
 * resources before entering state 0 and records the MIDlet-Version, pause clears input before
 * pausing, and draw paints the scene and then copies the frame buffer to the screen.
 */
public final class AppController implements Screen2, Updatable {

    private GloftSOAD midlet;
    public static String appVersion = "";

    public AppController(GloftSOAD midlet) {
        this.midlet = midlet;
    }

    public void start() {
        Screen.loadResources();
        Screen.setState(0);
        String version;
        // getAppProperty gives null when the attribute is absent, so appVersion then keeps its
        // empty default.
        if ((version = midlet.getAppProperty("MIDlet-Version")) != null) {
            appVersion = version;
        }
    }

    public void pause() {
        UiLayout.clearInput();
        Screen.pause();
    }

    public void draw(Painter g) {
        g.setFont(0);
        Screen.paintScene(g);
        // The buffer goes out as eight 108-by-120 blocks; blocks from source row 0 pass 120 before
        // their source x, and blocks from source row 120 pass 0.
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 0, 0, 108, 120, 5, 120, 0, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 108, 0, 108, 120, 5, 120, 108, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 216, 0, 108, 120, 5, 120, 216, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 324, 0, 108, 120, 5, 120, 324, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 0, 120, 108, 120, 5, 0, 0, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 108, 120, 108, 120, 5, 0, 108, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 216, 120, 108, 120, 5, 0, 216, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.frameBuffer, 324, 120, 108, 120, 5, 0, 324, 20);
    }

    public void tick() {
        Screen.tick();
    }

    public void resume() {
        Screen.resume();
    }
}
