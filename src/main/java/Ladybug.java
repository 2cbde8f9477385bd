/**
 * An enemy that hangs from a fixed centre and swings along a half circle whose radius is half its
 * width, pausing at each end. The state field has three values: 0 waits at an end, 1 swings, and 2
 * shoots. A wait is cut short as soon as the player-zone check returns 0. Shooting fires two
 * bullets diagonally upward, one to each side, then goes straight into a swing, so the enemy
 * cannot shoot again until it reaches the next end.
 */
final class Ladybug extends Actor {
   private int swingSpeed = 10;
   private int angle = 0;
   private int angleStep = 1;
   private int centerX;
   private int centerY;
   public static Animation anim;
   private AnimationPlayer animPlayer;
   private int state;
   private int playerZone;
   private int waitTicks = 0;
   private int maxWait = 16;
   private int shotTicks = 0;
   private int shotDelay = 4;
   private int enemyType;
   private int bulletSpeed = 300;

   protected Ladybug(int type, int col, int row, int left, int top, int width, int height) {
      super(type, col, row, left, top, width, height);
      // The centre is the middle of the top edge of the enemy's box, and the swing radius is half
      // its width.
      this.centerX = this.posX + (this.sizeX >> 1);
      this.centerY = this.posY;
      this.angle = 0;
      if(anim == null) {
         anim = new Animation("/animation/ladybug");
      }

      this.animPlayer = anim.createPlayer(0, false, 0);
      this.enemyType = type;
   }

   public final void update() {
      if(!this.finished) {
         // The zone is worked out from the position shifted right by 6 and a 72 by 64 box; zone 0
         // starts an attack.
         this.playerZone = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, 72, 64);
         int oldX = this.posX;
         int oldY = this.posY;
         switch(this.state) {
         case 0:
            if(this.playerZone == 0) {
               this.state = 2;
               this.animPlayer.setAnim(2);
               this.animPlayer.setLoop(true);
               this.shotTicks = 0;
            } else if(this.waitTicks < this.maxWait) {
               ++this.waitTicks;
            } else {
               this.state = 1;
            }

            // The enemy does not move while idle, so moveSteps gets the same start and end point.
            this.moveSteps(oldX, oldY, this.posX, this.posY);
            return;
         case 1:
            this.animPlayer.setAnim(1);
            this.animPlayer.setLoop(true);
            if(this.angleStep > 0) {
               this.angle += this.angleStep;
               // With swingSpeed 10 the angle counts from 0 up to 180 / 10 = 18 and back. At each
               // end the step is reversed, so the next swing goes the other way.
               if(this.angle >= 180 / this.swingSpeed) {
                  this.angle = 180 / this.swingSpeed;
                  this.angleStep = -this.angleStep;
                  this.state = 0;
                  this.animPlayer.setAnim(0);
                  this.animPlayer.setLoop(true);
                  this.waitTicks = 0;
               }
            } else {
               this.angle += this.angleStep;
               if(this.angle <= 0) {
                  this.angle = 0;
                  this.angleStep = -this.angleStep;
                  this.state = 0;
                  this.animPlayer.setAnim(0);
                  this.animPlayer.setLoop(true);
                  this.waitTicks = 0;
               }
            }

            // Swing along a half circle around the center point
            this.posX = this.centerX - (this.sizeX >> 1) * TrigTable.cos(this.swingSpeed * this.angle) / 100;
            // TrigTable results are divided by 100. With the angle scaled by swingSpeed to run
            // from 0 to 180, the enemy moves from one radius left of centre, down through the
            // bottom of the arc, to one radius right of centre.
            this.posY = this.centerY + (this.sizeX >> 1) * TrigTable.sin(this.swingSpeed * this.angle) / 100;
            break;
         case 2:
            if(this.shotTicks < this.shotDelay) {
               ++this.shotTicks;
            } else {
               // Bullets start 832 to each side, which is the half-width of the bounds. Each moves
               // 300 per tick both outward and upward and has the same type as this enemy.
               Projectile.spawn(this.enemyType, this.posX - 832, this.posY, -this.bulletSpeed, -this.bulletSpeed);
               Projectile.spawn(this.enemyType, this.posX + 832, this.posY, this.bulletSpeed, -this.bulletSpeed);
               this.state = 1;
            }
            break;
         default:
            return;
         }

         this.moveSteps(oldX, oldY, this.posX, this.posY);
      }
   }

   public final void render(Painter painter) {
      if(!this.finished) {
         this.draw(painter, this.animPlayer);
         this.drawDebugBounds(painter);
      }
   }

   public final void relocate(int x, int y) {
      // The box is 1664 wide, centred on x, and 1024 tall, reaching downward from y.
      bounds.setPosAndSize(x - 832, y, 1664, 1024);
   }
}
