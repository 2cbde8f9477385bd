abstract class BossBase extends Actor {

   // The boss music and camera lock have been started (once per boss)
   protected boolean introPlayed;

   protected BossBase(int baseX, int baseY, int paletteId, int rawX, int rawY,
         int rawW, int rawH) {
      super(baseX, baseY, paletteId, rawX, rawY, rawW, rawH);
      MapObject.specialObject = this;
   }
}
