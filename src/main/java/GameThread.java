/*
 * Sets up the display canvas, the drawing buffer, engine state and audio state, then runs the game
 * loop on this thread until an exit is requested. Each pass calls gameTick, which polls input,
 * swaps in any pending controller, ticks and draws the controller unless paused, and flushes the
 * screen; the loop then throttles to a 50 ms frame. On exit, any recorded error is passed to
 * GameEngine.ignoreEvent before the MIDlet is destroyed.
 */
import java.util.Vector;

import javax.microedition.lcdui.Display;

final class GameThread implements Runnable {

    @Override
    public final void run() {
        GameEngine.canvas = new MainCanvas();
        GameEngine.backBuffer = Painter.create(((MainCanvas) GameEngine.canvas).getGraphics(), 240, 432);
        GameEngine.canvas.setFullScreenMode(true);
        Display.getDisplay(GloftSOAD.midlet).setCurrent(GameEngine.canvas);
        GameEngine.paused = false;
        GameEngine.listeners = new Vector<>();
        GameEngine.started = true;
        GameEngine.exitRequested = false;
        GameEngine.frameStartTime = System.currentTimeMillis();
        GameEngine.loadRecordStore();
        Painter.initFonts();
        TaskManager.musicEnabled = true;
        TaskManager.musicSuspended = false;
        TaskManager.players = new Vector<>();
        TaskManager.effectsEnabled = true;
        TaskManager.effects = new Vector<>();
        TaskManager.volume = 100;
        KeyState.clearAll();
        while (!GameEngine.exitRequested) {
            gameTick();
            // wait until at least 50 ms have passed since the last frame
            while (true) {
                try {
                    Thread.sleep(10L);
                }
                catch (Exception ex) {}
                GameEngine.currentTime = System.currentTimeMillis();
                // Sleeps go in 10 ms steps, so after a 20 ms tick the loop sleeps three times (30,
                // 40, 50 ms). With no controller yet, or a clock that did not advance, it goes on
                // after a single sleep.
                if (GameEngine.controller == null || GameEngine.currentTime - GameEngine.frameStartTime <= 0L || GameEngine.currentTime - GameEngine.frameStartTime >= 50L) {
                    GameEngine.frameStartTime = System.currentTimeMillis();
                    break;
                }
            }
        }
        if (GameEngine.lastError != null) {
            GameEngine.ignoreEvent(GameEngine.lastError, false);
        }
        GloftSOAD.midlet.notifyDestroyed();
    }

    private static void gameTick() {
        if (GameEngine.backBuffer != null) {
            GameEngine.backBuffer.reset();
        }
        // On the first tick only, the display graphics are kept as screenGraphics, and all later
        // drawing goes to the off-screen frame buffer.
        if (GameEngine.frameBuffer == null) {
            GameEngine.frameBuffer = Bitmap.createBuffer(432, 240);
            GameEngine.screenGraphics = GameEngine.backBuffer;
            GameEngine.backBuffer = GameEngine.frameBuffer.canvas;
        }
        // Key polling and the touch listeners run while holding the gameLoop monitor.
        synchronized (GameEngine.gameLoop) {
            KeyState.poll();
            for (int i = 0; i < GameEngine.listeners.size(); ++i) {
                final TouchListener listener = (TouchListener) GameEngine.listeners.elementAt(i);
                listener.process();
            }
        }
        TaskManager.update();
        // A pending controller replaces the current one and is started before its first tick. tick
        // therefore needs a controller installed by this point.
        if (GameEngine.pendingController != null) {
            GameEngine.controller = GameEngine.pendingController;
            GameEngine.controller.start();
            GameEngine.pendingController = null;
        }
        if (!GameEngine.paused) {
            GameEngine.controller.tick();
            if (!GameEngine.exitRequested && GameEngine.backBuffer != null) {
                GameEngine.controller.draw(GameEngine.backBuffer);
            }
        } else if (KeyState.isReleased(2112)) {
            // the pause region (or 5/FIRE) resumes
            GameEngine.resumeGame();
        }
        GameEngine.flushScreen();
    }
}
