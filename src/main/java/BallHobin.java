class BallHobin extends HexHobin {
   private static Bitmap hobinImage = null;
   private boolean firstTouch;

   protected BallHobin(int var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      super(var1, var2, var3, var4, var5, var6, var7);
      this.firstTouch = true;
      if(hobinImage == null) {
         try {
            hobinImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ball_hobin.png"));
         } catch (Exception var9) {
            var9.printStackTrace();
         }
      }

   }

   public final int getLayer() {
      return 0;
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 768, var2 - 768, 1536, 1536);
   }

   public final void render(Painter var1) {
      MapObject.drawEffect(var1, hobinImage, this.posX + this.effect.getOffsetX(), this.posY + this.effect.getOffsetY(), 3);
      this.effect.update();
   }

   public final void handleHit(Player2 var1, int var2) {
      MapObject.currentLevel.updateMode();
      if(MapObject.currentLevel.mode == 1) {
         var1.collideWith(var2, this);
      }

      if(var2 == 3) {
         MapObject.currentLevel.jumpEnabled = false;
      } else if(var2 == 2) {
         MapObject.currentLevel.controlsLocked = false;
      }

      if(MapObject.currentLevel.mode != 0) {
         MapObject.currentLevel.mode = 1;
      }

      int var3 = MapObject.currentLevel.getX() - this.bounds.getCenterX();
      int var4 = MapObject.currentLevel.getY() - this.bounds.getCenterY();
      if(var3 != 0 || var4 != 0) {
         int var6 = (Angles.atan2(var4, var3) + 360) % 360;
         this.effect.start(var6 + 180);
         if(this.firstTouch) {
            Player2.addBumperPoints();
            this.firstTouch = false;
         }

         int var5 = 1100 * TrigTable.cos(var6) / 100;
         int var7 = 1100 * TrigTable.sin(var6) / 100;
         MapObject.currentLevel.setVelocityX(var5);
         MapObject.currentLevel.setVelocityY(var7);
         MapObject.currentLevel.applyVelocity();
      }
   }

   public final void onCollide() {
      this.firstTouch = true;
   }

   public void release() {}

   public static void clearCache() {
      hobinImage = null;
   }
}
