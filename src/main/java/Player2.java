import java.util.Vector;

/**
 * The player character (instance side: one per stage, created by MapObject.loadLevel) and the
 * play session (static side: score, rings, lives, power-up timers, stage clock, HUD, result
 * and pause menu).
 *
 * Units: positions and velocities in 1/64 pixel. worldX/worldY is the foot point (centre of
 * the bottom edge); posX/posY mirror it for MapObject. One frame is 50 ms.
 */
public class Player2 extends MapObject {
   // ---- player states (field state) ----
   private static final int ST_NORMAL = 0;
   private static final int ST_AIR = 1;
   private static final int ST_BALL = 4;
   private static final int ST_HURT = 5;
   private static final int ST_DEAD = 6;
   private static final int ST_HANG = 7;
   private static final int ST_PIPE = 8;
   private static final int ST_GOAL = 9;
   private static final int ST_PUSH = 21;

   // ---- sprite sequences of /animation/sonic ----
   private static final int AN_STAND = 0;
   private static final int AN_WALK = 1;
   private static final int AN_RUN = 2;
   private static final int AN_DASH = 3;
   private static final int AN_BALL = 4;
   private static final int AN_CROUCH = 5;
   private static final int AN_LOOKUP = 6;
   private static final int AN_SKID = 7;
   private static final int AN_PUSH = 8;
   private static final int AN_HURT = 9;
   private static final int AN_DEAD = 11;
   private static final int AN_SPRING = 12;
   private static final int AN_FALL = 13;
   private static final int AN_CHARGE = 14;
   private static final int AN_HANG = 15;
   private static final int AN_GOAL = 16;

   // ---- physics (1/64 px per 50 ms frame) ----
   private static final int HALF_W = 576;
   private static final int HEIGHT_STAND = 1792;
   private static final int HEIGHT_BALL = 1152;
   private static final int ACCEL = 27;
   private static final int AIR_ACCEL = 54;
   private static final int DECEL = 288;
   private static final int FRICTION = 27;
   private static final int ROLL_FRICTION = 13;
   private static final int TOP_SPEED = 1152;
   private static final int MAX_SPEED = 2560;
   private static final int JUMP_SPEED = 1580;
   private static final int JUMP_RELEASE = 768;
   private static final int SLOPE = 72;
   private static final int ROLL_SLOPE = 110;
   private static final int MAX_FALL = 2048;
   private static final int DASH_BASE = 1280;
   private static final int PIPE_SPEED = 1024;
   /**
    * The "no floor" and "no wall" result; no real coordinate reaches Integer.MIN_VALUE.
    */
   private static final int NONE = Integer.MIN_VALUE;

   // ---- session (static) ----
   public static boolean ended;
   public static boolean cleared;
   public static int menuCursor;
   public static int menuOffset;
   public static int panelOffsetX = -100;
   public static int panelOffsetY = -64;
   public static int panelWidth = 200;
   public static int panelHeight = 128;
   public static AnimationPlayer buttonSprite;
   public static AnimationPlayer buttonPressedSprite;
   /** the number of the last checkpoint passed in this stage (-1 none); kept while the player is made anew */
   public static int lastCheckpoint = -1;
   /** a byte of the saved record (StageProgress), 0 in a new game; nothing else reads it */
   public static byte reservedSaveByte;
   /** invincibility frames (BGM 16) */
   public static int invincibleTime;
   /** speed-shoes frames (fast BGM) */
   public static int speedUpTime;

   private static int score;
   private static int rings;
   private static int lifeCount = 3;
   private static int stageTime;
   private static int chain;
   private static int shield;
   private static int nextLifeRings = 100;
   private static int timeBonus;
   private static int ringBonus;
   private static int tallyTimer;
   private static boolean goalStarted;
   private static boolean newRecord;
   private static int areaX = 0;
   private static int areaY = 60;
   private static int areaRow = 24;
   private static int areaWidth = 432;
   private static int areaHeight = 120;
   private static boolean inLeft, inRight, inUp, inDown, inJumpHeld;
   private static boolean inJump;
   private static Animation sonicAnim;
   /**
    * One probe for every terrain test: each solidIn call overwrites it, and probeEmpty tells only
    * about the last call.
    */
   private static final TileCollisionMap probe = new TileCollisionMap();
   private static boolean probeEmpty;

   // ---- character (instance) ----
   public int worldX;
   public int worldY;
   public int velocityX;
   public int velocityY;
   /** ground speed along the surface */
   public int velocity;
   public int playerX;
   public int playerY;
   public boolean grounded;
   /** the medium the player is in this frame: 1 open air, 3 sand (set by AnimatedTerrain in stage 5) */
   public int medium = 1;
   public int state;
   /** 0 on the ground, 1 free in the air */
   public int mode;
   public int launchState;
   public int playerState;
   public boolean facingRight = true;
   /** set by RotatingGimmick when it throws the player right (true) or left (false); nothing reads it */
   public boolean launchedRight;
   public boolean spinning;
   public boolean jumpEnabled = true;
   public boolean controlsLocked;
   public boolean hasControl = true;
   public boolean launched;
   public int fallTimer;
   public int slideTimer;
   public boolean canLaunch;
   public boolean onSwing;
   public boolean inPipe;
   public boolean skipNext;
   public int flipCooldown;
   /** the number of the last checkpoint passed (Checkpoint sets it), -1 none */
   public int checkpointNumber = -1;
   public boolean atGoal;
   public boolean invulnerable;
   public boolean hookActive;
   public ArmGimmick hookOwner;
   public MapObject ridingObject;
   public boolean lateCameraUpdate;
   public boolean ignoringObjects;
   public boolean pushMode;
   public Rect lastBounds = new Rect();
   public Rect magnetArea = new Rect();
   public Vector attackBoxes = new Vector();

   private AnimationPlayer sprite;
   private int anim = -1;
   private int angle;
   private int layer = 1;
   private int height = HEIGHT_STAND;
   private int shadowX;
   private int shadowY;
   private int savedVelocityX;
   private int savedVelocityY;
   private int savedVelocity;
   private int savedMode;
   private boolean savedGrounded;
   private MapObject standingOn;
   private MapObject holder;
   private boolean followHolder;
   private boolean hangMode;
   /** how the holder took the player: 0 pole/bar/rotator, 1 grab (Dasher, Spring2), 2 swing hook */
   private int holdKind;
   private int hurtTimer;
   private int deathTimer;
   private int jumpTimer;
   private int inputDelay;
   private int dashCharge;
   private boolean jumping;
   private boolean rolling;
   private boolean crouching;
   private boolean lookingUp;
   private boolean pushedThisFrame;
   private boolean frozen;
   private boolean placed;
   private int settleFrames = 40;
   private int pipeVX;
   private int pipeVY;
   private int prevPipeVX;
   private int prevPipeVY;
   private int pipeFrames;
   private final Rect attackBox = new Rect();
   private final Point velocityPoint = new Point();

   public Player2() {
      if (sonicAnim == null) {
         sonicAnim = new Animation("/animation/sonic");
      }
      this.sprite = sonicAnim.createPlayer(AN_STAND, true, 0);
      // A player made anew (a retry) starts from the last checkpoint the session kept.
      this.checkpointNumber = lastCheckpoint;
      MapView.setTarget(this);
      this.relocate(this.posX, this.posY);
   }

   // =====================================================================
   // session (static side)
   // =====================================================================

   /** Per playing frame (not paused, goal not reached): the stage clock and the power-up timers. */
   public static void updateClock() {
      // 50 ms per frame; the clock stops at 599999, shown as 9'59"99, and the player dies there.
      stageTime += 50;
      if (stageTime >= 599999) {
         stageTime = 599999;
         if (MapObject.player != null) {
            MapObject.player.die();
         }
      }
      if (invincibleTime > 0) {
         --invincibleTime;
         if (invincibleTime == 0) {
            // restoreBgm picks by what still runs, so when one power-up ends the other's track
            // comes back.
            restoreBgm();
         }
      }
      if (speedUpTime > 0) {
         --speedUpTime;
         if (speedUpTime == 0) {
            restoreBgm();
         }
      }
   }

   private static void restoreBgm() {
      // Priority: invincibility, then boss (the faster boss track with speed shoes), then speed
      // shoes, then the stage track.
      if (invincibleTime > 0) {
         SoundManager.getInstance().playBgmTrack(16, true);
      } else if (MapObject.bossFight) {
         SoundManager.getInstance().playBgmTrack(speedUpTime > 0 ? 15 : 9, true);
      } else if (speedUpTime > 0) {
         SoundManager.getInstance().playBgmTrack(StageProgress.getSpeedUpBgm(), true);
      } else {
         SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
      }
   }

   /** Latches this frame's keys (device keys and touch stick/buttons) for the player. */
   public static void handleInput() {
      inLeft = KeyState.isHeld(UiLayout.maskLeft);
      inRight = KeyState.isHeld(UiLayout.maskRight);
      inUp = KeyState.isHeld(UiLayout.maskUp);
      inDown = KeyState.isHeld(UiLayout.maskDown);
      // the gimmicks take key 2/up (maskUp) as the jump key too, like 5/fire (maskFire) and the touch button
      inJumpHeld = KeyState.isHeld(UiLayout.maskUp | UiLayout.maskFire | 0x1000000 | 0x2000000);
      // inJump is only set here; update clears it after reading, so a press waits for the next
      // player update.
      if (KeyState.isPressed(UiLayout.maskUp | UiLayout.maskFire | 0x1000000 | 0x2000000)) {
         inJump = true;
      }
   }

