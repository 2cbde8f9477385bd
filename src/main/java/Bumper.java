final class Bumper extends GameObject {
   protected Bumper(int var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      super(var1, var2, var3, var4, var5, var6, var7);
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 1024, var2 - 2560, 2048, 2560);
   }

   public final void handleHit(Player2 var1, int var2) {
      switch(var2) {
      case 1:
         if(var1 == MapObject.player && !this.triggered) {
            MapObject.player.bounceAt(this.posX);
            this.triggered = true;
         }
         break;
      case 2:
      case 3:
         var1.collideWith(var2, this);
      }

   }

   public final void onPushed(Player2 var1, int var2) {
      var1.setState(21);
   }

   public final void render(Painter var1) {
      this.drawDebugBounds(var1);
   }

   public final void onNoContact() {
      this.triggered = false;
   }
}
