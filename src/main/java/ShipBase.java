/**
 * A pickup-based object that shows a ship-base image inside a 1280-square box centered on its
 * position. The constructor sets the box. The shared image is loaded by the first instance that
 * finds it null; while it stays null, render draws nothing, not even the debug bounds.
 */
final class ShipBase extends AbstractPickup {
   public static Bitmap shipImage = null;

   protected ShipBase(int x, int y) {
      super(x, y);
      if(shipImage == null) {
         try {
            shipImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ship_base.png"));
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      this.relocate(this.posX, this.posY);
   }

   public final void render(Painter g) {
      if(shipImage != null) {
         this.drawImage(g, shipImage, 3);
         this.drawDebugBounds(g);
      }
   }

   public final void relocate(int x, int y) {
      this.bounds.setPosAndSize(x - 640, y - 640, 1280, 1280);
   }

   public final void release() {}
}
