/**
 * A boulder hazard that runs in a loop. Phase 0 keeps it hidden and harmless at its origin until
 * wait reaches 0. Phase 1 pushes it right 300 units per frame until it is more than 2048 past the
 * origin. Phase 2 lets a WallFollower drive it and copies the follower's host position each frame.
 * When the follower finishes, a debris effect spawns and the ball returns to phase 0 with a
 * 20-frame wait. It is drawn and hurts the player only outside phase 0.
 */
final class StoneBall extends GameObject {
   public static Animation stoneAnim;
   private AnimationPlayer anim;
   private int originX;
   private int originY;
   private WallFollower ballPath;
   private int wait;
   private byte phase;
   /**
    * Initialized after the super constructor, so it copies the param2 that constructor set.
    */
   private int layer = param2;

   protected StoneBall(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
      super(type, x, y, param1, param2, tilesWide, tilesHigh);
      if(stoneAnim == null) {
         stoneAnim = new Animation("/animation/stone_ball");
      }

      this.anim = stoneAnim.createPlayer(0, true, 0);
      this.originX = this.posX;
      this.originY = this.posY;
      // The follower is built once here; phase 1 starts it from the ball's current position.
      this.ballPath = new WallFollower(this.posX + 2048, this.posY, 0, 0, this, this.layer);
   }

   public final void render(Painter g) {
      if(this.phase != 0) {
         this.draw(g, this.anim);
      }
   }

   public final void relocate(int x, int y) {
      this.bounds.setPosAndSize(x - 896, y - 1792, 1792, 1792);
   }

   public final void handleHit(Player2 player, int side) {
      if(this.phase != 0) {
         player.takeDamage();
      }

   }

   public final void update() {
      int prevX = this.posX;
      int prevY = this.posY;
      // wait is lowered before the switch, so a wait of 20 keeps phase 0 for 20 updates, and a
      // first update with wait 0 starts at once.
      if(this.wait > 0) {
         --this.wait;
      }

      switch(this.phase) {
      case 0:
         this.posX = this.originX;
         this.posY = this.originY;
         this.setPosition(this.posX, this.posY);
         if(this.wait == 0) {
            this.phase = 1;
            return;
         }
         break;
      case 1:
         this.posX += 300;
         if(this.posX > this.originX + 2048) {
            this.phase = 2;
            this.ballPath.start(this.posX, this.posY, 300, 0, this);
            this.ballPath.setContactsLeft(2);
         }

         this.moveSteps(prevX, prevY, this.posX, this.posY);
         return;
      case 2:
         this.ballPath.update();
         // moveSteps gets the old position and the follower's new one before posX and posY are
         // overwritten.
         this.moveSteps(this.posX, this.posY, this.ballPath.getHostX(), this.ballPath.getHostY());
         this.posX = this.ballPath.getHostX();
         this.posY = this.ballPath.getHostY();
         if(this.ballPath.isFinished()) {
            this.phase = 0;
            this.wait = 20;
            EffectPool.spawn(MapObject.iwaPatchAnim, 0, this.posX >> 6, this.posY >> 6, 0);
         }
      }

   }

   public final void release() {
      this.anim = null;
   }
}
