/*
 * Static stage state: which of the eight stages is current, and the stepwise loader that tears
 * down the old stage and builds the new one. It also holds the goal, retry and game-over
 * countdowns, the five-entry high-score table with its sliding display, and the best time for each
 * stage. Save data lives in one named entry of the GameEngine record cache. The arrays levelCodes,
 * stageSizes, stageBgm, speedUpBgm, stageDisplayNumbers and bestTimes are all indexed by
 * currentStage. runStep is called repeatedly until it returns true, and saveProgress and
 * loadProgress must keep the same field order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StageProgress implements Metrics {
    /**
     * Index into the per-stage arrays: 0 to 7 for a stage, while 8 marks the game as cleared (see
     * isLastStage).
     */
    private static int currentStage = 0;
    /**
     * Starting at -1 means the first load never counts as a reload of the same stage.
     */
    private static int lastStage = -1;
    private static String[] levelIds;
    private static String[] levelCodes;
    private static int[][] stageSizes;
    private static int[] stageBgm;
    private static int[] speedUpBgm;
    private static int[] stageDisplayNumbers;
    private static int[] frameIds;
    /**
     * Eight, the length of levelCodes.
     */
    public static final int stageCount;
    /**
     * Current step of runStep, from 0 to 13. It goes back to 0 when loading finishes.
     */
    private static int loadStep;
    private static int goalTimer;
    private static boolean goalStarted;
    private static int retryTimer;
    private static boolean retryStarted;
    private static int gameOverTimer;
    private static boolean gameOverStarted;
    private static boolean flagD;
    public static boolean hasProgress;
    private static int[] highScores;
    public static int maxUnlocked;
    public static int retryCount;
    private static int[] bestTimes;
    private static int highlightIndex;
    private static int[] scoreOffsets;
    private static int slidingRows;
    private static int slideTick;
    private static int scoreTopY;
    private static String[] scoreNames;
    private static int savedX;
    private static int savedY;
    /**
     * Set by saveMapPosition and cleared by step 5 of runStep once that step has used it.
     */
    private static boolean pendingMapSave;
    public static int savedCheckpoint;
    private static int savedStage;
    /**
     * While set, saveProgress keeps savedStage fixed instead of letting it follow currentStage.
     */
    private static boolean snapshotActive;

    static {
        StageProgress.levelIds = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2"};
        StageProgress.levelCodes = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2"};
        // Each pair is the player start that step 5 uses when no saved position applies; for stage
        // index 1 that is (96, 672).
        StageProgress.stageSizes = new int[][]{{96, 448}, {96, 672}, {96, 146}, {96, 1600}, {96, 832}, {96, 928}, {96, 160}, {96, 640}};
        StageProgress.stageBgm = new int[]{0, 0, 1, 1, 3, 3, 2, 2};
        StageProgress.speedUpBgm = new int[]{11, 11, 12, 12, 14, 14, 13, 13};
        // getStageNumber adds one, so indexes 6 and 7 report stage 3, and indexes 4 and 5 report
        // stage 5.
        StageProgress.stageDisplayNumbers = new int[]{0, 0, 1, 1, 4, 4, 2, 2};
        StageProgress.frameIds = new int[]{86, 87, 88, 89};
        stageCount = levelCodes.length;
        StageProgress.loadStep = 0;
        StageProgress.highScores = new int[5];
        StageProgress.maxUnlocked = 0;
        StageProgress.bestTimes = new int[StageProgress.stageCount];
        StageProgress.highlightIndex = -1;
        StageProgress.scoreOffsets = new int[5];
        StageProgress.slidingRows = 0;
        StageProgress.slideTick = 0;
        // This value is captured once, when the class is initialized, so a later change to
        // Screen2.topMargin is not seen here.
        StageProgress.scoreTopY = 40 + Screen2.topMargin;
        StageProgress.scoreNames = new String[5];
        StageProgress.snapshotActive = false;
    }

    // Runs one step of the stage loading sequence; returns true once the stage is ready.
    public static boolean runStep() {
        // A step that finishes in one call leaves this true. A step whose loader works in pieces
        // gets false back and runs again on the next call.
        boolean loadingDone = true;
        switch(StageProgress.loadStep) {
            case 0: {
                SoundManager.getInstance().stopBgm();
                MapView.unloadStage();
                MapLoader.clearMapData();
                UiLayout.hideGameControls();
                break;
            }
            case 1: {
                // True when the stage being loaded is the same one loaded last, as on a retry.
                boolean sameStage = lastStage == StageProgress.currentStage;
                loadingDone = MapObject.unloadStep(sameStage);
                break;
            }
            case 2: {
                Player2.clearState();
                loadingDone = MapView.loadStage(StageProgress.levelCodes[StageProgress.currentStage]);
                break;
            }
            case 3: {
                loadingDone = MapLoader.loadStep(StageProgress.levelCodes[StageProgress.currentStage]);
                break;
            }
            case 4: {
                GameState.setState(StageProgress.currentStage);
                break;
            }
            case 5: {
                int mapWidth = MapView.getMapPixelWidth();
                int mapHeight = MapView.getMapPixelHeight();
                boolean sameStage = lastStage == StageProgress.currentStage;
                MapObject.loadLevel(mapWidth, mapHeight, sameStage);
                lastStage = StageProgress.currentStage;
                // This test needs retryStarted as it was before this load. Step 9 clears it, so
                // this step must stay ahead of step 9.
                if(StageProgress.retryStarted && StageProgress.pendingMapSave) {
                    MapObject.setPlayerStart(StageProgress.savedX, StageProgress.savedY);
                    Player2.lastCheckpoint = StageProgress.savedCheckpoint;
                }
                else {
                    MapObject.setPlayerStart(StageProgress.stageSizes[StageProgress.currentStage][0], StageProgress.stageSizes[StageProgress.currentStage][1]);
                }

                StageProgress.pendingMapSave = false;
                break;
            }
            case 6: {
                String path = new StringBuffer().append("/map/").append(StageProgress.levelCodes[StageProgress.currentStage]).append(".gi").toString();
                // Steps 6 to 9 load four map files with the same base name and the extensions .gi,
                // .ri, .en and .it, passed as kinds 0 to 3.
                loadingDone = MapObject.loadStep(path, 0);
                break;
            }
            case 7: {
                String path = new StringBuffer().append("/map/").append(StageProgress.levelCodes[StageProgress.currentStage]).append(".ri").toString();
                loadingDone = MapObject.loadStep(path, 1);
                break;
            }
            case 8: {
                String path = new StringBuffer().append("/map/").append(StageProgress.levelCodes[StageProgress.currentStage]).append(".en").toString();
                loadingDone = MapObject.loadStep(path, 2);
                break;
            }
            case 9: {
                String path = new StringBuffer().append("/map/").append(StageProgress.levelCodes[StageProgress.currentStage]).append(".it").toString();
                loadingDone = MapObject.loadStep(path, 3);
                UiLayout.clearInput();
                StageProgress.goalStarted = false;
                StageProgress.retryStarted = false;
                StageProgress.gameOverStarted = false;
                StageProgress.flagD = false;
                break;
            }
            case 10: {
                Animal.reload();
                MapView.snapToTarget();
                break;
            }
            case 11: {
                loadingDone = false;
                UiLayout.clearInput();
                MapObject.updateObjects();
                // This step repeats, running object updates with input cleared, until the player
                // reports no settle frames left.
                if(MapObject.player.getSettleFrames() == 0) {
                    loadingDone = true;
                }

                break;
            }
            case 13: {
                // Step 12 has no case, so the default branch just moves on to 13. This last step
                // starts the stage music looping and rewinds loadStep, ready for the next load.
                SoundManager.getInstance().playBgmTrack(StageProgress.stageBgm[StageProgress.currentStage], true);
                StageProgress.loadStep = 0;
                return true;
            }
            default: {
                break;
            }
        }

        if(loadingDone) {
            ++StageProgress.loadStep;
        }

        return false;
    }

    public static int getStageBgm() {
        return StageProgress.stageBgm[StageProgress.currentStage];
    }

    public static int getSpeedUpBgm() {
        return StageProgress.speedUpBgm[StageProgress.currentStage];
    }

    public static void drawStageSelect(Painter g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
        int i = 0;
        while(i < StageProgress.levelCodes.length) {
            g.setColor(0);
            if(i == StageProgress.currentStage) {
                g.setColor(0xFF0000);
            }

            String label = new StringBuffer().append("stage").append(StageProgress.levelCodes[i]).toString();
            // Labels are centered and placed 20 apart starting at y 20, so stage1_2 sits at y 40.
            // The current stage is drawn in red.
            TrigTable.drawString(g, label, Screen2.screenWidth >> 1, 20 + i * 20, 17);
            ++i;
        }
    }

    // past the last stage the game is cleared: the saved game starts over at the first stage (a saved
    // stage past the last one could not be loaded by "continue"), every stage stays unlocked
    public static boolean isGameCleared() {
        if (isLastStage()) {
            // Every stage up to index 7 stays unlocked after the game is cleared.
            StageProgress.maxUnlocked = StageProgress.stageCount - 1;
            StageProgress.currentStage = 0;
            return true;
        }
        return false;
    }

    public static int getStageNumber() {
        return StageProgress.stageDisplayNumbers[StageProgress.currentStage] + 1;
    }

    public static void startGoalTimer() {
        if(!StageProgress.goalStarted) {
            StageProgress.goalStarted = true;
            // The goal countdown starts at zero, so isGoalTimerExpired is true as soon as the goal
            // starts.
            StageProgress.goalTimer = 0;
        }
    }

    public static void startRetryTimer() {
        if(!StageProgress.retryStarted) {
            StageProgress.retryStarted = true;
            // Calling again while the timer runs does not restart it; ten tickTimers calls bring
            // it to zero.
            StageProgress.retryTimer = 10;
        }
    }

    public static void startGameOverTimer() {
        if(!StageProgress.gameOverStarted) {
            StageProgress.gameOverStarted = true;
            StageProgress.gameOverTimer = 10;
        }
    }

    public static void tickTimers() {
        // Only started timers count down, and each one stops at zero.
        if(StageProgress.goalStarted && StageProgress.goalTimer > 0) {
            --StageProgress.goalTimer;
        }

        if(StageProgress.retryStarted && StageProgress.retryTimer > 0) {
            --StageProgress.retryTimer;
        }

        if(StageProgress.gameOverStarted && StageProgress.gameOverTimer > 0) {
            --StageProgress.gameOverTimer;
        }
    }

    // the result is over: stop the goal, retry and game-over timers
    public static void clearResult() {
        StageProgress.goalStarted = false;
        StageProgress.retryStarted = false;
        StageProgress.gameOverStarted = false;
        StageProgress.flagD = false;
    }

    public static boolean isGoalStarted() {
        return StageProgress.goalStarted;
    }

    public static boolean isGoalTimerExpired() {
        if(StageProgress.goalStarted && StageProgress.goalTimer == 0) {
            return true;
        }

        return false;
    }

    public static boolean isRetryTimerExpired() {
        if(StageProgress.retryStarted && StageProgress.retryTimer == 0) {
            return true;
        }

        return false;
    }

    public static boolean isGameOverTimerExpired() {
        if(StageProgress.gameOverStarted && StageProgress.gameOverTimer == 0) {
            return true;
        }

        return false;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static void setCurrentStage(int index) {
        StageProgress.currentStage = index;
    }

    public static int getCurrentStage() {
        return StageProgress.currentStage;
    }

    public static void advanceStage() {
        ++StageProgress.currentStage;
    }

    public static boolean isLastStage() {
        // A value equal to the array length is one past the last index; advanceStage reaches it
        // from index 7.
        if(StageProgress.currentStage == StageProgress.levelCodes.length) {
            return true;
        }

        return false;
    }

    public static int getBestTime() {
        return StageProgress.bestTimes[StageProgress.currentStage];
    }

    public static void setBestTime(int time) {
        StageProgress.bestTimes[StageProgress.currentStage] = time;
    }

    public static int getBestTimeOf(int stage) {
        return StageProgress.bestTimes[stage];
    }

    public static void loadProgress() {
        ByteArrayInputStream input = null;
        try {
            // The field order must match saveProgress: byte stage, int lives, byte max unlocked,
            // five int scores, eight int best times, byte reserved, byte saved stage. That is 60
            // bytes in all.
            input = new ByteArrayInputStream(GameEngine.getCachedRecord("SONIC_STAGE_RECORD"));
            DataInputStream data = new DataInputStream(input);
            StageProgress.currentStage = data.readByte();
            Player2.setLives(data.readInt());
            StageProgress.maxUnlocked = data.readByte();
            // Clamped to the last index, 7.
            if(StageProgress.maxUnlocked >= StageProgress.stageCount) {
                StageProgress.maxUnlocked = StageProgress.stageCount - 1;
            }

            int i = 0;
            while(i < 5) {
                StageProgress.highScores[i] = data.readInt();
                ++i;
            }

            i = 0;
            while(i < StageProgress.stageCount) {
                StageProgress.bestTimes[i] = data.readInt();
                ++i;
            }

            Player2.reservedSaveByte = data.readByte();
            StageProgress.savedStage = data.readByte();
            // After this, currentStage always equals the saved stage byte, so that is the stage
            // resumed.
            if(StageProgress.savedStage != StageProgress.currentStage) {
                StageProgress.currentStage = StageProgress.savedStage;
            }
        }
        catch(Exception e) {
            // No readable record: start over with the default values and store them.
            StageProgress.currentStage = 0;
            StageProgress.savedStage = 0;
            Player2.setLives(0);
            StageProgress.maxUnlocked = 0;
            StageProgress.highScores[0] = 12345;
            StageProgress.highScores[1] = 2345;
            StageProgress.highScores[2] = 345;
            StageProgress.highScores[3] = 45;
            StageProgress.highScores[4] = 5;
            Player2.resetAll();
            int i = 0;
            while(i < StageProgress.stageCount) {
                StageProgress.bestTimes[i] = 0x927BF;
                ++i;
            }

            // The defaults are written back at once, so the next load finds a complete record.
            StageProgress.saveProgress();
        }
        finally {
            if(input != null) {
                try {
                    input.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveProgress() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeByte(StageProgress.currentStage);
            out.writeInt(Player2.getLives());
            // maxUnlocked only grows here, to at least the current stage, and is then capped at 7.
            // For example, a current index of 8 still saves 7.
            if(StageProgress.maxUnlocked < StageProgress.currentStage) {
                StageProgress.maxUnlocked = StageProgress.currentStage;
            }

            if(StageProgress.maxUnlocked >= StageProgress.stageCount) {
                StageProgress.maxUnlocked = StageProgress.stageCount - 1;
            }

            out.writeByte(StageProgress.maxUnlocked);
            int i = 0;
            while(i < 5) {
                out.writeInt(StageProgress.highScores[i]);
                ++i;
            }

            i = 0;
            while(i < StageProgress.stageCount) {
                out.writeInt(StageProgress.bestTimes[i]);
                ++i;
            }

            out.writeByte(Player2.reservedSaveByte);
            // savedStage follows currentStage except while a snapshot is active; during a
            // snapshot, the snapshot's stage is written instead.
            if(!StageProgress.snapshotActive && StageProgress.savedStage != StageProgress.currentStage) {
                StageProgress.savedStage = StageProgress.currentStage;
            }

            out.writeByte(StageProgress.savedStage);
            // Only the record cache entry and the store are updated, and a failure while writing
            // is ignored.
            GameEngine.cacheRecord("SONIC_STAGE_RECORD", buffer.toByteArray());
        }
        catch(Exception e) {
        }
        finally {
            try {
                out.close();
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void insertScore(int score) {
        boolean inserted = false;
        int carried = 0;
        int i = 0;
        while(i < 5) {
            // Example: with scores of 12345, 2345, 345, 45, 5 and a new score of 1000, the third
            // slot takes 1000 and is highlighted. 345 and 45 move down one place and 5 drops out.
            // A score equal to an entry goes below it, and a score not above any entry changes
            // nothing.
            if(!inserted) {
                if(score > StageProgress.highScores[i]) {
                    inserted = true;
                    carried = StageProgress.highScores[i];
                    StageProgress.highScores[i] = score;
                    StageProgress.highlightIndex = i;
                }
            }
            else {
                // Shift the lower entries down by one place.
                int next = StageProgress.highScores[i];
                StageProgress.highScores[i] = carried;
                carried = next;
            }

            ++i;
        }
    }

    public static void resetScoreSlide() {
        // Every row starts a full screen width to the right before it slides in.
        StageProgress.slidingRows = 0;
        StageProgress.slideTick = 0;
        int i = 0;
        while(i < StageProgress.scoreOffsets.length) {
            StageProgress.scoreOffsets[i] = Screen2.screenWidth;
            ++i;
        }
    }

    public static void drawHighScores(Painter g) {
        // The string is split at its first four spaces into five names, so it must hold at least
        // four spaces. The fifth name keeps all the remaining text.
        String names = Screen.strings[48];
        int i = 0;
        while(i < 4) {
            int space = names.indexOf(" ");
            StageProgress.scoreNames[i] = names.substring(0, space);
            names = names.substring(space + 1, names.length());
            ++i;
        }

        StageProgress.scoreNames[4] = names;
        i = 0;
        while(i < 5) {
            // The highlighted row blinks: during every other 300 ms span it is drawn with font 1
            // and with 4 instead of 0 as the last number argument. Row y is scoreTopY + viewOffset
            // * i + 30, where viewOffset comes through Metrics.
            if(StageProgress.highlightIndex == i && System.currentTimeMillis() / 300 % 2L == 0) {
                TrigTable.setFont(1);
                Screen.drawWhiteText(g, StageProgress.scoreNames[i], (Screen2.screenWidth >> 1) - 45 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 17);
                Player2.drawNumber(g, StageProgress.highScores[i], (Screen2.screenWidth >> 1) + 20 + 48 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 2, 4);
            }
            else {
                Screen.drawWhiteText(g, StageProgress.scoreNames[i], (Screen2.screenWidth >> 1) - 45 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 17);
                Player2.drawNumber(g, StageProgress.highScores[i], (Screen2.screenWidth >> 1) + 20 + 48 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 2, 0);
            }

            ++i;
        }

        // A new row joins the slide on every second call until all five move. Each moving row's
        // offset steps toward 0 through TrigTable.approach.
        if(StageProgress.slidingRows < StageProgress.scoreOffsets.length && StageProgress.slideTick % 2 == 0) {
            ++StageProgress.slidingRows;
        }

        ++StageProgress.slideTick;
        i = 0;
        while(i < StageProgress.slidingRows) {
            StageProgress.scoreOffsets[i] = TrigTable.approach(StageProgress.scoreOffsets[i], 0, 1, 3);
            ++i;
        }
    }

    public static void clearHighlight() {
        StageProgress.highlightIndex = -1;
    }

    public static int getMaxUnlocked() {
        return StageProgress.maxUnlocked;
    }

    public static void saveMapPosition(int mapX, int mapY) {
        // Shifting by 6 drops six low bits, so 6400 becomes 100. The result is passed to
        // setPlayerStart in the same way as the stageSizes pairs.
        StageProgress.savedX = mapX >> 6;
        StageProgress.savedY = mapY >> 6;
        StageProgress.pendingMapSave = true;
        StageProgress.savedCheckpoint = Player2.lastCheckpoint;
    }

    public static void resetStage() {
        // maxUnlocked keeps the progress reached so far before the stage returns to 0 and is
        // saved.
        if(StageProgress.maxUnlocked < StageProgress.currentStage) {
            StageProgress.maxUnlocked = StageProgress.currentStage;
        }

        StageProgress.currentStage = 0;
        StageProgress.savedStage = 0;
        StageProgress.saveProgress();
    }

    public static void resetProgress() {
        // These are the same defaults loadProgress uses for an unreadable record, but lives and
        // Player2 state are left as they are.
        StageProgress.highScores[0] = 12345;
        StageProgress.highScores[1] = 2345;
        StageProgress.highScores[2] = 345;
        StageProgress.highScores[3] = 45;
        StageProgress.highScores[4] = 5;
        int i = 0;
        while(i < StageProgress.stageCount) {
            StageProgress.bestTimes[i] = 0x927BF;
            ++i;
        }

        StageProgress.maxUnlocked = 0;
        StageProgress.currentStage = 0;
        StageProgress.savedStage = 0;
        StageProgress.saveProgress();
    }

    public static void saveStageSnapshot() {
        // Only the first call records the stage; later calls before restoreStageSnapshot keep the
        // first one.
        if(!StageProgress.snapshotActive) {
            StageProgress.savedStage = StageProgress.currentStage;
            StageProgress.snapshotActive = true;
        }
    }

    public static void restoreStageSnapshot() {
        if(StageProgress.snapshotActive) {
            StageProgress.currentStage = StageProgress.savedStage;
            StageProgress.snapshotActive = false;
        }
    }

    public static int getFrameId(int stage) {
        // Each id serves two stages: indexes 4 and 5 give 88, and indexes 6 and 7 give 89.
        return StageProgress.frameIds[stage / 2];
    }
}
