/**
 * A pole that catches the player, holds them while its animation plays, then launches them.
 * Variant 42 stands upright; 44 and 45 lie flat, reaching right or left of the anchor. Phase 0
 * waits for a hit, and a successful attach moves to phase 1. Phase 1 attaches the player again
 * each frame and launches at 2400 once animation baseAnim + 1 has ended. Phase 2 waits at least 10
 * frames and for the animation to end before going back to phase 0. render sets the animation from
 * the phase, so update's end check relies on render having run.
 */
final class PoalPlatform extends GameObject {
   private static Animation poalAnim;
   private AnimationPlayer anim;
   private byte phase;
   /**
    * Vertical attach offsets for the flat variants, one per frame, held at the last entry.
    */
   private static int[] offsets = new int[]{0, 256, 320};
   private int step;
   private int hold;
   private boolean upright;
   private int baseAnim;
   /**
    * Field initializers run after the super constructor, so these copy the typeId and param1 that
    * it set.
    */
   private int variant = typeId, facing = param1;

   protected PoalPlatform(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
      super(type, x, y, param1, param2, tilesWide, tilesHigh);
      if(poalAnim == null) {
         poalAnim = new Animation("/animation/poal_" + StageProgress.getStageNumber());
      }

      this.upright = false;
      switch(this.variant) {
      case 42:
         // The sign of facing picks transform 0 or 2, and it also picks launch direction 2 or 3.
         if(this.facing >= 0) {
            this.anim = poalAnim.createPlayer(3, false, 0);
         } else {
            this.anim = poalAnim.createPlayer(3, false, 2);
         }

         this.baseAnim = 3;
         this.upright = true;
         break;
      case 44:
         this.anim = poalAnim.createPlayer(0, false, 0);
         this.baseAnim = 0;
         break;
      case 45:
         this.anim = poalAnim.createPlayer(0, false, 2);
         this.baseAnim = 0;
      }

      this.phase = 0;
   }

   public final void relocate(int x, int y) {
      switch(this.variant) {
      case 42:
         this.bounds.setPosAndSize(x - 320, y - 1600, 640, 1600);
         break;
      case 44:
         this.bounds.setPosAndSize(x, y, 1600, 640);
         break;
      case 45:
         this.bounds.setPosAndSize(x - 1600, y, 1600, 640);
      }
   }

   public final void render(Painter g) {
      this.anim.setAnim(this.baseAnim + this.phase);
      this.draw(g, this.anim);
   }

   public final void handleHit(Player2 player, int side) {
      if(this.phase == 0 && player == MapObject.player) {
         switch(this.variant) {
         case 42:
            this.step = 0;
            if(MapObject.player.attachTo(this.posX, this.facing >= 0)) {
               this.phase = 1;
            }
            break;
         default:
            this.step = 0;
            // The attach point is 800 right of the box's left edge, the middle of its 1600 width.
            if(MapObject.player.attachAt(this.bounds.left + 800, this.bounds.top + offsets[this.step], this.variant == 44)) {
               this.phase = 1;
            }
         }

      }
   }

   public final void update() {
      switch(this.phase) {
      case 1:
         if(this.anim.getAnimId() == this.baseAnim + 1 && this.anim.isEnded()) {
            this.hold = 10;
            this.phase = 2;
            // Upright poles launch in direction 2 or 3 by facing; flat poles always use direction
            // 1.
            MapObject.player.launch(2400, this.upright?(this.facing >= 0?2:3):1);
            return;
         }

         if(this.upright) {
            MapObject.player.attachTo(this.posX, this.facing >= 0);
            return;
         }

         MapObject.player.attachAt(this.bounds.left + 800, this.bounds.top + offsets[this.step], this.variant == 44);
         // The step goes 0, 1, 2 and then stays at 2.
         ++this.step;
         if(this.step >= offsets.length) {
            this.step = offsets.length - 1;
            return;
         }
         break;
      case 2:
         if(this.hold > 0) {
            --this.hold;
         }

         if(this.hold == 0 && this.anim.isEnded()) {
            this.phase = 0;
         }
      }

   }

   public final void release() {
      this.anim = null;
   }

   public final int getLayer() {
      return 0;
   }

   public static void clearCache() {
      poalAnim = null;
   }
}
