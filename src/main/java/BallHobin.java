/**
 * A round bumper that pushes the player straight away from its center at a fixed speed and starts
 * an effect pointing the opposite way. The image is shared through a static field, loaded by the
 * first instance that finds it null and dropped by clearCache. Bumper points are given only while
 * firstTouch is set, and onNoContact sets it again once contact ends, so points come once per
 * touch.
 */
class BallHobin extends HexHobin {
   private static Bitmap hobinImage = null;
   private boolean firstTouch;

   protected BallHobin(int type, int x, int y, int p3, int p4, int p1, int p2) {
      super(type, x, y, p3, p4, p1, p2);
      this.firstTouch = true;
      if(hobinImage == null) {
         try {
            hobinImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ball_hobin.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final int getLayer() {
      return 0;
   }

   public final void relocate(int x, int y) {
      // A 1536-square box centered on (x, y).
      this.bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
   }

   public final void render(Painter g) {
      MapObject.drawBitmap(g, hobinImage, this.posX + this.effect.getOffsetX(), this.posY + this.effect.getOffsetY(), 3);
      this.effect.update();
   }

   public final void handleHit(Player2 player, int side) {
      // The mode is refreshed first so that the solid collision below only happens in mode 1.
      MapObject.player.updateMode();
      if(MapObject.player.mode == 1) {
         player.collideWith(side, this);
      }

      if(side == 3) {
         MapObject.player.jumpEnabled = false;
      } else if(side == 2) {
         MapObject.player.controlsLocked = false;
      }

      if(MapObject.player.mode != 0) {
         MapObject.player.mode = 1;
      }

      int dx = MapObject.player.getX() - this.bounds.getCenterX();
      int dy = MapObject.player.getY() - this.bounds.getCenterY();
      // With the player exactly on the center there is no direction, so there is no push, no
      // effect and no points.
      if(dx != 0 || dy != 0) {
         // atan2 can be negative, so adding 360 before the modulo keeps the angle in 0..359; for
         // example -90 becomes 270.
         int angle = (Angles.atan2(dy, dx) + 360) % 360;
         this.effect.start(angle + 180);
         if(this.firstTouch) {
            Player2.addBumperPoints();
            this.firstTouch = false;
         }

         // Because of the division by 100, a table value of 100 gives a velocity of 1100 on that
         // axis.
         int velX = 1100 * TrigTable.cos(angle) / 100;
         int velY = 1100 * TrigTable.sin(angle) / 100;
         MapObject.player.setVelocityX(velX);
         MapObject.player.setVelocityY(velY);
         MapObject.player.applyVelocity();
      }
   }

   public final void onNoContact() {
      this.firstTouch = true;
   }

   public void release() {}

   public static void clearCache() {
      hobinImage = null;
   }
}
