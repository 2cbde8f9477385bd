/**
 * A spring on the map: a side-1 hit calls bounceAt once per contact, and onNoContact re-arms it;
 * hits on sides 2 and 3 are solid, and a push sets player state 21. Only the debug bounds are
 * drawn.
 */
final class Bumper extends GameObject {
   protected Bumper(int type, int x, int y, int p3, int p4, int p1, int p2) {
      super(type, x, y, p3, p4, p1, p2);
   }

   public final void relocate(int x, int y) {
      // 2048 wide centered on x, rising 2560 above y.
      this.bounds.setPosAndSize(x - 1024, y - 2560, 2048, 2560);
   }

   public final void handleHit(Player2 player, int side) {
      switch(side) {
      case 1:
         if(player == MapObject.player && !this.triggered) {
            MapObject.player.bounceAt(this.posX);
            this.triggered = true;
         }
         break;
      case 2:
      case 3:
         player.collideWith(side, this);
      }

   }

   public final void onPushed(Player2 player, int side) {
      player.setState(21);
   }

   public final void render(Painter g) {
      this.drawDebugBounds(g);
   }

   public final void onNoContact() {
      this.triggered = false;
   }
}
