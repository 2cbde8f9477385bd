final class SteamPlatform extends GameObject {
   public static int velocity;
   public static int bounceOffset;
   public static boolean bouncing;
   private int baseY;
   public static int bounces;
   public static Bitmap platformImage = null;
   private SteamVent owner;

   protected SteamPlatform(int var1, int var2, SteamVent var3) {
      super(0, var1, var2, 0, 0, 0, 0);
      this.baseY = this.posY;
      if(platformImage == null) {
         try {
            platformImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/steam_platform.png"));
         } catch (Exception var5) {
            var5.printStackTrace();
         }
      }

      this.owner = var3;
   }

   public static void updateBounce() {
      if(bouncing) {
         velocity += MapObject.gravity;
         bounceOffset += velocity;
         if(bounceOffset >= 0) {
            bounceOffset = 0;
            --bounces;
            if(bounces <= 0) {
               bouncing = false;
               return;
            }

            velocity = -velocity / 3;
         }
      }

   }

   public final void update() {
      int var1 = this.posY;
      this.posY = this.baseY + bounceOffset;
      this.moveSteps(this.posX, var1, this.posX, this.posY);
      this.owner.hazard.relocate(this.posX, this.posY);
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 640, var2 - 448, 1280, 448);
   }

   public final void handleHit(Player2 var1, int var2) {
      if(var2 == 1 || var2 == 4 && var1.getVelocityY() > 0) {
         var1.collideWith(1, this);
      }

   }

   public final void release() {
      this.owner = null;
   }

   public final boolean overlaps(Player2 var1) {
      Rect var2 = var1.getBounds();
      Rect var3 = this.getBounds();
      MapObject.verticalProbe.setPosAndSize(var2.left + 192, var2.top, var2.getWidth() - 384, var2.getHeight());
      return var3.intersects(MapObject.verticalProbe);
   }
}