   /** Goal reached and result screen started: works out the bonuses that the tally adds. */
   public static void startGoal() {
      goalStarted = true;
      tallyTimer = 0;
      ended = false;
      cleared = false;
      // Whole seconds: 44.9 s counts as 44 and gives 10000.
      final int seconds = stageTime / 1000;
      if (seconds < 30) {
         timeBonus = 50000;
      } else if (seconds < 45) {
         timeBonus = 10000;
      } else if (seconds < 60) {
         timeBonus = 5000;
      } else if (seconds < 90) {
         timeBonus = 4000;
      } else if (seconds < 120) {
         timeBonus = 3000;
      } else if (seconds < 180) {
         timeBonus = 2000;
      } else if (seconds < 240) {
         timeBonus = 1000;
      } else if (seconds < 300) {
         timeBonus = 500;
      } else {
         timeBonus = 0;
      }
      // 100 per ring: 25 rings give 2500.
      ringBonus = rings * 100;
      newRecord = false;
      if (MapObject.gameMode == 1) {
         timeBonus = 0;
         ringBonus = 0;
         // Strictly less: equalling the best time is no new record.
         if (stageTime < StageProgress.getBestTime()) {
            StageProgress.setBestTime(stageTime);
            newRecord = true;
         }
         SoundManager.getInstance().playBgmTrack(newRecord ? 7 : 8, false);
      } else {
         SoundManager.getInstance().playBgmTrack(5, false);
      }
   }

   /** One step of the result tally (runs while the result screen shows). */
   private static void tally() {
      if (!goalStarted || ended) {
         return;
      }
      ++tallyTimer;
      // The count starts after 20 frames (1 s).
      if (tallyTimer < 20) {
         return;
      }
      if (timeBonus > 0 || ringBonus > 0) {
         // Up to 500 of each bonus per frame: a time bonus of 10000 takes 20 frames.
         final int timeStep = Math.min(timeBonus, 500);
         final int ringStep = Math.min(ringBonus, 500);
         timeBonus -= timeStep;
         ringBonus -= ringStep;
         score += timeStep + ringStep;
         if (tallyTimer % 2 == 0) {
            SoundManager.getInstance().playSe(1);
         }
         return;
      }
      // cleared is set once, so tallyTimer goes back to 20 only once, and ended follows 40 frames
      // (2 s) later.
      if (!cleared) {
         cleared = true;
         tallyTimer = 20;
      }
      if (tallyTimer >= 60) {
         ended = true;
      }
   }

   /** Time attack, first tick of the finished result: a new best time is written to the record store. */
   public static void onStageEnd() {
      if (newRecord) {
         StageProgress.saveProgress();
      }
   }

   /** The stage clock in milliseconds. */
   public static int currentTime() {
      return stageTime;
   }

   /** Leaving the game for the title screen or quitting: ends the power-ups and keeps the lives. */
   public static void prepareExit() {
      invincibleTime = 0;
      speedUpTime = 0;
      shield = 0;
      goalStarted = false;
      // Only story mode saves on leaving.
      if (MapObject.gameMode == 0) {
         StageProgress.saveProgress();
      }
   }

   /** Loading step 2: the per-stage state, before the map and the player are made. */
   public static void clearState() {
      if (lifeCount <= 0) {
         // a stage started with no lives left is a continue after a game over
         lifeCount = 3;
      }
      // The score is not cleared here: it carries over into the next stage.
      rings = 0;
      nextLifeRings = 100;
      shield = 0;
      invincibleTime = 0;
      speedUpTime = 0;
      chain = 0;
      stageTime = 0;
      // A new stage starts from its beginning, not from a checkpoint.
      lastCheckpoint = -1;
      goalStarted = false;
      ended = false;
      cleared = false;
      timeBonus = 0;
      ringBonus = 0;
      menuCursor = 0;
      menuOffset = 0;
      inJump = false;
      inJumpHeld = inLeft = inRight = inUp = inDown = false;
      setArea(0, 60, 24, 432, 120);
   }

   public static void unloadResources() {
      sonicAnim = null;
      buttonSprite = null;
      buttonPressedSprite = null;
   }

   public static int getScore() {
      return score;
   }

   /** An enemy was destroyed: chained hits in one jump are worth more. */
   public static void onEnemyDefeated() {
      final int[] points = { 100, 200, 500, 1000 };
      // The fourth hit of a chain and every later one give 1000; chain goes back to 0 on the
      // ground and on landing.
      score += points[Math.min(chain, 3)];
      ++chain;
   }

   /** The best time (milliseconds) of the time-attack select, on the line of its label. */
   public static void drawTime(final Painter painter, final int ms, final int x, final int y) {
      // Anchor 20 is TOP|LEFT; y - textHalfHeight puts the text on the line of its label.
      TrigTable.drawText(painter, formatTime(ms), x, y - Screen2.textHalfHeight, 20, 0xFFFFFF, 0);
   }

   /** Draws a number on the line of a Screen label at y; align 0 left, 1 centre, 2 right of x; style 4 highlighted. */
   public static void drawNumber(final Painter painter, final int value, final int x, final int y, final int align, final int style) {
      // Graphics anchors: 24 TOP|RIGHT, 17 TOP|HCENTER, 20 TOP|LEFT.
      final int anchor = (align == 2) ? 24 : ((align == 1) ? 17 : 20);
      TrigTable.drawText(painter, String.valueOf(value), x, y - Screen2.textHalfHeight, anchor, (style == 4) ? 0xFFFF00 : 0xFFFFFF, 0);
   }

   /** Rings collected (Ring calls it with 1); 100 rings give an extra life. */
   public static void addRings(final int count) {
      rings += count;
      if (rings > 999) {
         rings = 999;
      }
      // A loop, so one add can give more than one life: 95 plus 10 rings gives one life and moves
      // the mark to 200. The mark moves on in time attack too, where addLife gives nothing.
      while (rings >= nextLifeRings) {
         nextLifeRings += 100;
         addLife();
      }
   }

   private static void addLife() {
      if (MapObject.gameMode == 0) {
         ++lifeCount;
         SoundManager.getInstance().pushBgm(10, SoundManager.currentBgm);
      }
   }

   /** Item box contents: 0 extra life, 1 ten rings, 2 shield, 3 invincibility, 4 speed shoes, 5 magnet shield. */
   public static void collectItem(final int variant) {
      switch (variant) {
      case 0:
         ++lifeCount;
         break;
      case 1:
         addRings(10);
         break;
      case 2:
         shield = 1;
         break;
      case 3:
         // 400 frames, 20 s.
         invincibleTime = 400;
         SoundManager.getInstance().playBgmTrack(16, true);
         break;
      case 4:
         // restoreBgm rather than a fixed track, so a running invincibility keeps its music.
         speedUpTime = 400;
         restoreBgm();
         break;
      case 5:
         shield = 2;
         break;
      default:
         break;
      }
      // Every item box gives 10 points on top of its contents.
      score += 10;
   }

   public static boolean hasMagnet() {
      return shield == 2;
   }

   /** First touch of a bumper ball. */
   public static void addBumperPoints() {
      score += 10;
      SoundManager.getInstance().playSe(1);
   }

   public static int getLives() {
      return lifeCount;
   }

   public static void setLives(final int count) {
      lifeCount = count;
   }

   /** Defaults when there is no saved record. */
   public static void resetAll() {
      lifeCount = 3;
      score = 0;
      reservedSaveByte = 0;
      lastCheckpoint = -1;
   }

   /** A new game from the saved-data reset, with the given score. */
   public static void resetSave(final int startScore) {
      resetAll();
      score = startScore;
   }

   /** A new game started from the stage select. */
   public static void resetState() {
      resetAll();
      invincibleTime = 0;
      speedUpTime = 0;
      shield = 0;
   }

   /** A boss is beaten: power-ups end (the stage BGM comes back) and the player gets control again. */
   public static void onBossDefeated() {
      invincibleTime = 0;
      speedUpTime = 0;
      score += 1000;
      if (MapObject.player != null) {
         MapObject.player.hasControl = true;
         MapObject.player.frozen = false;
      }
   }

   /** The game pauses: the menu starts at its first row. */
   public static void onPause() {
      menuCursor = 0;
      menuOffset = 0;
      inJump = false;
      // The plates are made once and kept until unloadResources.
      if (buttonSprite == null) {
         // the option-row plate of the options screen (menu_bg_act 8 idle, 9 pressed), as TitleScreen2 uses it
         buttonSprite = TitleScreen2.menuBgAnimation.createPlayer(8, false, 0);
         buttonPressedSprite = TitleScreen2.menuBgAnimation.createPlayer(9, false, 0);
      }
   }

   private static String[] menuLabels() {
      if (MapObject.gameMode == 1) {
         return new String[] { "Resume", "Restart", "Select stage", "Options", "Help", "Main menu", "Exit" };
      }
      return new String[] { "Resume", "Options", "Help", "Main menu", "Exit" };
   }

   /** The pause menu: a panel with each row on its touch region (UiLayout.showPauseMenu) and the cursor row highlighted. */
   public static void drawMenu(final Painter painter) {
      final String[] labels = menuLabels();
      // Rows are 27 px apart; the highlight is 20 px tall and the panel labels.length * 27 + 13
      // tall.
      final int rowHeight = 27;
      final int top = (Screen2.screenHeight >> 1) - 78 + TitleScreen.pauseMenuOffsetY;
      final int left = (Screen2.screenWidth >> 1) - 72;
      Screen.drawPanel(painter, left - 10, top - 10, 164, labels.length * rowHeight + 13);
      for (int i = 0; i < labels.length; ++i) {
         // menuOffset scrolls the list; rows past the last label are not drawn.
         final int row = i + menuOffset;
         if (row >= labels.length) {
            break;
         }
         final int y = top + i * rowHeight;
         if (row == menuCursor) {
            painter.setColor(0x2040A0);
            painter.fillRect(left, y, 144, 20);
         }
         TrigTable.drawText(painter, labels[row], Screen2.screenWidth >> 1, y + 10, 3, (row == menuCursor) ? 0xFFFF00 : 0xFFFFFF, 0);
      }
   }

   public static boolean isShieldItemUsable() {
      return shield == 0;
   }

   public static boolean isInvincibilityItemUsable() {
      return invincibleTime == 0;
   }

