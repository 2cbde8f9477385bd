/*
 * Static audio scheduler stepped by update each frame: one music track plus a queue of sound
 * effects kept in descending priority. Every AudioPlayer is cached in players by path and reused.
 * request and enqueue only record intent; update swaps in requested music, merges the pending
 * effect and drives players through advance, one state step per call. players and effects must
 * exist before any of these run.
 */
import java.util.Vector;

public final class TaskManager {
    static Vector players;
    public static int volume;
    public static boolean musicEnabled;
    public static boolean effectsEnabled;
    public static AudioPlayer currentMusic;
    public static AudioPlayer requestedMusic;
    public static AudioPlayer pendingEffect;
    public static Vector effects;
    public static boolean musicSuspended;
    private static boolean musicStarted;
    public static boolean musicPlaying;

    protected static void update() {
        int i = 0;

        if (musicEnabled) {
            // musicSuspended is not cleared here, so each update drops current and requested music
            // while it stays set.
            if (musicSuspended) {
                stopCurrent();
            }

            if (requestedMusic != null) {
                // Requesting the playing path reuses that player without stopping it; either way
                // musicStarted resets so advance runs on it again.
                if (currentMusic != null && !requestedMusic.path.equals(currentMusic.path)) {
                    currentMusic.stop();
                    currentMusic.deallocate();
                    currentMusic.close();
                }

                currentMusic = requestedMusic;
                requestedMusic = null;
                musicStarted = false;
            }

            if (currentMusic != null && (currentMusic.isLooping() || !musicStarted)) {
                musicStarted = advance(currentMusic);
            }

            // Once a non-looping track has started and its state moves off 3, it is freed and
            // currentMusic cleared.
            if (currentMusic != null && !currentMusic.isLooping() && musicStarted && currentMusic.getState() != 3) {
                musicPlaying = false;
                musicStarted = false;
                currentMusic.deallocate();
                currentMusic.close();
                currentMusic = null;
            }
        }

        if (pendingEffect != null) {
            for (i = 0; i < effects.size(); ++i) {
                AudioPlayer player = (AudioPlayer) effects.elementAt(i);
                // Inserts before the first lower priority, so equal priorities keep arrival order:
                // [5, 3] plus 4 gives [5, 4, 3], plus 3 gives [5, 3, 3].
                if (player.priority < pendingEffect.priority) {
                    effects.insertElementAt(pendingEffect, i);
                    pendingEffect = null;
                    break;
                }
            }

            if (pendingEffect != null) {
                effects.addElement(pendingEffect);
                pendingEffect = null;
            }
        }

        if (effectsEnabled) {
            if (effects.size() > 0) {
                AudioPlayer first = (AudioPlayer) effects.elementAt(0);
                // Only the head is advanced; it leaves the queue in the update where advance
                // reports it started.
                if (advance(first)) {
                    effects.removeElementAt(0);
                }
            }
        } else {
            effects.removeAllElements();
        }

    }

    public static void request(String path, boolean looping) {
        requestedMusic = null;

        int i;
        for (i = 0; i < players.size(); ++i) {
            AudioPlayer player = (AudioPlayer) players.elementAt(i);
            if (player.path.equals(path)) {
                requestedMusic = player;
                break;
            }
        }

        if (requestedMusic == null) {
            requestedMusic = create(path);
        }

        requestedMusic.setLooping(looping);
        musicPlaying = true;
    }

    public static void stopCurrent() {
        if (currentMusic != null) {
            currentMusic.stop();
            currentMusic.deallocate();
            currentMusic.close();
        }

        musicPlaying = false;
        musicStarted = false;
        currentMusic = null;
        requestedMusic = null;
    }

    /**
     * A path already waiting in effects is ignored. Otherwise the player's priority is set, and it
     * becomes pendingEffect only when none is pending or it is strictly higher, so of several
     * calls in one frame the first highest wins.
     */
    public static final void enqueue(String path, int priority) {
        AudioPlayer effect = null;

        int i;

        for (i = 0; i < players.size(); ++i) {
            AudioPlayer player = (AudioPlayer) players.elementAt(i);
            if (player.path.equals(path)) {
                if (effects.contains(player)) {
                    return;
                }

                effect = player;
                break;
            }
        }

        if (effect == null) {
            effect = create(path);
        }

        effect.priority = priority;

        if (pendingEffect == null || pendingEffect.priority < priority) {
            pendingEffect = effect;
        }

    }

    /**
     * One step per call: states 0 and 4 realize, 1 prefetches, 2 applies volume and plays then
     * falls through to 3, which reports true; any other state reports false.
     */
    private static boolean advance(AudioPlayer player) {
        boolean loaded = false;
        switch (player.getState()) {
        case 0:
        case 4:
            player.realize();
            break;
        case 1:
            player.prefetch();
            break;
        case 2:
            player.prepareStart(volume);
            player.play();
        case 3:
            loaded = true;
        }

        return loaded;
    }

    public static AudioPlayer create(String uri) {
        AudioPlayer player = AudioPlayer.create(uri);
        players.addElement(player);
        return player;
    }
}
