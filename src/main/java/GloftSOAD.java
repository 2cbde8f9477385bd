import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It starts the game loop once and pauses and
 * resumes it with the host.
 */
public final class GloftSOAD extends MIDlet {

    public static GloftSOAD midlet;
    private boolean loopStarted;

    public GloftSOAD() {
        // Kept in a static so the rest of the game can reach the MIDlet.
        GloftSOAD.midlet = this;
    }

    protected void startApp() {
        // The host calls startApp again after every pause; the loop is started once, and later
        // calls only resume.
        if (!loopStarted) {
            loopStarted = true;
            GameEngine.startGameLoop();
        } else {
            GameEngine.resumeGame();
        }
    }

    protected void pauseApp() {
        GameEngine.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
        // Only asks the engine to exit; unconditional is not looked at.
        GameEngine.requestExit();
    }
}