   public static boolean isSpeedShoesItemUsable() {
      return speedUpTime == 0;
   }

   private static String formatTime(final int ms) {
      // 83450 ms gives 1'23"45.
      final int minutes = ms / 60000;
      final int seconds = ms / 1000 % 60;
      final int hundredths = ms / 10 % 100;
      final StringBuffer sb = new StringBuffer();
      sb.append(minutes).append('\'');
      if (seconds < 10) {
         sb.append('0');
      }
      sb.append(seconds).append('"');
      if (hundredths < 10) {
         sb.append('0');
      }
      sb.append(hundredths);
      return sb.toString();
   }

   /** The in-game HUD: score, time, rings (red when none), lives in story mode. */
   public static void drawHud(final Painter painter) {
      final int x = 8;
      final int y = 4;
      TrigTable.drawText(painter, "SCORE", x, y, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, String.valueOf(score), x + 110, y, 24, 0xFFFFFF, 0);
      TrigTable.drawText(painter, "TIME", x, y + 16, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, formatTime(stageTime), x + 110, y + 16, 24, 0xFFFFFF, 0);
      // With no rings the label is red for the first 500 ms of each second.
      final boolean blink = rings == 0 && (stageTime / 500) % 2 == 0;
      TrigTable.drawText(painter, "RINGS", x, y + 32, 20, blink ? 0xFF0000 : 0xFFFF00, 0);
      TrigTable.drawText(painter, String.valueOf(rings), x + 110, y + 32, 24, 0xFFFFFF, 0);
      if (MapObject.gameMode == 0) {
         TrigTable.drawText(painter, "SONIC x " + lifeCount, x, Screen2.screenHeight - 20, 20, 0xFFFFFF, 0);
      }
   }

   /** The result screen: time, bonuses counted into the score, the new record in time attack. */
   public static void drawResult(final Painter painter) {
      final int cx = areaX + (areaWidth >> 1);
      TrigTable.drawText(painter, (MapObject.gameMode == 1) ? "TIME ATTACK" : "ACT CLEAR", cx, areaY, 17, 0xFFFF00, 0);
      TrigTable.drawText(painter, "TIME", cx - 90, areaY + areaRow, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, formatTime(stageTime), cx + 90, areaY + areaRow, 24, 0xFFFFFF, 0);
      if (MapObject.gameMode == 1) {
         TrigTable.drawText(painter, "BEST", cx - 90, areaY + areaRow * 2, 20, 0xFFFF00, 0);
         TrigTable.drawText(painter, formatTime(StageProgress.getBestTime()), cx + 90, areaY + areaRow * 2, 24, 0xFFFFFF, 0);
         if (newRecord && (tallyTimer / 4) % 2 == 0) {
            TrigTable.drawText(painter, "NEW RECORD", cx, areaY + areaRow * 3, 17, 0xFF4040, 0);
         }
         return;
      }
      TrigTable.drawText(painter, "TIME BONUS", cx - 90, areaY + areaRow * 2, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, String.valueOf(timeBonus), cx + 90, areaY + areaRow * 2, 24, 0xFFFFFF, 0);
      TrigTable.drawText(painter, "RING BONUS", cx - 90, areaY + areaRow * 3, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, String.valueOf(ringBonus), cx + 90, areaY + areaRow * 3, 24, 0xFFFFFF, 0);
      TrigTable.drawText(painter, "SCORE", cx - 90, areaY + areaRow * 4, 20, 0xFFFF00, 0);
      TrigTable.drawText(painter, String.valueOf(score), cx + 90, areaY + areaRow * 4, 24, cleared ? 0xFFFF00 : 0xFFFFFF, 0);
   }

   /** Where the result/ending text goes: left, top, row pitch, width, height. */
   public static void setArea(final int x, final int y, final int row, final int width, final int height) {
      areaX = x;
      areaY = y;
      areaRow = row;
      areaWidth = width;
      areaHeight = height;
   }

   // =====================================================================
   // terrain probes (pixels)
   // =====================================================================

   private static boolean solidIn(final int px, final int py, final int layer) {
      // Tiles are 8 px: px >> 3 and py >> 3 pick the tile, py & 7 the row in it.
      MapLoader.readTileShape(px >> 3, py >> 3, layer, probe);
      final int surface = probe.probeHigh(px);
      // solid reads probeEmpty right after this call.
      probeEmpty = surface < 0;
      if (surface < 0) {
         return false;
      }
      final int row = py & 7;
      // A column blocked from the top is solid in the rows down to the surface; otherwise in the
      // rows from the surface down.
      if (probe.isBlockedVertical(px, 0)) {
         return row <= surface;
      }
      return row >= surface;
   }

   /** Is the pixel solid, on the player's collision layer (the other layer where that one is empty)? */
   private boolean solid(final int px, final int py) {
      if (solidIn(px, py, this.layer)) {
         return true;
      }
      // The other layer counts only where this layer's tile column was empty, so a path on one
      // layer is not blocked by the other.
      return probeEmpty && solidIn(px, py, 1 - this.layer);
   }

   /** The first floor surface (solid pixel with free space above) in column px from py0 down to py1, or NONE. */
   private int floorAt(final int px, final int py0, final int py1) {
      // Starts from the row above py0, so a column solid at py0 under solid rows is no floor.
      boolean above = this.solid(px, py0 - 1);
      for (int py = py0; py <= py1; ++py) {
         final boolean here = this.solid(px, py);
         if (here && !above) {
            return py;
         }
         above = here;
      }
      return NONE;
   }

   /** Is there wall for the body side at x (pixels) between the foot rows? */
   private boolean wallAt(final int px, final int footPy, final int low) {
      // Checks every 4 px from low px above the feet to 3 px under the head, plus that top row;
      // rises lower than low are steps, not walls. Standing (28 px), the top row is 25 px above
      // the feet.
      final int topPy = footPy - (this.height >> 6) + 3;
      for (int py = footPy - low; py >= topPy; py -= 4) {
         if (this.solid(px, py)) {
            return true;
         }
      }
      return this.solid(px, topPy);
   }

   /** Moving the body from x0 to x1 (1/64 px): the x where the first wall column stops it, or NONE. */
   private int findWall(final int x0, final int x1, final int footPy, final int low) {
      final int dir = (x1 > x0) ? 1 : -1;
      // half = 9 px; the scan covers the columns the leading edge crosses, from just past it at x0
      // to it at x1.
      final int half = HALF_W >> 6;
      final int last = (x1 >> 6) + dir * half;
      for (int column = (x0 >> 6) + dir * half + dir; (dir > 0) ? (column <= last) : (column >= last); column += dir) {
         if (this.wallAt(column, footPy, low)) {
            // The body stops with its edge in the column next to the wall: moving right into
            // column 100 gives x = (90 << 6) + 63 = 5823, whose right edge is in column 99.
            return (dir > 0) ? (((column - half - 1) << 6) + 63) : ((column + half + 1) << 6);
         }
      }
      return NONE;
   }

   /** The slope angle (degrees, -80..80, positive = down to the right) for a rise dy over dx > 0. */
   private static int slopeAngle(final int dy, final int dx) {
      int best = 0;
      int bestError = Integer.MAX_VALUE;
      for (int angle = -80; angle <= 80; ++angle) {
         // Picks, of the 161 angles, the one whose sin/cos is nearest dy/dx: dy = 0 gives 0, dy =
         // dx gives 45.
         final int error = Math.abs(TrigTable.sin(angle) * dx - TrigTable.cos(angle) * dy);
         if (error < bestError) {
            bestError = error;
            best = angle;
         }
      }
      return best;
   }

   // =====================================================================
   // MapObject hooks
   // =====================================================================

   /** Keeps worldX/worldY (the real position) and posX/posY (MapObject's copy) the same. */
   private void sync() {
      // posX/posY differ from the shadows only when other code moved the player through them; that
      // move wins.
      if (this.posX != this.shadowX || this.posY != this.shadowY) {
         this.worldX = this.posX;
         this.worldY = this.posY;
      }
      this.posX = this.shadowX = this.worldX;
      this.posY = this.shadowY = this.worldY;
   }

   private void place() {
      this.posX = this.shadowX = this.worldX;
      this.posY = this.shadowY = this.worldY;
      this.relocate(this.posX, this.posY);
   }

   /** Picks up writes that gimmicks made straight to the fields since the last frame. */
   private void syncFields() {
      // Gimmicks write these fields directly; each is compared with the copy saveFields made at
      // the end of the last frame.
      if (this.mode != this.savedMode && this.mode == 1) {
         this.grounded = false;
      }
      if (this.grounded != this.savedGrounded && !this.grounded) {
         this.standingOn = null;
      }
      if (this.grounded) {
         // On the ground velocity wins over velocityX when both changed.
         if (this.velocity != this.savedVelocity) {
            this.velocityX = this.velocity;
         } else if (this.velocityX != this.savedVelocityX) {
            this.velocity = this.velocityX;
         }
      } else if (this.velocity != this.savedVelocity) {
         this.velocityX = this.velocity;
      }
      if (this.holder != null) {
         // Each hold ends once its gimmick clears its flag (hookActive, canLaunch, onSwing) or
         // launches its rider.
         if ((this.hangMode && !this.hookActive) || (this.launched && this.holder == this.ridingObject)
               || (this.holdKind == 1 && !this.canLaunch) || (this.holdKind == 2 && !this.onSwing)) {
            this.letGo(false);
         }
      }
      if (this.hookActive && this.holder == null) {
         // a sliding handle took the player (it sets hookActive itself and moves the player)
         this.hold(this, false);
         this.hangMode = true;
         this.hookActive = true;
      }
      // A launchState written by a gimmick becomes launched, which blocks input until landing
      // clears it.
      if (this.launchState != 0) {
         this.launchState = 0;
         this.launched = true;
      }
   }

