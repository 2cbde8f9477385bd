final class GateObject extends GameObject {

   protected GateObject(int type, int col, int row, int rawX, int rawY,
         int w, int h) {
      super(type, col, row, rawX, rawY, w, h);

   }

   public final void relocate(int x, int y) {
      bounds.setPosAndSize(x - 1024
            , y - 2560
            , 2048
            , 2560);
   }

   public final void onPushed(Player2 player, int action) {
      if (!triggered) {
         MapObject.player
               .enterGate(posX, posY);
         triggered = true;
      }
   }

   public final void handleHit(Player2 player, int input) {
      switch (input) {
         case 1:
         case 2:
         case 3:
            player.collideWith(input, this);
            break;
         case 0:
            return;
      }
   }

   public final void onNoContact() {
      triggered = false;
   }
}
