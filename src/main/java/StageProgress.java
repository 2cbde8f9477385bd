import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StageProgress implements Metrics {
    private static int currentStage = 0;
    private static int lastStage = -1;
    private static String[] levelIds;
    private static String[] allLevelIds;
    private static String[] levelCodes;
    private static int[][] stageSizes;
    private static int[] stageGroups;
    private static int[] stageTargets;
    private static int[] stageDisplayNumbers;
    private static int[] frameIds;
    public static final int stageCount;
    private static int state;
    private static int timerA;
    private static boolean flagA;
    private static int timerB;
    private static boolean flagB;
    private static int timerC;
    private static boolean flagC;
    private static boolean flagD;
    public static boolean hasProgress;
    private static int[] highScores;
    public static int maxUnlocked;
    public static int retryCount;
    private static int[] stageScores;
    private static int highlightIndex;
    private static int[] scoreOffsets;
    private static int animCount;
    private static int animTick;
    private static int scoreTopY;
    private static String[] scoreNames;
    private static int savedX;
    private static int savedY;
    private static boolean pendingMapSave;
    public static int savedFlag;
    private static int savedStage;
    private static boolean snapshotActive;

    static {
        String[] baseLevelIds = {"1_1", "1_2", "2_1", "2_2"};
        StageProgress.levelIds = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2"};
        StageProgress.levelCodes = StageProgress.allLevelIds = new String[]{"1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2"};
        StageProgress.stageSizes = new int[][]{{96, 448}, {96, 672}, {96, 146}, {96, 1600}, {96, 832}, {96, 928}, {96, 160}, {96, 640}};
        StageProgress.stageGroups = new int[]{0, 0, 1, 1, 3, 3, 2, 2};
        StageProgress.stageTargets = new int[]{11, 11, 12, 12, 14, 14, 13, 13};
        StageProgress.stageDisplayNumbers = new int[]{0, 0, 1, 1, 4, 4, 2, 2};
        StageProgress.frameIds = new int[]{86, 87, 88, 89};
        stageCount = levelCodes.length;
        StageProgress.state = 0;
        StageProgress.highScores = new int[5];
        StageProgress.maxUnlocked = 0;
        StageProgress.stageScores = new int[StageProgress.stageCount];
        StageProgress.highlightIndex = -1;
        StageProgress.scoreOffsets = new int[5];
        StageProgress.animCount = 0;
        StageProgress.animTick = 0;
        StageProgress.scoreTopY = 40 + Screen2.topMargin;
        StageProgress.scoreNames = new String[5];
        StageProgress.snapshotActive = false;
    }

    // Runs one step of the stage loading sequence; returns true once the stage is ready.
    public static boolean runStep() {
        boolean loadingDone = true;
        switch(StageProgress.state) {
            case 0: {
                SoundManager.getInstance().stopBgm();
                MapView.unloadStage();
                MapLoader.clearMapData();
                UiLayout.hideBanner();
                break;
            }
            case 1: {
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
                if(StageProgress.flagB && StageProgress.pendingMapSave) {
                    MapObject.setOrigin(StageProgress.savedX, StageProgress.savedY);
                    Player2.lastCheckpoint = StageProgress.savedFlag;
                }
                else {
                    MapObject.setOrigin(StageProgress.stageSizes[StageProgress.currentStage][0], StageProgress.stageSizes[StageProgress.currentStage][1]);
                }

                StageProgress.pendingMapSave = false;
                break;
            }
            case 6: {
                String path = new StringBuffer().append("/map/").append(StageProgress.levelCodes[StageProgress.currentStage]).append(".gi").toString();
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
                StageProgress.flagA = false;
                StageProgress.flagB = false;
                StageProgress.flagC = false;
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
                if(MapObject.currentLevel.getSettleFrames() == 0) {
                    loadingDone = true;
                }

                break;
            }
            case 13: {
                SoundManager.getInstance().playBgmTrack(StageProgress.stageGroups[StageProgress.currentStage], true);
                StageProgress.state = 0;
                return true;
            }
            default: {
                break;
            }
        }

        if(loadingDone) {
            ++StageProgress.state;
        }

        return false;
    }

    public static int getStageGroup() {
        return StageProgress.stageGroups[StageProgress.currentStage];
    }

    public static int getStageTarget() {
        return StageProgress.stageTargets[StageProgress.currentStage];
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
            TrigTable.drawString(g, label, Screen2.screenWidth >> 1, 20 + i * 20, 17);
            ++i;
        }
    }

    // past the last stage the game is cleared: the saved game starts over at the first stage (a saved
    // stage past the last one could not be loaded by "continue"), every stage stays unlocked
    public static boolean isGameCleared() {
        if (isLastStage()) {
            StageProgress.maxUnlocked = StageProgress.stageCount - 1;
            StageProgress.currentStage = 0;
            return true;
        }
        return false;
    }

    public static int getStageNumber() {
        return StageProgress.stageDisplayNumbers[StageProgress.currentStage] + 1;
    }

    public static void startTimerA() {
        if(!StageProgress.flagA) {
            StageProgress.flagA = true;
            StageProgress.timerA = 0;
        }
    }

    public static void startTimerB() {
        if(!StageProgress.flagB) {
            StageProgress.flagB = true;
            StageProgress.timerB = 10;
        }
    }

    public static void startTimerC() {
        if(!StageProgress.flagC) {
            StageProgress.flagC = true;
            StageProgress.timerC = 10;
        }
    }

    public static void tickTimers() {
        if(StageProgress.flagA && StageProgress.timerA > 0) {
            --StageProgress.timerA;
        }

        if(StageProgress.flagB && StageProgress.timerB > 0) {
            --StageProgress.timerB;
        }

        if(StageProgress.flagC && StageProgress.timerC > 0) {
            --StageProgress.timerC;
        }
    }

    // the result is over: stop the goal, death and game-over timers
    public static void clearResult() {
        StageProgress.flagA = false;
        StageProgress.flagB = false;
        StageProgress.flagC = false;
        StageProgress.flagD = false;
    }

    public static boolean isFlagAStarted() {
        return StageProgress.flagA;
    }

    public static boolean isTimerAExpired() {
        if(StageProgress.flagA && StageProgress.timerA == 0) {
            return true;
        }

        return false;
    }

    public static boolean isTimerBExpired() {
        if(StageProgress.flagB && StageProgress.timerB == 0) {
            return true;
        }

        return false;
    }

    public static boolean isTimerCExpired() {
        if(StageProgress.flagC && StageProgress.timerC == 0) {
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
        if(StageProgress.currentStage == StageProgress.levelCodes.length) {
            return true;
        }

        return false;
    }

    public static int getStageScore() {
        int stage = StageProgress.currentStage;
        return StageProgress.stageScores[stage];
    }

    public static void setStageScore(int score) {
        StageProgress.stageScores[StageProgress.currentStage] = score;
    }

    public static int getHighScore(int stage) {
        return StageProgress.stageScores[stage];
    }

    public static void loadProgress() {
        ByteArrayInputStream input = null;
        try {
            input = new ByteArrayInputStream(GameEngine.getCachedRecord("SONIC_STAGE_RECORD"));
            DataInputStream data = new DataInputStream(input);
            StageProgress.currentStage = data.readByte();
            Player2.setLives(data.readInt());
            StageProgress.maxUnlocked = data.readByte();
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
                StageProgress.stageScores[i] = data.readInt();
                ++i;
            }

            Player2.mapVariant = data.readByte();
            StageProgress.savedStage = data.readByte();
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
                StageProgress.stageScores[i] = 0x927BF;
                ++i;
            }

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
                out.writeInt(StageProgress.stageScores[i]);
                ++i;
            }

            out.writeByte(Player2.mapVariant);
            if(!StageProgress.snapshotActive && StageProgress.savedStage != StageProgress.currentStage) {
                StageProgress.savedStage = StageProgress.currentStage;
            }

            out.writeByte(StageProgress.savedStage);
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

    public static void resetScoreNames() {
        StageProgress.animCount = 0;
        StageProgress.animTick = 0;
        int i = 0;
        while(i < StageProgress.scoreOffsets.length) {
            StageProgress.scoreOffsets[i] = Screen2.screenWidth;
            ++i;
        }
    }

    public static void drawHighScores(Painter g) {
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
            if(StageProgress.highlightIndex == i && System.currentTimeMillis() / 300 % 2L == 0) {
                TrigTable.setFont(1);
                Screen.drawTextCentered(g, StageProgress.scoreNames[i], (Screen2.screenWidth >> 1) - 45 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 17);
                Player2.drawNumber(g, StageProgress.highScores[i], (Screen2.screenWidth >> 1) + 20 + 48 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 2, 4);
            }
            else {
                Screen.drawTextCentered(g, StageProgress.scoreNames[i], (Screen2.screenWidth >> 1) - 45 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 17);
                Player2.drawNumber(g, StageProgress.highScores[i], (Screen2.screenWidth >> 1) + 20 + 48 + StageProgress.scoreOffsets[i] - 8, StageProgress.scoreTopY + StageProgress.viewOffset * i + 30, 2, 0);
            }

            ++i;
        }

        if(StageProgress.animCount < StageProgress.scoreOffsets.length && StageProgress.animTick % 2 == 0) {
            ++StageProgress.animCount;
        }

        ++StageProgress.animTick;
        i = 0;
        while(i < StageProgress.animCount) {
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
        StageProgress.savedX = mapX >> 6;
        StageProgress.savedY = mapY >> 6;
        StageProgress.pendingMapSave = true;
        StageProgress.savedFlag = Player2.lastCheckpoint;
    }

    public static void resetStage() {
        if(StageProgress.maxUnlocked < StageProgress.currentStage) {
            StageProgress.maxUnlocked = StageProgress.currentStage;
        }

        StageProgress.currentStage = 0;
        StageProgress.savedStage = 0;
        StageProgress.saveProgress();
    }

    public static void resetProgress() {
        StageProgress.highScores[0] = 12345;
        StageProgress.highScores[1] = 2345;
        StageProgress.highScores[2] = 345;
        StageProgress.highScores[3] = 45;
        StageProgress.highScores[4] = 5;
        int i = 0;
        while(i < StageProgress.stageCount) {
            StageProgress.stageScores[i] = 0x927BF;
            ++i;
        }

        StageProgress.maxUnlocked = 0;
        StageProgress.currentStage = 0;
        StageProgress.savedStage = 0;
        StageProgress.saveProgress();
    }

    public static void saveStageSnapshot() {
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

    public static int getFrameId(int propertyIndex) {
        return StageProgress.frameIds[propertyIndex / 2];
    }
}