   private void saveFields() {
      // Runs last in update, so the next syncFields sees only what gimmicks wrote in between.
      this.mode = this.grounded ? 0 : 1;
      this.savedMode = this.mode;
      this.savedGrounded = this.grounded;
      this.savedVelocity = this.velocity;
      this.savedVelocityX = this.velocityX;
      this.savedVelocityY = this.velocityY;
      this.playerState = this.state;
      this.playerX = this.worldX;
      this.playerY = this.worldY;
      this.spinning = this.state == ST_BALL;
      this.invulnerable = this.hurtTimer > 0 || this.state == ST_DEAD || this.state == ST_HURT;
      // Kept static, so the next Player2 (after a retry) starts at this checkpoint.
      lastCheckpoint = this.checkpointNumber;
   }

   public void update() {
      this.sync();
      this.syncFields();
      // The bounds before this frame's move; collideWith side 4 uses their bottom.
      this.lastBounds.set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
      if (!this.placed) {
         this.placed = true;
         // Takes a checkpoint the session passed after this player was made.
         if (this.checkpointNumber < lastCheckpoint) {
            this.checkpointNumber = lastCheckpoint;
         }
         this.placeOnStart();
      }
      if (this.settleFrames > 0) {
         --this.settleFrames;
      }
      if (this.holder != null && this.holder == this.ridingObject) {
         // The ridden object is updated here, before the player moves; isHolding keeps the grid
         // from updating it a second time.
         this.holder.update();
      }
      // Worked out before inputDelay counts down, so a delay of n frames blocks exactly n updates.
      final boolean inputs = this.hasControl && !this.frozen && !this.launched && !this.atGoal && this.inputDelay == 0;
      final boolean left = inputs && inLeft && !this.controlsLocked;
      final boolean right = inputs && inRight && !this.controlsLocked;
      final boolean down = inputs && inDown;
      final boolean up = inputs && inUp;
      final boolean jumpKey = inputs && inJump && this.jumpEnabled;
      final boolean jumpHeld = inputs && inJumpHeld;
      // A jump press counts for one update only.
      inJump = false;
      if (this.inputDelay > 0) {
         --this.inputDelay;
      }
      if (this.jumpTimer > 0) {
         --this.jumpTimer;
      }
      if (this.flipCooldown > 0) {
         --this.flipCooldown;
      }
      // hurtTimer stands still during the knock-back and counts down only after landing, which
      // sets it to 40.
      if (this.hurtTimer > 0 && this.state != ST_HURT) {
         --this.hurtTimer;
      }
      this.pushedThisFrame = false;
      // AnimatedTerrain sets it again during collideAll while the player is inside.
      this.medium = 1;
      // Exactly one of these runs per frame, first match wins: death, free move, held, pipe,
      // frozen, goal, ground, air.
      if (this.state == ST_DEAD) {
         this.updateDeath();
      } else if (Screen.freeMove) {
         this.updateFreeMove();
      } else if (this.holder != null) {
         if (this.followHolder) {
            this.worldX = this.holder.getX();
            this.worldY = this.holder.getY() + HEIGHT_STAND;
         }
         this.velocityX = this.velocityY = this.velocity = 0;
      } else if (this.inPipe) {
         this.updatePipe();
      } else if (this.frozen) {
         this.velocityX = this.velocityY = this.velocity = 0;
      } else if (this.state == ST_GOAL) {
         this.updateGoal();
      } else if (this.grounded) {
         this.updateGround(left, right, down, up, jumpKey);
      } else {
         this.updateAir(left, right, jumpHeld);
      }
      // Placed before updateAttack and collideAll, so both see this frame's bounds.
      this.place();
      this.updateAttack();
      if (!this.ignoringObjects) {
         MapObject.collideAll(this);
      }
      MapObject.lateUpdatePlayer();
      this.saveFields();
   }

   /** After the objects of this frame: map bounds, falling out, goal run, animation, areas. */
   public void lateUpdate() {
      this.sync();
      if (this.state != ST_DEAD) {
         // The foot point stays HALF_W inside the view bounds, so the whole body stays in.
         final int minX = (MapView.leftBound << 6) + HALF_W;
         int maxX = (MapView.rightBound << 6) - HALF_W;
         // A rightBound of 0 or less sets none: the map width limits the player.
         if (MapView.rightBound <= 0) {
            maxX = (MapView.getMapPixelWidth() << 6) - HALF_W;
         }
         if (this.worldX < minX) {
            this.worldX = minX;
            if (this.velocityX < 0) {
               this.velocityX = this.velocity = 0;
            }
         } else if (this.worldX > maxX && maxX > minX) {
            this.worldX = maxX;
            if (this.velocityX > 0) {
               this.velocityX = this.velocity = 0;
            }
         }
         // 48 px below the map's bottom is a fall out of the stage.
         if (this.worldY > (MapView.getMapPixelHeight() + 48) << 6) {
            this.die();
         }
      }
      if (goalStarted) {
         tally();
      }
      this.pushMode = this.pushedThisFrame && ((inLeft && !this.facingRight) || (inRight && this.facingRight)) && this.grounded;
      this.lateCameraUpdate = this.standingOn != null || this.holder != null;
      // A 8192 (128 px) square centred on the middle of the body.
      this.magnetArea.setPosAndSize(this.worldX - 4096, this.worldY - (this.height >> 1) - 4096, 8192, 8192);
      this.place();
      this.animate();
   }

   /** Start position (set by MapObject.setPlayerStart): leave any ground the feet are in, then fall. */
   private void placeOnStart() {
      final int px = this.worldX >> 6;
      int py = this.worldY >> 6;
      int lift = 0;
      // Lifts the feet at most 64 px out of solid ground.
      while (lift < 64 && this.solid(px, py - 1)) {
         --py;
         ++lift;
      }
      this.worldY = py << 6;
      // A floor within 2 px below counts as standing; otherwise the player falls from here.
      final int floor = this.floorAt(px, py, py + 2);
      this.grounded = floor != NONE;
      if (this.grounded) {
         this.worldY = floor << 6;
      }
      this.state = ST_NORMAL;
      this.place();
      MapView.setTarget(this);
   }

   /** After the goal: the player runs on without control and slows down to a stop. */
   private void updateGoal() {
      if (this.grounded) {
         if (this.velocity > 0) {
            // Friction 27 per frame: from 1152 the run stops after 43 frames.
            this.velocity = Math.max(0, this.velocity - FRICTION);
         } else if (this.velocity < 0) {
            this.velocity = Math.min(0, this.velocity + FRICTION);
         }
         this.moveOnGround();
      } else {
         this.updateAir(false, false, false);
      }
   }

   private void updateFreeMove() {
      this.grounded = false;
      this.state = ST_AIR;
      // 1024 (16 px) per frame, through walls and with no gravity.
      this.velocityX = inLeft ? -1024 : (inRight ? 1024 : 0);
      this.velocityY = inUp ? -1024 : (inDown ? 1024 : 0);
      this.worldX += this.velocityX;
      this.worldY += this.velocityY;
      if (this.velocityX != 0) {
         this.facingRight = this.velocityX > 0;
      }
   }

   private void updateDeath() {
      this.velocityY += MapObject.gravity;
      if (this.velocityY > MAX_FALL) {
         this.velocityY = MAX_FALL;
      }
      this.worldY += this.velocityY;
      ++this.deathTimer;
      // At 30 frames (1.5 s). die already took the life, so lifeCount > 0 means lives remain; time
      // attack always retries.
      if (this.deathTimer == 30) {
         if (lifeCount > 0 || MapObject.gameMode == 1) {
            StageProgress.startRetryTimer();
         } else {
            StageProgress.startGameOverTimer();
         }
      }
   }

