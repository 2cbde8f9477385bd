/**
 * Drives a magma column whose timing all instances share through static state. On each call,
 * Actor.updateMagma runs updateMagmaState, which steps one shared sprite through a rise with a
 * single flame frame and then a rest of phaseDuration calls. Each instance's update follows that
 * shared phase: it climbs by riseOffset and fires two flame shots on the flame frame, or it snaps
 * back to its rest height. It hurts the player only in phase 0.
 */
final class MagmaObject extends Actor {
   /**
    * Vertical step per update in phase 0: -768 (12 px up) before sprite frame 6, and 0 from then
    * on.
    */
   private static int riseOffset = -768;
   private int restTop;
   private static Animation magmaAnim;
   /**
    * One player shared by all instances; each new MagmaObject replaces it, so the latest one
    * created is the one advanced.
    */
   private static AnimationPlayer magmaSprite;
   private static int phase;
   private static int phaseTimer;
   private static int phaseDuration = 64;
   private int shotType;
   private int flameSpeed = 384;
   private static boolean flameActive = false;

   public static void clearSharedAnimation() {
      magmaAnim = null;
   }

   // A new level starts with the shared magma cycle at its beginning
   public static void resetState() {
      riseOffset = -768;
      phase = 0;
      phaseTimer = 0;
      flameActive = false;
   }

   protected MagmaObject(int type, int col, int row, int left, int top,
         int width, int height) {
      super(type, col, row, left, top, width, height);
      // Starts 30 px (1920) below the record position; that height is restTop, where phase 1 puts
      // it back.
      posY += 1920;
      restTop = posY;
      if (magmaAnim == null) {
         magmaAnim = new Animation("/animation/magma");
      }
      magmaSprite = magmaAnim.createPlayer(0, false, 0);
      phaseTimer = 0;
      shotType = type;
      magmaSprite.stopAutoAdvance(true);
   }

   public final void handleHit(Player2 player, int side) {
      if (finished) {
         return;
      }
      if (player == MapObject.player && phase == 0) {
         MapObject.player.takeDamage();
      }
   }

   public static void updateMagmaState() {
      magmaSprite.advance();
      switch (phase) {
         case 0:
            if (magmaSprite.getFrameIndex() < 6) {
               riseOffset = -768;
               flameActive = false;
            }
            else {
               // Frame 6 is the only one that fires; later frames hold the column still without
               // flames.
               if (magmaSprite.getFrameIndex() == 6) {
                  riseOffset = 0;
                  flameActive = true;
               }
               else {
                  riseOffset = 0;
                  flameActive = false;
               }
            }
            // When the sprite ends, the shared cycle moves to the rest phase with the timer at
            // zero.
            if (magmaSprite.isEnded()) {
               phase = 1;
               phaseTimer = 0;
               return;
            }
            break;
         case 1:
            if (phaseTimer < phaseDuration) {
               ++phaseTimer;
            }
            break;
         default:
            break;
      }
   }

   public final void update() {
      if (finished) {
         return;
      }
      int prevX = posX;
      int prevY = posY;
      switch (phase) {
         case 0:
            posY += riseOffset;
            if (flameActive) {
               // Two shots leave at -384 and 384 horizontally, both with vertical speed -768.
               Projectile.spawn(shotType, posX, posY, -flameSpeed, -flameSpeed << 1);
               Projectile.spawn(shotType, posX, posY, flameSpeed, -flameSpeed << 1);
            }
            moveSteps(prevX, prevY, posX, posY);
            return;
         case 1:
            posY = restTop;
            // The first instance to see the timer full restarts the sprite and puts every instance
            // back in phase 0; with phaseDuration 64 that is 64 calls of updateMagmaState after
            // the sprite ended.
            if (phaseTimer == phaseDuration) {
               phase = 0;
               magmaSprite.reset();
               flameActive = false;
            }
            moveSteps(prevX, prevY, posX, posY);
            break;
         default:
            break;
      }
   }

   public final void render(Painter g) {
      if (finished) {
         return;
      }
      // Not drawn once the sprite has ended, so the column is hidden during the rest phase.
      if (!magmaSprite.isEnded()) {
         draw(g, magmaSprite);
         drawDebugBounds(g);
      }
   }

   public final void relocate(int x, int y) {
      // Bounds are a 20 by 20 pixel box (1280 units) centred on the position.
      bounds.setPosAndSize(x - 640
            , y - 640
            , 1280
            , 1280);
   }
}
