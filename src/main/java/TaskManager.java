import java.util.Vector;

public final class TaskManager {
    static Vector entries;
    public static int level;
    public static boolean enabled;
    public static boolean running;
    public static AudioPlayer current;
    public static AudioPlayer requested;
    public static AudioPlayer queued;
    public static Vector queue;
    public static boolean restartPending;
    private static boolean busy;
    public static boolean changed;

    protected static void update() {
        int i = 0;

        for (i = 0; i < entries.size(); ++i) {
            entries.elementAt(i);
        }

        if (enabled) {
            if (restartPending) {
                stopCurrent();
            }

            if (requested != null) {
                if (current != null && !requested.mediaType.equals(current.mediaType)) {
                    current.stop2();
                    current.deallocate2();
                    current.close2();
                }

                current = requested;
                requested = null;
                busy = false;
            }

            if (current != null && (current.isLooping() || !busy)) {
                busy = advance(current);
            }

            if (current != null && !current.isLooping() && busy && current.getState() != 3) {
                changed = false;
                busy = false;
                current.deallocate2();
                current.close2();
                current = null;
            }
        }

        if (queued != null) {
            for (i = 0; i < queue.size(); ++i) {
                AudioPlayer player = (AudioPlayer) queue.elementAt(i);
                if (player.level < queued.level) {
                    queue.insertElementAt(queued, i);
                    queued = null;
                    break;
                }
            }

            if (queued != null) {
                queue.addElement(queued);
                queued = null;
            }
        }

        if (running) {
            if (queue.size() > 0) {
                AudioPlayer first = (AudioPlayer) queue.elementAt(0);
                if (advance(first)) {
                    queue.removeElementAt(0);
                }
            }
        } else {
            queue.removeAllElements();
        }

    }

    public static void request(String mediaType, boolean looping) {
        requested = null;

        int i;
        for (i = 0; i < entries.size(); ++i) {
            AudioPlayer player = (AudioPlayer) entries.elementAt(i);
            if (player.mediaType.equals(mediaType)) {
                requested = player;
                break;
            }
        }

        if (requested == null) {
            requested = create(mediaType);
        }

        requested.setLooping(looping);
        changed = true;
    }

    public static void stopCurrent() {
        if (current != null) {
            current.stop2();
            current.deallocate2();
            current.close2();
        }

        changed = false;
        busy = false;
        current = null;
        requested = null;
    }

    public static final void enqueue(String mediaType, int minLevel) {
        AudioPlayer installed = null;

        int i;

        for (i = 0; i < entries.size(); ++i) {
            AudioPlayer player = (AudioPlayer) entries.elementAt(i);
            if (player.mediaType.equals(mediaType)) {
                if (queue.contains(player)) {
                    return;
                }

                installed = player;
                break;
            }
        }

        if (installed == null) {
            installed = create(mediaType);
        }

        installed.level = minLevel;

        if (queued == null || queued.level < minLevel) {
            queued = installed;
        }

    }

    private static boolean advance(AudioPlayer player) {
        boolean loaded = false;
        switch (player.getState()) {
        case 0:
        case 4:
            player.realize2();
            break;
        case 1:
            player.prefetch2();
            break;
        case 2:
            player.start2(level);
            player.play2();
        case 3:
            loaded = true;
        }

        return loaded;
    }

    public static AudioPlayer create(String uri) {
        AudioPlayer player = AudioPlayer.create(uri);
        entries.addElement(player);
        return player;
    }
}