   private void updateGround(final boolean left, final boolean right, final boolean down, final boolean up, final boolean jumpKey) {
      this.fallTimer = 0;
      // Back on the ground, the enemy chain is over.
      chain = 0;
      // spin dash: crouch and press jump to charge, let go of down to dash
      if (this.dashCharge > 0) {
         if (jumpKey) {
            // Each press adds 128 up to 1024, so the dash leaves at 1280 plus the charge, at most
            // 2304; dashCharge starts at 1, so a dash with no presses leaves at 1281.
            this.dashCharge = Math.min(this.dashCharge + 128, 1024);
         }
         if (!down) {
            this.velocity = (this.facingRight ? 1 : -1) * (DASH_BASE + this.dashCharge);
            this.dashCharge = 0;
            this.rolling = true;
            this.state = ST_BALL;
         }
         return;
      }
      if (jumpKey && this.jumpTimer == 0) {
         // Jump while crouching or holding down at almost no speed (below 64) starts a charge
         // instead of a jump.
         if ((this.crouching || down) && Math.abs(this.velocity) < 64) {
            this.dashCharge = 1;
            this.state = ST_BALL;
            return;
         }
         this.jump();
         return;
      }
      final int sin = TrigTable.sin(this.angle);
      if (this.rolling) {
         // Rolling with the slope adds ROLL_SLOPE, against it only SLOPE / 2, each times sin /
         // 100: a roll gains more downhill than it loses uphill.
         this.velocity += ((this.velocity > 0) == (sin > 0) ? ROLL_SLOPE : SLOPE >> 1) * sin / 100;
         if (this.velocity > 0) {
            // Holding the other way brakes a roll by DECEL / 4 (72) more per frame.
            this.velocity = Math.max(0, this.velocity - ROLL_FRICTION - (left ? DECEL >> 2 : 0));
         } else if (this.velocity < 0) {
            this.velocity = Math.min(0, this.velocity + ROLL_FRICTION + (right ? DECEL >> 2 : 0));
         }
         if (Math.abs(this.velocity) < 64) {
            this.rolling = false;
            this.state = ST_NORMAL;
         }
      } else {
         // Standing on a slope of 20 degrees or less does not start a slide.
         if (this.velocity != 0 || Math.abs(this.angle) > 20) {
            this.velocity += SLOPE * sin / 100;
         }
         // Speed shoes: top speed 1728 and acceleration doubled to 54.
         final int top = (speedUpTime > 0) ? TOP_SPEED * 3 / 2 : TOP_SPEED;
         if (this.slideTimer > 0) {
            --this.slideTimer;
         } else if (left) {
            if (this.velocity > 0) {
               this.velocity -= DECEL;
               if (this.velocity < 0) {
                  // Turning brakes by 288 and, once past zero, starts the other way at DECEL.
                  this.velocity = -DECEL;
               }
            } else if (this.velocity > -top) {
               this.velocity = Math.max(-top, this.velocity - ACCEL * ((speedUpTime > 0) ? 2 : 1));
            }
            if (this.velocity <= 0) {
               this.facingRight = false;
            }
         } else if (right) {
            if (this.velocity < 0) {
               this.velocity += DECEL;
               if (this.velocity > 0) {
                  this.velocity = DECEL;
               }
            } else if (this.velocity < top) {
               this.velocity = Math.min(top, this.velocity + ACCEL * ((speedUpTime > 0) ? 2 : 1));
            }
            if (this.velocity >= 0) {
               this.facingRight = true;
            }
         } else if (this.velocity > 0) {
            this.velocity = Math.max(0, this.velocity - FRICTION);
         } else if (this.velocity < 0) {
            this.velocity = Math.min(0, this.velocity + FRICTION);
         }
         this.crouching = down && Math.abs(this.velocity) < 64;
         // Down at 256 or faster starts a roll; slower it only crouches (below 64).
         if (down && Math.abs(this.velocity) >= 256) {
            this.rolling = true;
            this.state = ST_BALL;
         } else if (this.state != ST_PUSH) {
            this.state = ST_NORMAL;
         }
         this.lookingUp = up && this.velocity == 0;
      }
      // MAX_SPEED caps every ground speed, slopes and dashes too.
      if (this.velocity > MAX_SPEED) {
         this.velocity = MAX_SPEED;
      } else if (this.velocity < -MAX_SPEED) {
         this.velocity = -MAX_SPEED;
      }
      // too steep and too slow: slide off
      if (Math.abs(this.angle) > 50 && Math.abs(this.velocity) < 320) {
         this.leaveGround();
         // No steering for 10 frames after sliding off.
         this.slideTimer = 10;
         return;
      }
      this.moveOnGround();
   }

   /** Moves along the ground in steps of at most 8 px, stopped by walls, following floors and slopes. */
   private void moveOnGround() {
      this.height = (this.state == ST_BALL) ? HEIGHT_BALL : HEIGHT_STAND;
      final int dx = this.velocity * TrigTable.cos(this.angle) / 100;
      // Steps of at most 512 (8 px): dx = 1300 gives 3 steps ending at 433, 866 and 1300. Targets
      // are cumulative, so rounding does not add up.
      final int steps = (Math.abs(dx) + 511) / 512;
      int done = 0;
      // With dx 0 the loop still runs once, to follow the floor.
      for (int i = 1; i <= Math.max(steps, 1); ++i) {
         final int target = (steps == 0) ? 0 : dx * i / steps;
         final int nx = this.worldX + target - done;
         done = target;
         final int footPy = this.worldY >> 6;
         if (target != 0) {
            // walls are judged from the floor height at the new x, so slopes are not walls
            final int ahead = (this.standingOn != null) ? NONE : this.floorAt(nx >> 6, footPy - 14, footPy + 14);
            // With low 12, rises under 12 px above the floor ahead are climbed, not walls.
            final int stop = this.findWall(this.worldX, nx, (ahead != NONE) ? ahead : footPy, 12);
            if (stop != NONE) {
               this.worldX = stop;
               this.velocity = 0;
               this.pushedThisFrame = true;
               if (this.state == ST_NORMAL) {
                  this.state = ST_PUSH;
               }
               this.followFloor();
               break;
            }
         }
         this.worldX = nx;
         if (this.standingOn != null) {
            final Rect box = this.standingOn.getBounds();
            // Feet over the object's width and within 512 (8 px) of its top stay on it, and the
            // terrain is not probed.
            if (this.worldX + HALF_W > box.left && this.worldX - HALF_W < box.right && Math.abs(this.worldY - box.top) <= 512) {
               this.worldY = box.top;
               this.angle = 0;
               continue;
            }
            this.standingOn = null;
         }
         if (!this.followFloor()) {
            this.leaveGround();
            return;
         }
      }
      if (this.state == ST_PUSH && !this.pushedThisFrame) {
         this.state = ST_NORMAL;
      }
      this.velocityX = this.velocity * TrigTable.cos(this.angle) / 100;
      this.velocityY = 0;
   }

   /** Puts the feet on the floor under the player (from 14 px above to 14 px below); false when there is none. */
   private boolean followFloor() {
      final int px = this.worldX >> 6;
      final int py = this.worldY >> 6;
      final int range = 14;
      int centre = this.floorAt(px, py - range, py + range);
      // The feet probe 7 px each side of the centre, so the angle is the rise over 14 px.
      final int edge = (HALF_W >> 6) - 2;
      final int leftFoot = this.floorAt(px - edge, py - range, py + range);
      final int rightFoot = this.floorAt(px + edge, py - range, py + range);
      if (centre == NONE) {
         // standing over a ledge: keep to the higher foot
         if (leftFoot == NONE && rightFoot == NONE) {
            return false;
         }
         centre = (leftFoot == NONE) ? rightFoot : ((rightFoot == NONE) ? leftFoot : Math.min(leftFoot, rightFoot));
      }
      this.worldY = centre << 6;
      if (leftFoot != NONE && rightFoot != NONE) {
         this.angle = slopeAngle(rightFoot - leftFoot, edge << 1);
      } else {
         this.angle = 0;
      }
      return true;
   }

   private void leaveGround() {
      this.velocityX = this.velocity * TrigTable.cos(this.angle) / 100;
      // The surface speed becomes air speed along the slope.
      this.velocityY = this.velocity * TrigTable.sin(this.angle) / 100;
      this.grounded = false;
      this.standingOn = null;
      this.angle = 0;
      if (this.state != ST_BALL && this.state != ST_GOAL) {
         this.state = ST_AIR;
      }
   }

   private void jump() {
      // The jump leaves along the surface normal: on flat ground vx = velocity and vy = -1580.
      this.velocityX = this.velocity * TrigTable.cos(this.angle) / 100 + JUMP_SPEED * TrigTable.sin(this.angle) / 100;
      this.velocityY = this.velocity * TrigTable.sin(this.angle) / 100 - JUMP_SPEED * TrigTable.cos(this.angle) / 100;
      this.grounded = false;
      this.standingOn = null;
      this.jumping = true;
      this.rolling = false;
      this.crouching = false;
      this.angle = 0;
      this.state = ST_BALL;
      this.height = HEIGHT_BALL;
      SoundManager.getInstance().playSe(0);
   }

   private void updateAir(final boolean left, final boolean right, final boolean jumpHeld) {
      ++this.fallTimer;
      // Letting go of jump while rising faster than 768 cuts the rise to 768, for a ball jump
      // only.
      if (this.jumping && !jumpHeld && this.velocityY < -JUMP_RELEASE && this.state == ST_BALL) {
         this.velocityY = -JUMP_RELEASE;
      }
      if (this.state != ST_HURT) {
         if (left) {
            // steering speeds up to top speed; a faster speed (rolling, a ramp) is kept
            this.velocityX = Math.max(Math.min(-TOP_SPEED, this.velocityX), this.velocityX - AIR_ACCEL);
            this.facingRight = false;
         } else if (right) {
            this.velocityX = Math.min(Math.max(TOP_SPEED, this.velocityX), this.velocityX + AIR_ACCEL);
            this.facingRight = true;
         }
      }
      this.velocityY += MapObject.gravity;
      // The fall is capped at 2048 (32 px) per frame.
      if (this.velocityY > MAX_FALL) {
         this.velocityY = MAX_FALL;
      }
      this.moveInAir();
   }

   /** Moves through the air in steps of at most 8 px: walls, ceilings, and landing on floors. */
   private void moveInAir() {
      // Steps of at most 8 px along the faster axis, so thin floors and walls are not skipped.
      final int steps = Math.max(1, (Math.max(Math.abs(this.velocityX), Math.abs(this.velocityY)) + 511) / 512);
      int doneX = 0;
      int doneY = 0;
      for (int i = 1; i <= steps; ++i) {
         final int tx = this.velocityX * i / steps;
         final int ty = this.velocityY * i / steps;
         final int nx = this.worldX + tx - doneX;
         final int ny = this.worldY + ty - doneY;
         doneX = tx;
         doneY = ty;
         // x moves before y in each step.
         if (nx != this.worldX) {
            final int stop = this.findWall(this.worldX, nx, this.worldY >> 6, 10);
            if (stop != NONE) {
               this.worldX = stop;
               this.velocityX = 0;
            } else {
               this.worldX = nx;
            }
         }
         if (ny < this.worldY) {
            final int headPy = (ny - this.height) >> 6;
            final int edge = (HALF_W >> 6) - 3;
            // The head is checked at the centre and 6 px each side.
            if (this.solid(this.worldX >> 6, headPy) || this.solid((this.worldX >> 6) - edge, headPy) || this.solid((this.worldX >> 6) + edge, headPy)) {
               this.velocityY = 0;
               break;
            }
            this.worldY = ny;
         } else if (ny > this.worldY) {
            final int py0 = this.worldY >> 6;
            final int py1 = ny >> 6;
            final int edge = (HALF_W >> 6) - 2;
            int floor = this.floorAt(this.worldX >> 6, py0, py1);
            final int leftFoot = this.floorAt((this.worldX >> 6) - edge, py0, py1);
            final int rightFoot = this.floorAt((this.worldX >> 6) + edge, py0, py1);
            // Lands on the highest floor found under the centre or either foot.
            if (floor == NONE || (leftFoot != NONE && leftFoot < floor)) {
               floor = (leftFoot != NONE && (floor == NONE || leftFoot < floor)) ? leftFoot : floor;
            }
            if (rightFoot != NONE && (floor == NONE || rightFoot < floor)) {
               floor = rightFoot;
            }
            if (floor != NONE) {
               this.worldY = floor << 6;
               this.land();
               // followFloor then sets the angle and puts the feet where the centre finds floor.
               this.followFloor();
               return;
            }
            this.worldY = ny;
         }
      }
   }

