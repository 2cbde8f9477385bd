/**
 * An enemy that bobs up and down between its raised spawn y and that plus its height, snapping to
 * one of two columns on the side facing the player, and throwing a level projectile from time to
 * time. State 0 bobs, faces the player when in zone 0 or 1, and counts arrivals at the top of its
 * range while the player is in zone 0. The second arrival switches to state 1, which plays the
 * throw animation, fires when it ends and returns to state 0.
 */
final class Monkey extends Actor {
   private int speedY = 320;
   private int minY;
   private int maxY;
   public static Animation monkeyAnim;
   private int state;
   private int zone;
   private int rangeX = 256;
   private int rangeY = 160;
   private int maxSpeed = 384;
   private int counter = 0;
   private int shotType;
   private int leftX;
   private int rightX;

   protected Monkey(int type, int col, int row, int left, int top, int width, int height) {
      super(type, col, row, left, top, width, height);
      // The spawn is raised by 1024 before the vertical range and columns are worked out.
      this.posY -= 1024;
      this.rightX = this.posX;
      // The left column is 2 * 320 = 640 units left of the spawn column.
      this.leftX = this.posX - (this.speedY << 1);
      this.minY = this.posY;
      this.maxY = this.posY + this.sizeY;
      if(monkeyAnim == null) {
         monkeyAnim = new Animation("/animation/monkey");
      }

      this.sprite = monkeyAnim.createPlayer(0, true, 0);
      this.shotType = type;
   }

   public final void update() {
      if(!this.finished) {
         this.zone = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, this.rangeX, this.rangeY);
         int prevY = this.posY;
         if(this.posX < MapObject.player.getX()) {
            this.posX = this.leftX;
         } else {
            this.posX = this.rightX;
         }

         // prevX is read after the column snap, so moveSteps never sees the snap as movement.
         int prevX = this.posX;
         switch(this.state) {
         case 0:
            if(this.zone == 0 || this.zone == 1) {
               if(this.posX < MapObject.player.getX()) {
                  this.sprite.setTransform(2);
               } else {
                  this.sprite.setTransform(0);
               }
            }

            if(this.speedY > 0) {
               this.posY += this.speedY;
               if(this.posY >= this.maxY) {
                  this.posY = this.maxY;
                  this.speedY = -this.speedY;
               }
            } else {
               this.posY += this.speedY;
               if(this.posY <= this.minY) {
                  this.posY = this.minY;
                  this.speedY = -this.speedY;
               }
            }

            // posY equals minY only on the clamped turning frame, so this counts top turnarounds.
            // The counter is not reset when the zone changes, so the two arrivals need not be back
            // to back.
            if(this.posY == this.minY && this.zone == 0) {
               ++this.counter;
               if(this.counter == 2) {
                  this.state = 1;
                  this.counter = 0;
               }
            }

            this.moveSteps(prevX, prevY, this.posX, this.posY);
            return;
         case 1:
            this.sprite.setAnim(1);
            this.sprite.setLoop(false);
            if(this.posX < MapObject.player.getX()) {
               this.sprite.setTransform(2);
            } else {
               this.sprite.setTransform(0);
            }

            if(this.sprite.isEnded()) {
               int shotSpeed;
               // The shot speed is one twelfth of the horizontal distance, clamped to plus or
               // minus 384. A player 6000 right gives 500, clamped to 384; a player 1200 left
               // gives -100.
               if(Math.abs(shotSpeed = -(this.posX - MapObject.player.getX()) / 12) > this.maxSpeed) {
                  if(shotSpeed > 0) {
                     shotSpeed = this.maxSpeed;
                  } else {
                     shotSpeed = -this.maxSpeed;
                  }
               }

               Projectile.spawn(this.shotType, this.posX, this.posY, shotSpeed, 0);
               this.state = 0;
               this.sprite.setAnim(0);
               this.sprite.setLoop(true);
            }

            this.moveSteps(prevX, prevY, this.posX, this.posY);
         default:
         }
      }
   }

   public final void render(Painter g) {
      if(!this.finished) {
         this.draw(g, this.sprite);
         this.drawDebugBounds(g);
      }
   }

   public final void relocate(int x, int y) {
      // 1536 wide centered on x, reaching 1280 below y.
      this.bounds.setPosAndSize(x - 768, y, 1536, 1280);
   }
}
