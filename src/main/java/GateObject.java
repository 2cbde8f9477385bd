/**
 * Acts as a gate that the player enters once for each contact. A push calls enterGate with the
 * gate's position and sets triggered, and onNoContact clears it when the touch ends. Hits on sides
 * 1 to 3 block the player, and side 0 passes.
 */
final class GateObject extends GameObject {

   protected GateObject(int type, int x, int y, int p3, int p4,
         int p1, int p2) {
      super(type, x, y, p3, p4, p1, p2);

   }

   public final void relocate(int x, int y) {
      bounds.setPosAndSize(x - 1024
            , y - 2560
            , 2048
            , 2560);
   }

   public final void onPushed(Player2 player, int side) {
      if (!triggered) {
         MapObject.player
               .enterGate(posX, posY);
         triggered = true;
      }
   }

   public final void handleHit(Player2 player, int side) {
      switch (side) {
         case 1:
         case 2:
         case 3:
            player.collideWith(side, this);
            break;
         case 0:
            return;
      }
   }

   public final void onNoContact() {
      triggered = false;
   }
}
