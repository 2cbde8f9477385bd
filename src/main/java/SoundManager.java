/**
 * A single shared front end over TaskManager's static audio state. Music requests go to
 * TaskManager.request as paths built from a track index, effects are queued with enqueue, and the
 * enable flags and volume are written straight into TaskManager. pushBgm and resumeBgm work as a
 * pair: pushBgm plays a one-shot track and remembers the track to return to, and resumeBgm, called
 * repeatedly, restarts looping music once the one-shot has stopped.
 */
public final class SoundManager {
    private static SoundManager instance;
    private String bgmPath;
    private String bgmSubdir;
    private boolean resumePending;
    private int savedBgm;
    /**
     * Index of the last requested track, or -1 before any request.
     */
    public static byte currentBgm = -1;
    /**
     * Track indexes 0 to 16. pushBgm plays index 10 once, and resumeBgm picks 16 while the player
     * is invincible.
     */
    private String[] bgmNames = {
            "bgm_12_st1_1", "bgm_14_st2_1", "bgm_16_st3_1",
            "bgm_20_st5_1", "bgm_04_zoneselect", "bgm_33_clear1",
            "bgm_37_gameover", "bgm_305_NewRecord", "bgm_306_TimeAttackGoal",
            "bgm_29_boss1", "bgm_307_1up", "bgm_12_st1_1_fast",
            "bgm_14_st2_1_fast", "bgm_16_st3_1_fast", "bgm_20_st5_1_fast",
            "bgm_29_boss1_fast", "m_invincible"
    };
    private String[] seNames = {"se_117.wav", "se_172.wav"};

    public SoundManager() {
        this.bgmPath = "/mid/";
        this.bgmSubdir = "";
        this.resumePending = false;
        this.savedBgm = 0;
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
            instance.resumePending = false;
        }
        return instance;
    }

    public final void playBgm(int track) {
        // Builds, for example, /mid/bgm_29_boss1.mid for track 9, and always asks for looping.
        TaskManager.request(bgmPath + bgmSubdir + bgmNames[track] + ".mid", true);
        currentBgm = (byte) track;
    }

    public final void resumeBgm() {
        if (resumePending) {
            if (TaskManager.musicPlaying) {
                return;
            }
            resumePending = false;
            // Invincibility picks track 16, but an active speed-up overrides it because it is
            // checked second; otherwise the saved track plays.
            if (Player2.invincibleTime > 0) {
                savedBgm = 16;
            }
            if (Player2.speedUpTime > 0) {
                savedBgm = StageProgress.getSpeedUpBgm();
            }
            playBgmTrack(savedBgm, true);
        }
    }

    public final void playBgmTrack(int track, boolean loop) {
        String fileName = bgmPath + bgmSubdir + bgmNames[track] + ".mid";
        TaskManager.request(fileName, loop);
        currentBgm = (byte) track;
    }

    public final void stopBgm() {
        TaskManager.stopCurrent();
        resumePending = false;
    }

    public final void playSe(int effect) {
        // seNames has only indexes 0 and 1, and effects are queued only while no music is playing.
        if (effect < 2 && !TaskManager.musicPlaying) {
            TaskManager.enqueue("/se/" + seNames[effect], 1);
        }
    }

    public final void playSeNow(int effect) {
        playSe(effect);
    }

    public final void pushBgm(int track, int savedTrack) {
        playBgmTrack(10, false);
        resumePending = true;
        savedBgm = savedTrack;
    }

    private static void setBgmEnabled(boolean enabled) {
        TaskManager.musicEnabled = enabled;
        if (!enabled) {
            TaskManager.stopCurrent();
        }
    }

    private static void setSeEnabled(boolean enabled) {
        TaskManager.effectsEnabled = enabled;
        if (!enabled) {
            TaskManager.effects.removeAllElements();
        }
    }

    public static boolean isMusicPlaying() {
        return TaskManager.musicPlaying;
    }

    public final void setVolume(int volume) {
        switch (volume) {
            case 0:
                setBgmEnabled(false);
                setSeEnabled(false);
                return;

            default:
                // Levels 1 to 10 map to 10% to 100%, for example 7 gives 70, and the result goes
                // to every open player. Effects are not re-enabled here, and other values are
                // ignored.
                if (volume >= 1 && volume <= 10) {
                    setBgmEnabled(true);
                    int volumePercent = volume * 100 / 10;
                    TaskManager.volume = MathUtil.clamp(volumePercent, 0, 100);
                    for (int i = 0; i < TaskManager.players.size(); i++) {
                        ((AudioPlayer) TaskManager.players.elementAt(i)).setVolume(TaskManager.volume);
                    }
                    return;
                }
                return;
        }
    }

    public final void setSeMode(int mode) {
        switch (mode) {
            case 0:
                setSeEnabled(false);
                return;
            case 1:
                setSeEnabled(true);
                return;
            default:
                return;
        }
    }

    public final void unloadSounds() {
        for (int i = 0; i < TaskManager.players.size(); i++) {
            ((AudioPlayer) TaskManager.players.elementAt(i)).close();
        }
        TaskManager.effects.removeAllElements();
        TaskManager.pendingEffect = null;
        TaskManager.requestedMusic = null;
        TaskManager.currentMusic = null;
        // After everything is cleared, each effect file gets a new player that is deallocated and
        // then prefetched.
        for (int j = 0; j < seNames.length; j++) {
            AudioPlayer sePlayer;
            (sePlayer = TaskManager.create("/se/" + seNames[j])).deallocate();
            sePlayer.prefetch();
        }
    }
}
