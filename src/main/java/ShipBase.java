final class ShipBase extends AbstractPickup {
   public static Bitmap shipImage = null;

   protected ShipBase(int var1, int var2) {
      super(var1, var2);
      if(shipImage == null) {
         try {
            shipImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ship_base.png"));
         } catch (Exception var4) {
            var4.printStackTrace();
         }
      }

      this.relocate(this.posX, this.posY);
   }

   public final void render(Painter var1) {
      if(shipImage != null) {
         this.drawImage(var1, shipImage, 3);
         this.drawDebugBounds(var1);
      }
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 640, var2 - 640, 1280, 1280);
   }

   public final void release() {}
}
