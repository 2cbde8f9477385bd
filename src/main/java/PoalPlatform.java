final class PoalPlatform extends GameObject {
   private static Animation poalAnim;
   private AnimationPlayer anim;
   private byte phase;
   private static int[] offsets = new int[]{0, 256, 320};
   private int step;
   private int hold;
   private boolean wide;
   private int frame;
   private int variant = typeId, facing = param1;

   protected PoalPlatform(int var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      super(var1, var2, var3, var4, var5, var6, var7);
      if(poalAnim == null) {
         poalAnim = new Animation("/animation/poal_" + StageProgress.getStageNumber());
      }

      this.wide = false;
      switch(this.variant) {
      case 42:
         if(this.facing >= 0) {
            this.anim = poalAnim.createPlayer(3, false, 0);
         } else {
            this.anim = poalAnim.createPlayer(3, false, 2);
         }

         this.frame = 3;
         this.wide = true;
         break;
      case 44:
         this.anim = poalAnim.createPlayer(0, false, 0);
         this.frame = 0;
         break;
      case 45:
         this.anim = poalAnim.createPlayer(0, false, 2);
         this.frame = 0;
      }

      this.phase = 0;
   }

   public final void relocate(int var1, int var2) {
      switch(this.variant) {
      case 42:
         this.bounds.setPosAndSize(var1 - 320, var2 - 1600, 640, 1600);
         break;
      case 44:
         this.bounds.setPosAndSize(var1, var2, 1600, 640);
         break;
      case 45:
         this.bounds.setPosAndSize(var1 - 1600, var2, 1600, 640);
      }
   }

   public final void render(Painter var1) {
      this.anim.setAnim(this.frame + this.phase);
      this.draw(var1, this.anim);
   }

   public final void handleHit(Player2 var1, int var2) {
      if(this.phase == 0 && var1 == MapObject.player) {
         switch(this.variant) {
         case 42:
            this.step = 0;
            if(MapObject.player.attachTo(this.posX, this.facing >= 0)) {
               this.phase = 1;
            }
            break;
         default:
            this.step = 0;
            if(MapObject.player.attachAt(this.bounds.left + 800, this.bounds.top + offsets[this.step], this.variant == 44)) {
               this.phase = 1;
            }
         }

      }
   }

   public final void update() {
      switch(this.phase) {
      case 1:
         if(this.anim.getAnimId() == this.frame + 1 && this.anim.isEnded()) {
            this.hold = 10;
            this.phase = 2;
            MapObject.player.launch(2400, this.wide?(this.facing >= 0?2:3):1);
            return;
         }

         if(this.wide) {
            MapObject.player.attachTo(this.posX, this.facing >= 0);
            return;
         }

         MapObject.player.attachAt(this.bounds.left + 800, this.bounds.top + offsets[this.step], this.variant == 44);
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
