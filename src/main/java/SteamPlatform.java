/**
 * A platform above a steam vent. Every instance shares one static bounce state that updateBounce
 * advances, and each one sits at its base y plus the shared bounceOffset, moving its owner's
 * hazard along with it. updateBounce adds gravity to the velocity and the velocity to the offset.
 * When the offset comes back to 0 it uses up one bounce and rebounds at a third of the speed in
 * the other direction, stopping when no bounces remain. It only acts while bouncing is true.
 */
final class SteamPlatform extends GameObject {
   public static int velocity;
   public static int bounceOffset;
   public static boolean bouncing;
   private int baseY;
   public static int bounces;
   public static Bitmap platformImage = null;
   private SteamVent owner;

   protected SteamPlatform(int x, int y, SteamVent vent) {
      super(0, x, y, 0, 0, 0, 0);
      this.baseY = this.posY;
      if(platformImage == null) {
         try {
            platformImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/steam_platform.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.owner = vent;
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

            // A landing velocity of 300 becomes -100.
            velocity = -velocity / 3;
         }
      }

   }

   public final void update() {
      int prevY = this.posY;
      this.posY = this.baseY + bounceOffset;
      this.moveSteps(this.posX, prevY, this.posX, this.posY);
      // The vent's hazard follows the platform every frame.
      this.owner.hazard.relocate(this.posX, this.posY);
   }

   public final void relocate(int x, int y) {
      this.bounds.setPosAndSize(x - 640, y - 448, 1280, 448);
   }

   public final void handleHit(Player2 player, int side) {
      // && binds before ||, so side 1 always counts, while side 4 counts only while the player
      // moves down.
      if(side == 1 || side == 4 && player.getVelocityY() > 0) {
         player.collideWith(1, this);
      }

   }

   public final void release() {
      this.owner = null;
   }

   public final boolean overlaps(Player2 player) {
      Rect playerBounds = player.getBounds();
      Rect platformBounds = this.getBounds();
      // The probe is 192 narrower on each side, so barely touching the platform's edges is not a
      // contact.
      MapObject.verticalProbe.setPosAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
      return platformBounds.intersects(MapObject.verticalProbe);
   }
}
