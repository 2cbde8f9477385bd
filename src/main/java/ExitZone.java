/**
 * A 1024-square hit zone that its CaterpillarGimmick owner moves through moveTo; it has no
 * behavior of its own in update. A hit from the player on the head zone while the player is
 * attacking bounces the player, destroys the zone, stops the owner and plays a sound. Any other
 * touch damages the player. A finished zone ignores both hits and moves.
 */
final class ExitZone extends Actor {
   private boolean isHead = false;
   private CaterpillarGimmick owner;

   protected ExitZone(int type, int col, int row, int left, int top, int width, int height, boolean isHead, CaterpillarGimmick owner) {
      super(type, col, row, left, top, width, height);
      this.isHead = isHead;
      this.owner = owner;
   }

   public final void handleHit(Player2 player, int side) {
      if(!this.finished) {
         if(player == MapObject.player) {
            if(this.isHead && MapObject.player.isAttacking()) {
               MapObject.player.bounce(side);
               this.destroy();
               this.owner.stop();
               SoundManager.getInstance().playSe(2);
            } else {
               MapObject.player.takeDamage();
            }
         }

      }
   }

   public final void update() {}

   public final void moveTo(int x, int y) {
      if(!this.finished) {
         int prevX = this.posX;
         int prevY = this.posY;
         this.posX = x;
         this.posY = y;
         // The old and new positions go to moveSteps so contacts along the jump are handled.
         this.moveSteps(prevX, prevY, this.posX, this.posY);
      }
   }

   public final void render(Painter g) {
      if(!this.finished) {
         this.drawDebugBounds(g);
      }
   }

   public final void relocate(int x, int y) {
      this.bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
   }
}
