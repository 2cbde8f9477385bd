final class ExitZone extends Actor {
   private boolean exitOnly = false;
   private CaterpillarGimmick callback;

   protected ExitZone(int var1, int var2, int var3, int var4, int var5, int var6, int var7, boolean var8, CaterpillarGimmick var9) {
      super(var1, var2, var3, var4, var5, var6, var7);
      this.exitOnly = var8;
      this.callback = var9;
   }

   public final void handleHit(Player2 var1, int var2) {
      if(!this.finished) {
         if(var1 == MapObject.player) {
            if(this.exitOnly && MapObject.player.isAttacking()) {
               MapObject.player.bounce(var2);
               this.destroy();
               this.callback.stop();
               SoundManager.getInstance().playSe(2);
            } else {
               MapObject.player.takeDamage();
            }
         }

      }
   }

   public final void update() {}

   public final void moveTo(int var1, int var2) {
      if(!this.finished) {
         int var3 = this.posX;
         int var4 = this.posY;
         this.posX = var1;
         this.posY = var2;
         this.moveSteps(var3, var4, this.posX, this.posY);
      }
   }

   public final void render(Painter var1) {
      if(!this.finished) {
         this.drawDebugBounds(var1);
      }
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 512, var2 - 512, 1024, 1024);
   }
}
