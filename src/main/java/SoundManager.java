public final class SoundManager {
    private static SoundManager instance;
    private String bgmPath;
    private String bgmSubdir;
    private boolean bgmPlaying;
    private int savedBgm;
    public static byte currentBgm = -1;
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
        int[] volumeSteps = {0, 25, 60, 95};
        this.bgmPath = "/mid/";
        this.bgmSubdir = "";
        this.bgmPlaying = false;
        this.savedBgm = 0;
    }

    public static SoundManager getInstance() {
        if (instance == null) {
            SoundManager manager = new SoundManager();
            instance = manager;
            instance.bgmPlaying = false;
        }
        return instance;
    }

    public final void playBgm(int level) {
        int j = level;
        TaskManager.request(bgmPath + bgmSubdir + bgmNames[j] + ".mid", true);
        currentBgm = (byte) level;
    }

    public final void resumeBgm() {
        if (bgmPlaying) {
            if (TaskManager.changed) {
                return;
            }
            bgmPlaying = false;
            if (Player2.invincibleTime > 0) {
                savedBgm = 16;
            }
            if (Player2.speedUpTime > 0) {
                savedBgm = StageProgress.getSpeedUpBgm();
            }
            playBgmTrack(savedBgm, true);
        }
    }

    public final void playBgmTrack(int level, boolean loop) {
        int track = level;
        String fileName = bgmPath + bgmSubdir + bgmNames[track] + ".mid";
        boolean loopFlag = loop;
        TaskManager.request(fileName, loopFlag);
        currentBgm = (byte) track;
    }

    public final void stopBgm() {
        TaskManager.stopCurrent();
        bgmPlaying = false;
    }

    public final void playSe(int i) {
        if (i < 2 && !TaskManager.changed) {
            TaskManager.enqueue("/se/" + seNames[i], 1);
        }
    }

    public final void playSeNow(int i) {
        playSe(i);
    }

    public final void pushBgm(int level, int savedTrack) {
        playBgmTrack(10, false);
        bgmPlaying = true;
        savedBgm = savedTrack;
    }

    private static void setBgmEnabled(boolean enabled) {
        boolean flag = enabled;
        TaskManager.enabled = flag;
        if (!flag) {
            TaskManager.stopCurrent();
        }
    }

    private static void setSeEnabled(boolean enabled) {
        boolean flag = enabled;
        TaskManager.running = flag;
        if (!flag) {
            TaskManager.queue.removeAllElements();
        }
    }

    public static boolean isMuted() {
        return TaskManager.changed;
    }

    public final void setSeVolume(int mode) {
        switch (mode) {
            case 0:
                setBgmEnabled(false);
                setSeEnabled(false);
                return;

            default:
                if (mode >= 1 && mode <= 10) {
                    setBgmEnabled(true);
                    int v = mode * 100 / 10;
                    int volume = v;
                    int volumePercent = v;
                    TaskManager.level = MathUtil.clamp(volumePercent, 0, 100);
                    for (int i = 0; i < TaskManager.entries.size(); i++) {
                        AudioPlayer listener;
                        (listener = (AudioPlayer) TaskManager.entries.elementAt(i)).setVolume(TaskManager.level);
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
        for (int i = 0; i < TaskManager.entries.size(); i++) {
            AudioPlayer listener;
            (listener = (AudioPlayer) TaskManager.entries.elementAt(i)).close2();
        }
        TaskManager.queue.removeAllElements();
        TaskManager.queued = null;
        TaskManager.requested = null;
        TaskManager.current = null;
        for (int j = 0; j < seNames.length; j++) {
            AudioPlayer sePlayer;
            String seUrl;
            (sePlayer = TaskManager.create(seUrl = "/se/" + seNames[j])).deallocate2();
            sePlayer.prefetch2();
        }
    }
}
