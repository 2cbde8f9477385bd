import javax.microedition.midlet.MIDlet;

public final class AppController implements Screen2, Updatable {

    private GloftSOAD midlet;
    public static String appVersion = "";
    public static String versionInfo = "";

    public AppController(GloftSOAD midlet) {
        this.midlet = midlet;
    }

    public void start() {
        Screen.loadResources();
        Screen.setState(0);
        String s;
        if ((s = ((MIDlet) midlet).getAppProperty("MIDlet-Version")) != null) {
            appVersion = s;
            versionInfo = s;
        }
    }

    public void pause() {
        UiLayout.clearInput();
        Screen.pause();
    }

    public void draw(Painter g) {
        g.setFont(0);
        Screen.paintScene(g);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 0, 0, 108, 120, 5, 120, 0, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 108, 0, 108, 120, 5, 120, 108, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 216, 0, 108, 120, 5, 120, 216, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 324, 0, 108, 120, 5, 120, 324, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 0, 120, 108, 120, 5, 0, 0, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 108, 120, 108, 120, 5, 0, 108, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 216, 120, 108, 120, 5, 0, 216, 20);
        GameEngine.screenGraphics.drawSprite(GameEngine.logoImage, 324, 120, 108, 120, 5, 0, 324, 20);
    }

    public void stop() {
        Screen.tick();
    }

    public void resume() {
        Screen.resume();
    }
}
