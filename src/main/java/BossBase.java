abstract class BossBase extends Actor {

   // The boss music and camera lock have been started (once per boss)
   protected boolean introPlayed;

   protected BossBase(int type, int x, int y, int left, int top,
         int width, int height) {
      super(type, x, y, left, top, width, height);
      // Registers itself as the level's boss; a later boss replaces it.
      MapObject.boss = this;
   }
}