   /** Touches down (on terrain or on an object). */
   private void land() {
      this.grounded = true;
      this.jumpEnabled = true; // a bumper ball's bounce (BallHobin) took the jump until the player lands
      // Air speed carries into ground speed.
      this.velocity = this.velocityX;
      this.velocityY = 0;
      this.jumping = false;
      this.fallTimer = 0;
      if (this.launched) {
         this.launched = false;
         this.hasControl = true;
      }
      // Landing from a knock-back stops the player and starts 40 frames (2 s) of invulnerability.
      if (this.state == ST_HURT) {
         this.velocity = 0;
         this.hurtTimer = 40;
      }
      // A roll that lands stays a rolling ball; a jump ball stands up.
      if (this.state != ST_GOAL && !(this.rolling && this.state == ST_BALL)) {
         this.rolling = false;
         this.state = ST_NORMAL;
      }
      this.height = (this.state == ST_BALL) ? HEIGHT_BALL : HEIGHT_STAND;
      chain = 0;
   }

   private void updatePipe() {
      ++this.pipeFrames;
      this.state = ST_BALL;
      this.height = HEIGHT_BALL;
      final int nx = this.worldX + this.pipeVX;
      final int ny = this.worldY + this.pipeVY;
      // the pipe ends where the way ahead is blocked (after the first frames inside it)
      if (this.pipeFrames > 4 && this.solid((nx >> 6) + ((this.pipeVX > 0) ? (HALF_W >> 6) : ((this.pipeVX < 0) ? -(HALF_W >> 6) : 0)),
            (ny >> 6) - ((this.pipeVY < 0) ? (HEIGHT_BALL >> 6) : ((this.pipeVY > 0) ? 0 : (HEIGHT_BALL >> 7))))) {
         this.inPipe = false;
         this.ignoringObjects = false;
         // The player leaves with the pipe's velocity, in the air, as a ball.
         this.velocityX = this.pipeVX;
         this.velocityY = this.pipeVY;
         this.grounded = false;
         this.state = ST_BALL;
         return;
      }
      this.worldX = nx;
      this.worldY = ny;
      this.velocityX = this.pipeVX;
      this.velocityY = this.pipeVY;
   }

   /** The attack area: the body grown in the running direction while rolling or spin-dashing on the ground. */
   private void updateAttack() {
      this.attackBoxes.removeAllElements();
      // Only a ball on the ground at 512 or faster; the reach is 512 (8 px) in the running
      // direction.
      if (this.state == ST_BALL && this.grounded && Math.abs(this.velocity) >= 512) {
         final int reach = 512;
         this.attackBox.set(this.bounds.left - (this.velocity < 0 ? reach : 0), this.bounds.top, this.bounds.right + (this.velocity > 0 ? reach : 0), this.bounds.bottom);
         // The Vector holds the one attackBox, reused every frame.
         this.attackBoxes.addElement(this.attackBox);
      }
   }

   private void animate() {
      int next;
      switch (this.state) {
      case ST_DEAD:
         next = AN_DEAD;
         break;
      case ST_HURT:
         next = AN_HURT;
         break;
      case ST_BALL:
         next = (this.dashCharge > 0) ? AN_CHARGE : AN_BALL;
         break;
      case ST_HANG:
         next = AN_HANG;
         break;
      case ST_GOAL:
         next = this.grounded && this.velocity == 0 ? AN_GOAL : AN_RUN;
         break;
      case ST_PUSH:
         next = AN_PUSH;
         break;
      case ST_AIR:
         next = (this.velocityY < 0) ? AN_SPRING : AN_FALL;
         break;
      default:
         if (!this.grounded) {
            next = (this.velocityY < 0) ? AN_SPRING : AN_FALL;
         } else if (this.crouching) {
            next = AN_CROUCH;
         } else if (this.lookingUp) {
            next = AN_LOOKUP;
         } else if ((this.velocity > 0 && inLeft) || (this.velocity < 0 && inRight)) {
            next = AN_SKID;
         } else if (this.velocity == 0) {
            next = AN_STAND;
         } else if (Math.abs(this.velocity) < 640) {
            next = AN_WALK;
         } else if (Math.abs(this.velocity) < 1280) {
            next = AN_RUN;
         } else {
            next = AN_DASH;
         }
         break;
      }
      // Poses numbered 20 and up come from gimmicks through setAnim.
      if (this.anim >= 20) {
         // a pose set by a gimmick stays while the gimmick holds the player
         if (this.holder != null || this.launched) {
            next = this.anim;
         }
      }
      // setAnim only on a change, so a running animation is not restarted.
      if (next != this.anim) {
         this.setAnim(next);
      }
      this.sprite.setTransform(this.facingRight ? 0 : 2);
   }

   public void render(final Painter painter) {
      // Blinks after a hit: while bit 2 of hurtTimer is set the player is not drawn, 2 frames on,
      // 2 off.
      if (this.hurtTimer > 0 && (this.hurtTimer & 2) != 0 && this.state != ST_HURT) {
         return;
      }
      MapObject.drawSprite(painter, this.sprite, this.worldX, this.worldY);
      if (shield != 0 || invincibleTime > 0) {
         painter.setColor((invincibleTime > 0) ? ((MapObject.frameCounter & 1) == 0 ? 0xFFFF80 : 0xFFFFFF) : ((shield == 2) ? 0xFF60FF : 0x60A0FF));
         final int cx = (this.worldX >> 6) - MapObject.cameraOrigin.x;
         final int cy = ((this.worldY - (this.height >> 1)) >> 6) - MapObject.cameraOrigin.y;
         // A 28 by 32 px box round the body's centre, in screen pixels.
         painter.drawRect(cx - 14, cy - 16, 28, 32);
      }
      this.drawDebugBounds(painter);
   }

   /** The player is not an object of the grid: nothing hits it through this hook. */
   public void handleHit(final Player2 player, final int side) {
      if (player != this) {
         this.collideWith(side, player);
      }
   }

   public void relocate(final int x, final int y) {
      // 1152 (18 px) wide; height (ball or standing) tall above the foot point.
      this.bounds.set(x - HALF_W, y - this.height, x + HALF_W, y);
   }

   public void release() {
      this.sprite = null;
      this.attackBoxes.removeAllElements();
      this.standingOn = null;
      this.holder = null;
      this.ridingObject = null;
      this.hookOwner = null;
   }

   /** The object the player rides is updated by the player itself, not by the grid. */
   public boolean isHolding(final MapObject object) {
      // True only for a gimmick that both holds and is ridden; update() runs it.
      return object != null && object == this.ridingObject && this.holder == object;
   }

   /** Loading step 11 runs the objects until the player stands (or 40 frames passed). */
   public int getSettleFrames() {
      // 0 ends the settling: standing, held, or the 40 frames used up.
      if (this.grounded || this.settleFrames <= 0 || this.holder != null) {
         return 0;
      }
      return this.settleFrames;
   }

   /** Recomputes the body, attack area and pose after a gimmick changed the state. */
   public void refresh() {
      this.sync();
      this.height = (this.state == ST_BALL) ? HEIGHT_BALL : HEIGHT_STAND;
      this.place();
      this.updateAttack();
      this.animate();
   }

   public boolean isActive() {
      return this.state != ST_DEAD && !this.atGoal;
   }

   // =====================================================================
   // position and velocity
   // =====================================================================

   public int getX() {
      // sync first, so a move through posX/posY is seen.
      this.sync();
      return this.worldX;
   }

   public int getY() {
      this.sync();
      return this.worldY;
   }

   public void setX(final int x) {
      this.sync();
      this.worldX = x;
      this.place();
   }

   public void setY(final int y) {
      this.sync();
      this.worldY = y;
      this.place();
   }

   public int getCenterY() {
      this.sync();
      return this.worldY - (this.height >> 1);
   }

   /** Places the foot point. */
   public void moveTo(final int x, final int y) {
      this.sync();
      this.worldX = x;
      this.worldY = y;
      this.place();
   }

   /** Swept move of the player from (fromX, fromY) to (toX, toY), stopped by the first wall or floor on the way. */
   public void moveSwept(final int fromX, final int fromY, final int toX, final int toY) {
      this.sync();
      this.worldX = fromX;
      this.worldY = fromY;
      final int dx = toX - fromX;
      final int dy = toY - fromY;
      // Steps of at most 8 px, like moveInAir.
      final int steps = Math.max(1, (Math.max(Math.abs(dx), Math.abs(dy)) + 511) / 512);
      for (int i = 1; i <= steps; ++i) {
         final int nx = fromX + dx * i / steps;
         final int ny = fromY + dy * i / steps;
         // A wall at the leading edge (low 4) stops the move at the last free step.
         if (dx != 0 && this.wallAt((nx >> 6) + ((dx > 0) ? (HALF_W >> 6) : -(HALF_W >> 6)), ny >> 6, 4)) {
            break;
         }
         // Floors stop only downward moves; the scan starts just below the last step.
         if (dy > 0 && this.floorAt(nx >> 6, (this.worldY >> 6) + 1, ny >> 6) != NONE) {
            this.worldX = nx;
            this.worldY = this.floorAt(nx >> 6, (this.worldY >> 6) + 1, ny >> 6) << 6;
            break;
         }
         this.worldX = nx;
         this.worldY = ny;
      }
      this.place();
   }

   public int getVelocityX() {
      return this.velocityX;
   }

