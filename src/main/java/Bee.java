final class Bee extends Actor {
   private int speed = 192;
   private int minX;
   private int maxX;
   public static Animation beeAnim;
   private int state;
   private int ground;
   private int rangeX = 128;
   private int rangeY = 108;
   private int rangeW = 36;
   private int rangeH = 373;
   private int flightX = 0;
   private int flightY = 0;
   private boolean resting = false;
   private int index;

   protected Bee(int var1, int var2, int var3, int var4, int var5, int var6, int var7) {
      super(var1, var2, var3, var4, var5, var6, var7);
      this.minX = this.posX;
      this.maxX = this.posX + this.offsetX;
      if(beeAnim == null) {
         beeAnim = new Animation("/animation/bee");
      }

      this.sprite = beeAnim.createPlayer(1, true, 0);
      this.index = var1;
   }

   public final void update() {
      if(!this.finished) {
         this.ground = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, this.rangeX, this.rangeY);
         int var1 = this.posX;
         int var2 = this.posY;
         switch(this.state) {
         case 0:
            if(this.speed > 0) {
               this.posX += this.speed;
               this.sprite.setAnim(0);
               this.sprite.setRateIndex(2);
               this.sprite.setLoop(true);
               if(this.posX >= this.maxX) {
                  this.posX = this.maxX;
                  this.speed = -this.speed;
                  this.sprite.setAnim(1);
                  this.sprite.setRateIndex(0);
                  this.sprite.setLoop(false);
                  this.resting = false;
               }
            } else {
               this.posX += this.speed;
               this.sprite.setAnim(0);
               this.sprite.setRateIndex(0);
               this.sprite.setLoop(true);
               if(this.posX <= this.minX) {
                  this.posX = this.minX;
                  this.speed = -this.speed;
                  this.sprite.setAnim(1);
                  this.sprite.setRateIndex(0);
                  this.sprite.setLoop(false);
                  this.resting = false;
               }
            }

            if(this.ground == 0 && this.posY + 1536 < MapObject.player.getY() && !this.resting && Actor.isSlopeInRange(this.posX >> 6, this.posY >> 6, this.rangeW, this.rangeH)) {
               // only attack while flying toward the player
               if(this.posX > MapObject.player.getX() && this.speed < 0 || this.posX < MapObject.player.getX() && this.speed > 0) {
                  if(this.posX < MapObject.player.getX()) {
                     if(this.speed > 0) {
                        this.sprite.setAnim(2);
                        this.sprite.setRateIndex(2);
                        this.sprite.setLoop(false);
                        this.state = 1;
                        this.flightX = -(this.posX - MapObject.player.getX()) / 20;
                        this.flightY = -(this.posY - MapObject.player.getY()) / 20;
                     }
                  } else if(this.posX > MapObject.player.getX() && this.speed < 0) {
                     this.sprite.setAnim(2);
                     this.sprite.setRateIndex(0);
                     this.sprite.setLoop(false);
                     this.state = 1;
                     this.flightX = -(this.posX - MapObject.player.getX()) / 20;
                     this.flightY = -(this.posY - MapObject.player.getY()) / 20;
                  }
               }
            }

            this.moveSteps(var1, var2, this.posX, this.posY);
            return;
         case 1:
            if(this.sprite.isEnded()) {
               Projectile.spawn(this.index, this.posX, this.posY + 768, this.flightX, this.flightY);
               this.state = 0;
               this.resting = true;
            }

            this.moveSteps(var1, var2, this.posX, this.posY);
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
      this.bounds.setPosAndSize(var1 - 768, var2 - 768, 1536, 1536);
   }
}
