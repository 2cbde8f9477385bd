/*
 * Static hub for the whole game: it holds the screen buffers and the active controller, starts the
 * game loop thread and pauses or resumes play. It also forwards pointer events to registered touch
 * listeners, opens bundled resources and keeps a key-to-bytes cache saved into one record of the
 * "rms" record store. Pause and resume both lock on the gameLoop object and do nothing until
 * started is set. loadRecordStore must run before getCachedRecord or cacheRecord, because both use
 * recordCache directly and it stays null until then. The notify methods use listeners without a
 * null check, while addListener and removeListener do nothing when it is null.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public final class GameEngine {
    public static Bitmap frameBuffer;
    public static Painter screenGraphics;
    public static Painter backBuffer;
    public static boolean paused;
    public static long frameStartTime;
    public static long currentTime;
    public static boolean exitRequested;
    public static Updatable controller;
    /**
     * Set by startGameLoop to a new AppController. It is separate from controller, which is the
     * one pauseGame and resumeGame act on.
     */
    public static Updatable pendingController;

    /** The listeners */
    public static Vector listeners; //<TouchListener>
    /**
     * Added as a listener when play pauses and removed again on resume.
     */
    private static Storage resumeButton;
    public static boolean started;
    /**
     * The pause lock.
     */
    protected static Runnable gameLoop;
    static {
        gameLoop = new GameThread();
    }

    protected static Canvas canvas;

    public static String lastError;
    /**
     * Written as the first record when the store has none; read back, its four zero bytes give an
     * entry count of zero.
     */
    private static byte[] emptyRecord = {0, 0, 0, 0};
    /**
     * Null until loadRecordStore runs. After that it holds the entries read from record 1 plus any
     * added through cacheRecord.
     */
    private static Hashtable recordCache;
    private static RecordStore recordStore;

    public static final void flushScreen()
    {
        ((MainCanvas)GameEngine.canvas).flushGraphics();
    }

    /**
     * Forwards a pointer press to all listeners.
     */
    public static final void notifyPointerPressed(int x, int y)
    {
        // The size is read again on each pass, so a listener added during dispatch is called as
        // well. Every listener gets 0 as the first argument.
        for (int i = 0; i < GameEngine.listeners.size(); i++)
        {
            ((TouchListener)GameEngine.listeners.elementAt(i)).onPress(0, x, y);
        }
    }

    /**
     * Forwards a pointer release to all listeners.
     */
    public static final void notifyPointerReleased(int x, int y)
    {
        for (int i = 0; i < GameEngine.listeners.size(); i++)
        {
            ((TouchListener)GameEngine.listeners.elementAt(i)).onRelease(0, x, y);
        }
    }

    /**
     * Forwards a pointer drag to all listeners.
     */
    public static final void notifyPointerDragged(int x, int y)
    {
        for (int i = 0; i < GameEngine.listeners.size(); i++)
        {
            ((TouchListener)GameEngine.listeners.elementAt(i)).onDrag(0, x, y);
        }
    }

    /**
     * Does nothing.
     */
    public static final void ignoreEvent(String eventName, boolean param)
    {
    }

    /**
     * Creates the application controller and starts the game loop thread.
     */
    public static final void startGameLoop() {
        // The controller is only queued here. The thread started next runs the shared GameThread
        // instance, and that same object serves as the pause and resume lock.
        GameEngine.pendingController = new AppController(GloftSOAD.midlet);
        new Thread(GameEngine.gameLoop).start();
    }

    /**
     * Pauses the playing.
     *
     * @see #resumeGame
     */
    public static final void pauseGame()
    {
        synchronized (GameEngine.gameLoop)
        {
            // do nothing when already paused
            if (!GameEngine.started || GameEngine.paused)
            {
                return;
            }

            // Held keys are cleared so no key stays pressed across the pause.
            KeyState.clearAll();

            // When the flag is already set, nothing is stopped again.
            if (!TaskManager.musicSuspended)
            {
                TaskManager.stopCurrent();
                TaskManager.musicSuspended = true;
            }

            // pause the screens
            if (GameEngine.controller != null)
            {
                GameEngine.controller.pause();
            }

            GameEngine.paused = true;

            // Listeners are refreshed after paused is set, so they see the paused state. The
            // resume button is added afterwards and gets its own refresh inside addListener.
            for (int i = 0; i < GameEngine.listeners.size(); i++)
            {
                ((TouchListener)GameEngine.listeners.elementAt(i)).refresh();
            }

            // show the dialog
            GameEngine.addListener(GameEngine.resumeButton = new Storage(0, 190, 100, 50, 2112));
        }
    }

    /**
     * Resumes the playing.
     *
     * @see #pauseGame
     */
    public static final void resumeGame()
    {
        synchronized (GameEngine.gameLoop)
        {
            // do nothing if not paused
            if (!GameEngine.started || !GameEngine.paused)
            {
                return;
            }

            KeyState.clearAll();

            // Only the flag is cleared here; no music track is started.
            TaskManager.musicSuspended = false;

            // resume the screens
            if (GameEngine.controller != null)
            {
                GameEngine.controller.resume();
            }

            GameEngine.paused = false;

            for (int i = 0; i < GameEngine.listeners.size(); i++)
            {
                ((TouchListener)GameEngine.listeners.elementAt(i)).refresh();
            }

            // hide the dialog
            GameEngine.removeListener(GameEngine.resumeButton);
        }
    }

    /**
     * Asks the game loop to end (the MIDlet is destroyed after it).
     */
    public static final void requestExit()
    {
        GameEngine.exitRequested = true;
    }

    /**
     * Adds a listener to the listeners that get notified of events.
     *
     * @param listener the listener
     */
    public static final void addListener(TouchListener listener)
    {
        // A listener that is already present is ignored, so adding it twice cannot deliver each
        // event twice.
        if (GameEngine.listeners != null && !GameEngine.listeners.contains(listener))
        {
            listener.refresh();
            GameEngine.listeners.addElement(listener);
        }
    }

    /**
     * Removes a listener.
     *
     * @param listener the listener
     * @see #addListener
     */
    public static final void removeListener(TouchListener listener)
    {
        if (GameEngine.listeners != null){
            GameEngine.listeners.removeElement(listener);
        }
    }

    public static final InputStream openResource(String name)
    {
        InputStream stream = null;
        try {
            // Looks the name up through the class of the Runtime object. The result is null when
            // no such resource exists, and also when the lookup throws, after the name has been
            // printed.
            stream = Runtime.getRuntime().getClass().getResourceAsStream(name);
        }
        catch(Exception e) {
            System.out.println(new StringBuffer().append("Error on loading: ").append(name).toString());
        }

        return stream;
    }

    public static final byte[] getCachedRecord(String key) {
        byte[] record = (byte[])GameEngine.recordCache.get(key);
        return record;
    }

    // Stores the entry and writes the whole cache into the first record.
    public static final void cacheRecord(String key, byte[] data) {
        // The cache is updated first, so the new value stays in memory even if writing to the
        // store fails.
        GameEngine.recordCache.put(key, data);
        DataOutputStream out = null;
        ByteArrayOutputStream buffer = null;
        try {
            GameEngine.recordStore = RecordStore.openRecordStore("rms", true);
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);
            // Layout: an int entry count, then for each entry a UTF name, an int length and the
            // bytes. One entry named "A" holding 3 bytes takes 4 + 3 + 4 + 3 = 14 bytes.
            out.writeInt(GameEngine.recordCache.size());
            Enumeration keys = GameEngine.recordCache.keys();
            int i = 0;
            while(i < GameEngine.recordCache.size()) {
                String name = (String)keys.nextElement();
                byte[] value = (byte[])GameEngine.recordCache.get(name);
                out.writeUTF(name);
                out.writeInt(value.length);
                out.write(value);
                ++i;
            }

            out.flush();
            byte[] bytes = buffer.toByteArray();
            // The whole cache replaces record 1, which loadRecordStore adds when the store is
            // empty.
            GameEngine.recordStore.setRecord(1, bytes, 0, bytes.length);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Each close has its own try, so one close that throws does not skip the others.
        try {
            GameEngine.recordStore.closeRecordStore();
        }
        catch(Exception e) {
        }

        try {
            out.close();
        }
        catch(Exception e) {
        }

        try {
            buffer.close();
        }
        catch(Exception e) {
        }
    }

    // Reads all entries of the first record into the cache, creating the record if missing.
    public static final void loadRecordStore() {
        // Loading happens only on the first call; later calls keep the cache as it is.
        if(GameEngine.recordCache == null) {
            GameEngine.recordCache = new Hashtable();
            DataInputStream in = null;
            ByteArrayInputStream buffer = null;
            try {
                GameEngine.recordStore = RecordStore.openRecordStore("rms", true);
                if(GameEngine.recordStore.getNumRecords() <= 0) {
                    GameEngine.recordStore.addRecord(GameEngine.emptyRecord, 0, GameEngine.emptyRecord.length);
                }

                byte[] record = GameEngine.recordStore.getRecord(1);
                buffer = new ByteArrayInputStream(record);
                in = new DataInputStream(buffer);
                int count = in.readInt();
                int i = 0;
                while(i < count) {
                    String name = in.readUTF();
                    int read = 0;
                    byte[] value = new byte[in.readInt()];
                    while((read = in.read(value, read, value.length - read)) < value.length) {
                    }

                    GameEngine.recordCache.put(name, value);
                    ++i;
                }
            }
            catch(Exception e) {
                // After a read error, the entries read before it stay in the cache and the rest
                // are not loaded.
                e.printStackTrace();
            }

            try {
                GameEngine.recordStore.closeRecordStore();
            }
            catch(Exception e) {
            }

            try {
                in.close();
            }
            catch(Exception e) {
            }

            try {
                buffer.close();
            }
            catch(Exception e) {
            }
        }
    }
}
