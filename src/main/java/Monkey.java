final class Monkey extends Actor {
   private int swingRange = 320;
   private int minY;
   private int maxY;
   public static Animation monkeyAnim;
   private int state;
   private int ground;
   private int groundWidth = 256;
   private int groundHeight = 160;
   private int maxSpeed = 384;
   private int counter = 0;
   private int index;
   private int leftX;
   private int rightX;

   protected Monkey(int var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      super(var1, var2, var3, var4, var5, var6, var7);
      this.posY -= 1024;
      this.rightX = this.posX;
      this.leftX = this.posX - (this.swingRange << 1);
      this.minY = this.posY;
      this.maxY = this.posY + this.offsetY;
      if(monkeyAnim == null) {
         monkeyAnim = new Animation("/animation/monkey");
      }

      this.sprite = monkeyAnim.createPlayer(0, true, 0);
      this.index = var1;
   }

   public final void update() {
      if(!this.finished) {
         this.ground = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, this.groundWidth, this.groundHeight);
         int var1 = this.posY;
         if(this.posX < MapObject.player.getX()) {
            this.posX = this.leftX;
         } else {
            this.posX = this.rightX;
         }

         int var2 = this.posX;
         switch(this.state) {
         case 0:
            if(this.ground == 0 || this.ground == 1) {
               if(this.posX < MapObject.player.getX()) {
                  this.sprite.setTransform(2);
               } else {
                  this.sprite.setTransform(0);
               }
            }

            if(this.swingRange > 0) {
               this.posY += this.swingRange;
               if(this.posY >= this.maxY) {
                  this.posY = this.maxY;
                  this.swingRange = -this.swingRange;
               }
            } else {
               this.posY += this.swingRange;
               if(this.posY <= this.minY) {
                  this.posY = this.minY;
                  this.swingRange = -this.swingRange;
               }
            }

            if(this.posY == this.minY && this.ground == 0) {
               ++this.counter;
               if(this.counter == 2) {
                  this.state = 1;
                  this.counter = 0;
               }
            }

            this.moveSteps(var2, var1, this.posX, this.posY);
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
               int var3;
               if(Math.abs(var3 = -(this.posX - MapObject.player.getX()) / 12) > this.maxSpeed) {
                  if(var3 > 0) {
                     var3 = this.maxSpeed;
                  } else {
                     var3 = -this.maxSpeed;
                  }
               }

               Projectile.spawn(this.index, this.posX, this.posY, var3, 0);
               this.state = 0;
               this.sprite.setAnim(0);
               this.sprite.setLoop(true);
            }

            this.moveSteps(var2, var1, this.posX, this.posY);
         default:
         }
      }
   }

   public final void render(Painter var1) {
      if(!this.finished) {
         this.draw(var1, this.sprite);
         this.drawDebugBounds(var1);
      }
   }

   public final void relocate(int var1, int var2) {
      this.bounds.setPosAndSize(var1 - 768, var2, 1536, 1280);
   }
}
