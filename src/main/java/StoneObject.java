final class StoneObject extends GameObject {

   public static Bitmap stoneImage;

   public StoneObject(int type, int col, int row, int rawX, int rawY,
         int w, int h) {
      super(type, col, row, rawX, rawY, w, h);
      try {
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

   public final void handleHit(Player2 player, int input) {
      if (triggered) {
         return;
      }
      switch (input) {
         case 0:
         case 2:
         case 3:
            player.collideWith(input, this);
            break;
         case 1:
            if (player == MapObject.player && player
                  .isAttacking()
                  && untouched) {
               triggered = true;
               player.bounce(input);
            }
            else {
               player.collideWith(input, this);
            }
            break;
      }
      if (triggered) {
         EffectPool.spawn(MapObject.iwaPatchImage, 0, posX >> 6
               , posY >> 6, 0);
      }
   }

   public final void relocate(int x, int y) {
      bounds.setPosAndSize(x - 1312
            , y - 1792
            , 2624
            , 1792);
   }

   public final void release() {

   }
}