   public int getVelocityY() {
      return this.velocityY;
   }

   public Point getVelocity() {
      // The same Point comes back on every call; the next call changes its values.
      this.velocityPoint.x = this.velocityX;
      this.velocityPoint.y = this.velocityY;
      return this.velocityPoint;
   }

   public void setVelocityX(final int vx) {
      this.letGo(true);
      this.velocityX = vx;
      this.velocity = vx;
      // The saved copies are set too, so syncFields does not take this as a gimmick write.
      this.savedVelocityX = vx;
      this.savedVelocity = vx;
      if (vx != 0) {
         this.facingRight = vx > 0;
      }
   }

   public void setVelocityY(final int vy) {
      this.letGo(true);
      this.velocityY = vy;
      // Only an upward speed leaves the ground.
      if (vy < 0) {
         this.grounded = false;
         this.standingOn = null;
      }
   }

   /** Sends the player off with the velocities just set (BallHobin). */
   public void applyVelocity() {
      this.grounded = false;
      this.standingOn = null;
      this.jumping = false;
      this.state = ST_BALL;
   }

   /** Launch with a speed in a direction: 0 down, 1 up, 2 right, 3 left (springs, poles, flippers). */
   public void launch(final int speed, final int direction) {
      this.sync();
      this.letGo(true);
      this.inPipe = false;
      this.jumping = false;
      switch (direction) {
      case 0:
         this.velocityY = speed;
         this.grounded = false;
         this.standingOn = null;
         break;
      case 1:
         this.velocityY = -speed;
         this.grounded = false;
         this.standingOn = null;
         this.state = ST_AIR;
         // 1 px up, so the floor under the feet does not catch the player at once.
         this.worldY -= 64;
         break;
      case 2:
      case 3:
         this.velocityX = (direction == 2) ? speed : -speed;
         this.velocity = this.velocityX;
         this.facingRight = direction == 2;
         // 8 frames without steering on the ground.
         this.slideTimer = 8;
         if (!this.grounded) {
            this.state = ST_AIR;
         }
         break;
      default:
         break;
      }
      this.place();
      SoundManager.getInstance().playSe(1);
   }

   /** Stops all motion. */
   public void resetMotion() {
      this.velocityX = 0;
      this.velocityY = 0;
      this.velocity = 0;
      this.dashCharge = 0;
      this.rolling = false;
      this.savedVelocity = this.savedVelocityX = 0;
   }

   /** Held by a carrier for this frame (Teacup): no own motion until launched; the carrier still carries it. */
   public void freeze() {
      this.resetMotion();
      this.frozen = true;
   }

   // =====================================================================
   // ground state
   // =====================================================================

   public boolean isGrounded() {
      return this.grounded;
   }

   public boolean isFalling() {
      return !this.grounded && this.velocityY > 0;
   }

   /** Inside animated terrain (waterfall, sand): it drags the player; sand (medium 3) much more. */
   public void applyTerrain() {
      // Per call, outside sand 31/32 of the speed is kept (1024 becomes 992), in sand 24/32 (1024
      // becomes 768).
      final int keep = (this.medium == 3) ? 24 : 31;
      this.velocity = this.velocity * keep / 32;
      this.velocityX = this.velocityX * keep / 32;
      this.savedVelocity = this.velocity;
      this.savedVelocityX = this.velocityX;
      if (this.medium == 3 && this.velocityY > 256) {
         // In sand the fall is at most 256 (4 px) per frame.
         this.velocityY = 256;
      }
   }

   public boolean isStandingOn(final MapObject object) {
      return this.grounded && object != null && this.standingOn == object;
   }

   /** Does the body overlap the object's box (SteamHazard: the jet covers the player)? */
   public boolean collidesWith(final MapObject object) {
      return object != null && this.bounds.intersects(object.getBounds());
   }

   /** A springy platform tells whether the player is off it (true) or on it (false); on it the player's vertical speed is dropped (the platform carries the player). */
   public void setOffPlatform(final boolean off) {
      // Only while standing on an object.
      if (!off && this.standingOn != null) {
         this.velocityY = 0;
      }
   }

   /** The platform the player stands on crumbled: fall. */
   public void fallFrom(final MapObject object) {
      if (this.standingOn == object) {
         this.standingOn = null;
         this.leaveGround();
      }
   }

   /** The floor object the player stood on is gone. */
   public void floorObjectRemoved() {
      if (this.standingOn != null) {
         this.standingOn = null;
         this.leaveGround();
      }
   }

   public boolean isPushing() {
      return this.pushMode;
   }

   // =====================================================================
   // attack and damage
   // =====================================================================

   /** Jumping, rolling or spin-dashing, or invincible: enemies touched are destroyed. */
   public boolean isAttacking() {
      return this.state == ST_BALL || invincibleTime > 0;
   }

   /** Opens an item box from the side: rolling or jumping into it. */
   public boolean canOpenBox(final boolean firstContact) {
      return firstContact && this.state == ST_BALL;
   }

   public boolean isVulnerable() {
      return this.state != ST_DEAD && this.state != ST_GOAL && this.hurtTimer == 0 && this.state != ST_HURT && invincibleTime == 0 && !Screen.invincible;
   }

   /** A hit: with a shield the shield goes, with rings they scatter, with none the player dies. */
   public void takeDamage() {
      if (!this.isVulnerable()) {
         return;
      }
      // The shield goes first, then the rings, and only with neither does the player die.
      if (shield != 0) {
         shield = 0;
         this.knock();
         return;
      }
      if (rings > 0) {
         Ring.burst(rings, this.worldX, this.worldY - (this.height >> 1), this.layer);
         rings = 0;
         // The ring count starts over, so 100 rings gathered again give a life again.
         nextLifeRings = 100;
         this.knock();
         return;
      }
      this.die();
   }

   private void knock() {
      this.letGo(true);
      this.inPipe = false;
      this.state = ST_HURT;
      this.grounded = false;
      this.standingOn = null;
      this.rolling = false;
      this.jumping = false;
      this.dashCharge = 0;
      // Knocked back 384 (6 px) per frame against the facing and 768 up.
      this.velocityX = this.facingRight ? -384 : 384;
      this.velocityY = -768;
      this.hurtTimer = 40;
      // the scattered rings land in the grid during this same contact pass: none is picked up again now
      this.invulnerable = true;
      SoundManager.getInstance().playSe(1);
   }

   /** Death: the player falls off the screen, then StageProgress's retry or game-over timer starts. */
   void die() {
      // With Screen.invincible, only falling past the map's bottom kills.
      if (this.state == ST_DEAD || this.state == ST_GOAL || (Screen.invincible && this.worldY <= (MapView.getMapPixelHeight() << 6))) {
         return;
      }
      this.letGo(true);
      this.inPipe = false;
      this.state = ST_DEAD;
      this.grounded = false;
      this.standingOn = null;
      this.velocityX = 0;
      this.velocityY = -1100;
      this.ignoringObjects = true;
      this.invulnerable = true;
      this.deathTimer = 0;
      this.hurtTimer = 0;
      shield = 0;
      invincibleTime = 0;
      speedUpTime = 0;
      // A life is taken in story mode only, and never below 0.
      if (MapObject.gameMode == 0 && lifeCount > 0) {
         --lifeCount;
      }
      SoundManager.getInstance().stopBgm();
      SoundManager.getInstance().playSe(1);
   }

   /** Rebound after destroying an enemy or opening a box (side = contact side). */
   public void bounce(final int side) {
      if (this.grounded) {
         return;
      }
      if (side == 0) {
         if (this.velocityY < 0) {
            // Hit from below while rising: the rise stops and the fall starts.
            this.velocityY = 64;
         }
         return;
      }
      if (this.velocityY > 0) {
         // A fall bounces up at least 640 and at most 1300: 300 gives -640, 900 gives -900, 1500
         // gives -1300.
         this.velocityY = -Math.max(this.velocityY, 640);
         if (this.velocityY < -1300) {
            this.velocityY = -1300;
         }
      } else {
         // Still rising: 64 more up.
         this.velocityY -= 64;
      }
   }

   /** Bounced up off a bumper whose centre is at x, and pushed away from it. */
   public void bounceAt(final int x) {
      this.sync();
      this.letGo(true);
      this.grounded = false;
      this.standingOn = null;
      this.velocityY = -JUMP_SPEED;
      // Pushed 512 (8 px) per frame away from the bumper's centre.
      this.velocityX = (this.worldX < x) ? -512 : 512;
      this.velocity = this.velocityX;
      this.state = ST_BALL;
      this.jumping = false;
      SoundManager.getInstance().playSe(1);
   }

   /** Rebound off a boss: up and back. */
   public void bounce() {
      this.letGo(true);
      this.grounded = false;
      this.standingOn = null;
      this.velocityY = -900;
      // Back at half the horizontal speed.
      this.velocityX = -this.velocityX / 2;
      this.state = ST_BALL;
   }

   /** The end of the stage (goal post, beaten boss): the clock stops and StageProgress's goal timer starts. */
   public void reachGoal() {
      if (this.state == ST_GOAL || this.state == ST_DEAD) {
         return;
      }
      this.state = ST_GOAL;
      this.atGoal = true;
      this.hasControl = false;
      this.hurtTimer = 0;
      invincibleTime = 0;
      speedUpTime = 0;
      StageProgress.startGoalTimer();
   }

   // =====================================================================
   // animation and state
   // =====================================================================

   public void setAnim(final int id) {
      this.anim = id;
      if (this.sprite != null) {
         this.sprite.setAnim(id);
      }
   }

   /** The action state, saved and restored around a contact call by ClownEnemy/BossEnemy. */
   public int getState() {
      return this.state;
   }

