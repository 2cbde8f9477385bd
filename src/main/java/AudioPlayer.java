import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * One sound file (a .mid music track or a .wav effect), played through
 * javax.microedition.media. {@link TaskManager} steps it through its states.
 * A missing file or a host that cannot play it leaves the sound silent.
 */
public final class AudioPlayer {

    /** The resource path of the sound file. */
    public String path;
    /** The priority in TaskManager's queue of effects. */
    public int priority;

    private Player player;
    private boolean looping;
    private boolean closed;
    private boolean silent;
    private int volume = 100;

    public static AudioPlayer create(String path) {
        AudioPlayer audio = new AudioPlayer();
        audio.path = path;
        return audio;
    }

    /**
     * @return 0 not realized, 1 realized, 2 prefetched (or silent),
     *         3 playing, 4 closed
     */
    public int getState() {
        // A silent sound reports 2 (prefetched), so TaskManager treats it as ready and steps on
        // without a player.
        if (silent) {
            return 2;
        }
        // With no player, close() has set closed and gives 4; a sound that was never opened gives
        // 0.
        if (player == null) {
            return closed ? 4 : 0;
        }
        switch (player.getState()) {
        case Player.REALIZED:
            return 1;
        case Player.PREFETCHED:
            return 2;
        case Player.STARTED:
            return 3;
        case Player.CLOSED:
            return 4;
        default:
            return 0;
        }
    }

    public void realize() {
        InputStream in = null;
        try {
            // A new player is built only when none exists or the old one is closed; otherwise the
            // existing player is just realized.
            if (player == null || player.getState() == Player.CLOSED) {
                in = GameEngine.openResource(path);
                if (in == null) {
                    silent = true;
                    return;
                }
                // Only the ".mid" extension picks audio/midi; every other path is opened as wave
                // audio.
                player = Manager.createPlayer(in, path.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
                // Cleared here so getState reports the new player and not the earlier close().
                closed = false;
                if (player == null || player.getState() == Player.CLOSED) {
                    silent = true;
                    return;
                }
            }
            player.realize();
        } catch (Throwable e) {
            silent = true;
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public void prefetch() {
        // Calling prefetch() first also realizes the sound; if realizing failed, silent is set and
        // the prefetch below is skipped.
        if (player == null) {
            realize();
        }
        try {
            if (!silent) {
                player.prefetch();
            }
        } catch (Throwable e) {
            silent = true;
        }
    }

    /**
     * Makes the sound ready to start at the given volume (0..100).
     */
    public void prepareStart(int volume) {
        setVolume(volume);
        try {
            if (!silent) {
                // Rewinds so every start plays from the beginning; a loop count of -1 repeats
                // until stopped.
                player.setMediaTime(0);
                if (looping) {
                    player.setLoopCount(-1);
                }
            }
        } catch (Throwable e) {
        }
    }

    public void play() {
        try {
            if (!silent) {
                player.start();
            }
        } catch (Throwable e) {
            silent = true;
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Throwable e) {
        }
    }

    public void deallocate() {
        try {
            if (player != null) {
                player.deallocate();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Frees the player; the next {@link #realize()} opens the file again.
     */
    public void close() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Throwable e) {
        }
        player = null;
        closed = true;
        // Clearing silent lets a sound that failed before try again on the next realize().
        silent = false;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Sets the volume (0..100) now and for the next start.
     */
    public void setVolume(int volume) {
        // Stored even when there is no player yet, because prepareStart applies it again before
        // the next start.
        this.volume = volume;
        try {
            if (player != null && !silent) {
                VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(this.volume);
                }
            }
        } catch (Throwable e) {
        }
    }
}
