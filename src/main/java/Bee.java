/**
 * An enemy that patrols left and right between its spawn x and spawn x plus its width, and dives
 * into an attack when the player is below it. State 0 moves and turns at the ends, then tests the
 * attack condition each frame. State 1 holds position until the attack animation ends, fires a
 * projectile with the velocity saved when the attack began, and goes back to state 0 with resting
 * set. Positions are shifted right by 6 before the zone and slope tests.
 */
final class Bee extends Actor {
   /**
    * Movement per frame in position units; the sign gives the direction and is flipped at each
    * patrol end.
    */
   private int speed = 192;
   private int minX;
   private int maxX;
   public static Animation beeAnim;
   private int state;
   private int playerZone;
   /**
    * The zone box and slope limits are passed as they stand to getBoxZone and isSlopeInRange, in
    * the shifted coordinates.
    */
   private int rangeX = 128;
   private int rangeY = 108;
   private int minSlope = 36;
   private int maxSlope = 373;
   private int shotVelX = 0;
   private int shotVelY = 0;
   /**
    * Set after each shot and cleared at a patrol end, so the bee fires at most once per leg of its
    * patrol.
    */
   private boolean resting = false;
   private int enemyType;

   protected Bee(int type, int col, int row, int left, int top, int width, int height) {
      super(type, col, row, left, top, width, height);
      this.minX = this.posX;
      this.maxX = this.posX + this.sizeX;
      if(beeAnim == null) {
         beeAnim = new Animation("/animation/bee");
      }

      this.sprite = beeAnim.createPlayer(1, true, 0);
      this.enemyType = type;
   }

   public final void update() {
      if(!this.finished) {
         // The zone is taken from the position before this frame's move.
         this.playerZone = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, this.rangeX, this.rangeY);
         int prevX = this.posX;
         int prevY = this.posY;
         switch(this.state) {
         case 0:
            if(this.speed > 0) {
               this.posX += this.speed;
               this.sprite.setAnim(0);
               this.sprite.setTransform(2);
               this.sprite.setLoop(true);
               // The bee is clamped to the end, reversed, and plays the non-looping turn
               // animation.
               if(this.posX >= this.maxX) {
                  this.posX = this.maxX;
                  this.speed = -this.speed;
                  this.sprite.setAnim(1);
                  this.sprite.setTransform(0);
                  this.sprite.setLoop(false);
                  this.resting = false;
               }
            } else {
               this.posX += this.speed;
               this.sprite.setAnim(0);
               this.sprite.setTransform(0);
               this.sprite.setLoop(true);
               if(this.posX <= this.minX) {
                  this.posX = this.minX;
                  this.speed = -this.speed;
                  this.sprite.setAnim(1);
                  this.sprite.setTransform(0);
                  this.sprite.setLoop(false);
                  this.resting = false;
               }
            }

            // The attack needs the player in zone 0, more than 1536 units below the bee, no shot
            // yet on this leg, and a slope within minSlope..maxSlope.
            if(this.playerZone == 0 && this.posY + 1536 < MapObject.player.getY() && !this.resting && Actor.isSlopeInRange(this.posX >> 6, this.posY >> 6, this.minSlope, this.maxSlope)) {
               // only attack while flying toward the player
               if(this.posX > MapObject.player.getX() && this.speed < 0 || this.posX < MapObject.player.getX() && this.speed > 0) {
                  if(this.posX < MapObject.player.getX()) {
                     if(this.speed > 0) {
                        this.sprite.setAnim(2);
                        this.sprite.setTransform(2);
                        this.sprite.setLoop(false);
                        this.state = 1;
                        // Each component is one twentieth of the offset to the player; a player
                        // 4000 right and 2000 below gives a shot velocity of (200, 100).
                        this.shotVelX = -(this.posX - MapObject.player.getX()) / 20;
                        this.shotVelY = -(this.posY - MapObject.player.getY()) / 20;
                     }
                  } else if(this.posX > MapObject.player.getX() && this.speed < 0) {
                     this.sprite.setAnim(2);
                     this.sprite.setTransform(0);
                     this.sprite.setLoop(false);
                     this.state = 1;
                     this.shotVelX = -(this.posX - MapObject.player.getX()) / 20;
                     this.shotVelY = -(this.posY - MapObject.player.getY()) / 20;
                  }
               }
            }

            this.moveSteps(prevX, prevY, this.posX, this.posY);
            return;
         case 1:
            if(this.sprite.isEnded()) {
               // The shot starts 768 units below the bee's position.
               Projectile.spawn(this.enemyType, this.posX, this.posY + 768, this.shotVelX, this.shotVelY);
               this.state = 0;
               this.resting = true;
            }

            // In state 1 the position does not change, so moveSteps gets the same start and end;
            // the fall-through into default does nothing.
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
      this.bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
   }
}