   /** Sets the action state: 0 normal, 1 in the air, 4 ball, 21 pushing. */
   public void setState(final int newState) {
      // Death and the goal cannot be left through setState.
      if (this.state == ST_DEAD || this.state == ST_GOAL) {
         return;
      }
      this.state = newState;
      this.playerState = newState;
      if (newState == ST_BALL) {
         this.height = HEIGHT_BALL;
      } else if (newState == ST_AIR) {
         this.grounded = false;
         this.standingOn = null;
      }
      this.spinning = newState == ST_BALL;
   }

   /** Sets mode from grounded now (BallHobin: a bumper ball hits the player only in the air). */
   public void updateMode() {
      this.mode = this.grounded ? 0 : 1;
   }

   public void setJumpTimer(final int frames) {
      this.jumpTimer = frames;
   }

   /** Input is ignored for the given time (ms). */
   public void setInputDelay(final int ms) {
      // Milliseconds to frames, rounded down: 500 gives 10, under 50 gives 0.
      this.inputDelay = ms / 50;
   }

   /** Gives (true) or takes (false) the player's control. */
   public void setControl(final boolean control) {
      this.hasControl = control;
      if (!control) {
         this.velocity = this.velocityX = 0;
      }
   }

   /** Hanging under a swing's hook: the player is carried to the given point. */
   public void carryTo(final int x, final int y) {
      this.sync();
      this.worldX = x;
      // The point is the hook at the head; the feet hang HEIGHT_STAND (28 px) below it.
      this.worldY = y + HEIGHT_STAND;
      this.velocityX = this.velocityY = this.velocity = 0;
      this.place();
   }

   // =====================================================================
   // contact with solid objects
   // =====================================================================

   /** Solid contact with an object: land on it (1), bump the head (0), stopped at its side (2, 3). */
   public void collideWith(final int side, final MapObject object) {
      this.sync();
      final Rect box = object.getBounds();
      switch (side) {
      case 4:
         // An overlap with no clear side lands only when falling and last frame's feet were at
         // most 8 px below the top.
         if (this.velocityY > 0 && this.lastBounds.bottom <= box.top + 512) {
            this.collideWith(1, object);
         }
         return;
      case 1:
         // Lands when not rising, or stays standing when already on it.
         if (this.velocityY >= 0 || this.grounded) {
            this.worldY = box.top;
            if (!this.grounded) {
               this.land();
            }
            this.grounded = true;
            this.standingOn = object;
            this.angle = 0;
            if (this.launched) {
               this.launched = false;
               this.hasControl = true;
            }
         }
         break;
      case 0:
         if (this.velocityY < 0) {
            // The head is pushed under the box, only while rising.
            this.worldY = box.bottom + this.height;
            this.velocityY = 0;
         }
         break;
      case 2:
         this.worldX = box.right + HALF_W;
         if (this.velocityX < 0) {
            this.velocityX = 0;
            this.velocity = 0;
         }
         this.pushedThisFrame = true;
         break;
      case 3:
         this.worldX = box.left - HALF_W;
         if (this.velocityX > 0) {
            this.velocityX = 0;
            this.velocity = 0;
         }
         this.pushedThisFrame = true;
         break;
      default:
         break;
      }
      this.place();
   }

   public void handleHit(final int side, final MapObject object) {
      this.collideWith(side, object);
   }

   public void onPushed(final int side, final MapObject object) {
      this.collideWith(side, object);
   }

   /** A lit light (LightFont) is passed through: points. */
   public void collect(final MapObject object) {
      score += 10;
   }

   // =====================================================================
   // gimmick controls
   // =====================================================================

   private void hold(final MapObject object, final boolean follow) {
      this.holder = object;
      // Callers set holdKind after hold.
      this.holdKind = 0;
      this.followHolder = follow;
      this.grounded = false;
      this.standingOn = null;
      this.rolling = false;
      this.jumping = false;
      this.dashCharge = 0;
      this.inPipe = false;
      this.velocityX = this.velocityY = this.velocity = 0;
      this.savedVelocity = this.savedVelocityX = 0;
      this.state = ST_HANG;
   }

   /** Lets go of the holding gimmick; thrown = a gimmick sets the motion. */
   private void letGo(final boolean thrown) {
      // frozen ends even when nothing holds the player.
      this.frozen = false;
      if (this.holder == null) {
         return;
      }
      this.holder = null;
      this.hangMode = false;
      this.followHolder = false;
      this.ridingObject = null;
      this.hookActive = false;
      this.onSwing = false;
      this.canLaunch = false;
      this.grounded = false;
      // A thrown player leaves as a ball, a dropped one in the air pose.
      if (this.state == ST_HANG) {
         this.state = thrown ? ST_BALL : ST_AIR;
      }
   }

   /** Dasher/Spring2 take the player; they move it until they clear canLaunch. */
   public void grab(final MapObject object) {
      this.hold(object, false);
      this.ridingObject = object;
      this.canLaunch = true;
      this.holdKind = 1;
   }

   /** An arm's hook takes the player (ArmGimmick moves it until it clears hookActive). */
   public void attachHook(final ArmGimmick arm) {
      this.hold(arm, false);
      this.hookOwner = arm;
      this.hookActive = true;
      this.hangMode = true;
   }

   /** A rotating gimmick holds the player at its position until it launches it. */
   public void attach(final MapObject object) {
      this.hold(object, true);
   }

   /** A swing's hook takes the player; Swing carries it (carryTo) until jumpOffSwing. */
   public void attachSwing(final MapObject swing) {
      this.hold(swing, false);
      this.ridingObject = swing;
      this.onSwing = true;
      this.canLaunch = true;
      this.holdKind = 2;
   }

   /** Lets go of the swing with a jump. */
   public void jumpOffSwing() {
      this.letGo(true);
      this.velocityY = -JUMP_SPEED;
      this.state = ST_BALL;
      this.jumping = true;
   }

   /** A pole at x takes the player; true when it did. */
   public boolean attachTo(final int x, final boolean right) {
      if (this.state == ST_DEAD || this.state == ST_GOAL || this.inPipe) {
         return false;
      }
      this.sync();
      if (this.holder == null) {
         // Poles and bars hold with the player itself as holder, so update keeps it still with no
         // gimmick to follow.
         this.hold(this, false);
      }
      this.worldX = x;
      this.facingRight = right;
      this.place();
      return true;
   }

   /** A bar takes the player at (x, y); flip turns it round. True when it did. */
   public boolean attachAt(final int x, final int y, final boolean flip) {
      if (this.state == ST_DEAD || this.state == ST_GOAL || this.inPipe) {
         return false;
      }
      this.sync();
      if (this.holder == null) {
         this.hold(this, false);
      }
      this.worldX = x;
      this.worldY = y + HEIGHT_STAND;
      this.facingRight = !flip;
      this.place();
      return true;
   }

   /** A gate is entered: the player stops in it. */
   public void enterGate(final int x, final int y) {
      this.sync();
      this.resetMotion();
      this.worldX = x;
      this.place();
   }

   /** Into a pipe at (x, y) heading (dx, dy): carried through it, as a ball, until its way out. */
   public void enterPipe(final int x, final int y, final int dx, final int dy) {
      this.sync();
      this.letGo(true);
      this.worldX = x;
      this.worldY = y;
      // Any non-zero direction becomes PIPE_SPEED (16 px) per frame on that axis.
      this.pipeVX = (dx > 0) ? PIPE_SPEED : ((dx < 0) ? -PIPE_SPEED : 0);
      this.pipeVY = (dy > 0) ? PIPE_SPEED : ((dy < 0) ? -PIPE_SPEED : 0);
      this.prevPipeVX = this.pipeVX;
      this.prevPipeVY = this.pipeVY;
      this.pipeFrames = 0;
      this.inPipe = true;
      this.grounded = false;
      this.standingOn = null;
      this.state = ST_BALL;
      this.place();
   }

   /** A launch tube: from (x, y) with the given speed (in px/frame) and vertical speed. */
   public void launchFrom(final int x, final int y, final int speed, final int vy) {
      this.sync();
      this.worldX = x;
      // The foot point sits half a ball below y, so the ball's centre is at (x, y).
      this.worldY = y + (HEIGHT_BALL >> 1);
      this.velocityX = speed << 6;
      this.velocity = this.velocityX;
      this.velocityY = vy;
      this.state = ST_BALL;
      this.place();
   }

   /** A junction in a pipe: from (x, y) on with velocity (dx, dy). */
   public void startTransition(final int x, final int y, final int dx, final int dy) {
      this.sync();
      // Only one earlier velocity is kept: undoTransition goes back one junction.
      this.prevPipeVX = this.pipeVX;
      this.prevPipeVY = this.pipeVY;
      this.worldX = x;
      this.worldY = y;
      this.pipeVX = dx;
      this.pipeVY = dy;
      this.pipeFrames = 0;
      this.inPipe = true;
      this.place();
   }

   /** The junction is reset: back to the way it went before. */
   public void undoTransition() {
      this.pipeVX = this.prevPipeVX;
      this.pipeVY = this.prevPipeVY;
   }

   /** Let go sideways by dx (the end of a sliding hook). */
   public void shiftPlayer(final int dx) {
      this.sync();
      this.letGo(false);
      this.moveSwept(this.worldX, this.worldY, this.worldX + dx, this.worldY);
      // Leaves with an eighth of the shift as speed: dx 512 gives 64.
      this.velocityX = dx / 8;
      this.state = ST_AIR;
   }

   /** Turns the player round at speed (FlipTrigger); the trigger's next contact is skipped. */
   public void flipDirection() {
      this.velocity = -this.velocity;
      this.velocityX = -this.velocityX;
      this.facingRight = !this.facingRight;
      this.skipNext = true;
      // 8 frames, counted down in update.
      this.flipCooldown = 8;
   }

   /** Switches the collision layer (rail or loop path). */
   public void flipRail() {
      // Layers 0 and 1.
      this.layer = 1 - this.layer;
   }

   /** Points for a gimmick (BalloonGimmick). */
   public void addBonus(final int points, final int kind) {
      // A kind below 1 counts as 1.
      score += points * Math.max(kind, 1);
   }
}
