import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

final class GameThread implements Runnable {

    @Override
    public final void run() {
        GameEngine.canvas = new MainCanvas();
        GameEngine.backBuffer = Painter.create(((MainCanvas) GameEngine.canvas).getGraphics(), 240, 432);
        GameEngine.canvas.setFullScreenMode(true);
        Display.getDisplay(GloftSOAD.midlet).setCurrent(GameEngine.canvas);
        GameEngine.running = false;
        GameEngine.listeners = new Vector<>();
        GameEngine.started = true;
        GameEngine.pauseRequested = false;
        GameEngine.startTime = System.currentTimeMillis();
        GameEngine.loadRecordStore();
        Painter.initFonts();
        TaskManager.enabled = true;
        TaskManager.restartPending = false;
        TaskManager.entries = new Vector<>();
        TaskManager.running = true;
        TaskManager.queue = new Vector<>();
        TaskManager.level = 100;
        KeyState.clearAll();
        while (!GameEngine.pauseRequested) {
            gameTick();
            // wait until at least 50 ms have passed since the last frame
            while (true) {
                try {
                    Thread.sleep(10L);
                }
                catch (Exception ex) {}
                GameEngine.elapsedTime = System.currentTimeMillis();
                if (GameEngine.musicPlayer == null || GameEngine.elapsedTime - GameEngine.startTime <= 0L || GameEngine.elapsedTime - GameEngine.startTime >= 50L) {
                    GameEngine.startTime = System.currentTimeMillis();
                    break;
                }
            }
        }
        if (GameEngine.lastError != null) {
            GameEngine.ignoreEvent(GameEngine.lastError, false);
        }
        ((MIDlet)GloftSOAD.midlet).notifyDestroyed();
    }

    private static void gameTick() {
        if (GameEngine.backBuffer != null) {
            GameEngine.backBuffer.reset();
        }
        if (GameEngine.logoImage == null) {
            GameEngine.logoImage = Bitmap.createBuffer(432, 240);
            GameEngine.screenGraphics = GameEngine.backBuffer;
            GameEngine.backBuffer = GameEngine.logoImage.canvas;
        }
        synchronized (GameEngine.gameLoop) {
            KeyState.poll();
            for (int i = 0; i < GameEngine.listeners.size(); ++i) {
                final TouchListener listener = (TouchListener) GameEngine.listeners.elementAt(i);
                listener.process();
            }
        }
        TaskManager.update();
        if (GameEngine.sfxPlayer != null) {
            GameEngine.musicPlayer = GameEngine.sfxPlayer;
            GameEngine.musicPlayer.start();
            GameEngine.sfxPlayer = null;
        }
        if (!GameEngine.running) {
            GameEngine.musicPlayer.stop();
            if (!GameEngine.pauseRequested && GameEngine.backBuffer != null) {
                GameEngine.musicPlayer.draw(GameEngine.backBuffer);
            }
        } else if (KeyState.isReleased(2112)) {
            // the pause region (or 5/FIRE) resumes
            GameEngine.resumeGame();
        }
        GameEngine.flushScreen();
    }
}
