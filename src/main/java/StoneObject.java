/**
 * Represents a breakable stone that blocks the player on every side. A side 1 hit by the main
 * player while attacking and untouched breaks it instead, bouncing the player and spawning a patch
 * effect. Once triggered it is neither drawn nor collided with.
 */
final class StoneObject extends GameObject {

   public static Bitmap stoneImage;

   public StoneObject(int type, int x, int y, int param1, int param2,
         int tilesWide, int tilesHigh) {
      super(type, x, y, param1, param2, tilesWide, tilesHigh);
      try {
         // The image is loaded once and shared by all stones; if loading throws, the trace is
         // printed and stoneImage keeps its old value.
         if (stoneImage == null) {
            stoneImage = Bitmap
                  .loadImage(GameEngine.openResource("/gimmick/stone.png"));
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      triggered = false;
   }

   public final void render(Painter g) {
      if (triggered) {
         return;
      }
      MapObject.drawBitmap(g
            , stoneImage
            , posX
            , posY
            , 33);
   }

   public final void handleHit(Player2 player, int side) {
      if (triggered) {
         return;
      }
      switch (side) {
         case 0:
         case 2:
         case 3:
            player.collideWith(side, this);
            break;
         case 1:
            if (player == MapObject.player && player
                  .isAttacking()
                  && untouched) {
               triggered = true;
               player.bounce(side);
            }
            else {
               player.collideWith(side, this);
            }
            break;
      }
      if (triggered) {
         EffectPool.spawn(MapObject.iwaPatchAnim, 0, posX >> 6
               , posY >> 6, 0);
      }
   }

   public final void relocate(int x, int y) {
      // Bounds are 41 by 28 pixels, centred horizontally, with the bottom edge at the position's
      // y.
      bounds.setPosAndSize(x - 1312
            , y - 1792
            , 2624
            , 1792);
   }

   public final void release() {

   }
}
