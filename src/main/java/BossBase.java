abstract class BossBase extends Actor {

   protected BossBase(int baseX, int baseY, int paletteId, int rawX, int rawY,
         int rawW, int rawH) {
      super(baseX, baseY, paletteId, rawX, rawY, rawW, rawH);
      MapObject.specialObject = this;
   }
}
