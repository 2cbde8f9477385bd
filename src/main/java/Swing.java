/**
 * Hanging swing: a hook on a rod of radius 4480 around the base point, drawn with four links. All
 * swings share one pendulum, swingAngle (degrees times 64) and velocity, advanced by updateSwing;
 * each instance mirrors it when mirrored is nonzero. When untouched and off cooldown, contact
 * carries the player below the hook until the maskUp input releases them, then 10 frames of
 * cooldown block grabbing again.
 */
final class Swing extends GameObject {

  private static int swingAngle = 2240;
  private static int velocity = 0;
  private boolean carrying = false;
  private int baseX;
  private int baseY;
  private int angle;
  private int cooldown = 0;
  public static Bitmap hookImage;
  /**
   * Reads the inherited param1 field, which field initializers see only after the superclass
   * constructor has run.
   */
  private int mirrored = param1;
  
  protected Swing(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
    super(type, x, y, param1, param2, tilesWide, tilesHigh);
    if (ArmGimmick.partImage == null)
      try {
        ArmGimmick.partImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/part_1_2.png"));
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    if (hookImage == null)
      try {
        hookImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/hook.png"));
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    baseX = posX;
    baseY = posY;
  }
  
  public static void reset() {
    swingAngle = 2240;
    velocity = 0;
  }
  
  public static void updateSwing() {
    velocity += (gravity - 60) * TrigTable.sin((swingAngle >> 6) - 90) / 100;
    // Example: velocity 100 gives 6400 / 4480 = 1, then 64 * 180 / 201 = 57, so the angle drops 57
    // units.
    swingAngle -= ((velocity << 6) / 4480 << 6) * 180 / 201;
  }
  
  public final void update() {
    if (cooldown > 0)
      cooldown--; 
    angle = swingAngle >> 6;
    if (mirrored != 0)
      angle = 180 - angle; 
    posX = baseX + 4480 * TrigTable.cos(angle) / 100;
    posY = baseY + 4480 * TrigTable.sin(angle) / 100;
    relocate(posX, posY);
    if (carrying) {
      player.carryTo(posX, posY + 960 + 640);
      if (UiLayout.isPressed(UiLayout.maskUp | 0x1000000)) {
        player.onSwing = false;
        carrying = false;
        player.jumpOffSwing();
        cooldown = 10;
      } 
    } 
  }
  
  public final void render(Painter g) {
    for (int i = 0; i < 4; i++) {
      int partX = baseX + (i + 1) * 960 * TrigTable.cos(angle) / 100;
      int partY = baseY + (i + 1) * 960 * TrigTable.sin(angle) / 100;
      drawImageQuad(g, ArmGimmick.partImage, 8, 0, 8, 8, 0, partX, partY, 3);
    } 
    drawImageAt(g, hookImage, 0, 0, 16, 24, 0, 17);
  }
  
  public final void relocate(int x, int y) {
    // The hit box is 1024 wide, centred on the hook, and spans 960 to 1600 below it.
    bounds.setPosAndSize(x - 512, y + 960, 1024, 640);
  }
  
  public final void handleHit(Player2 player, int side) {
    if (!carrying && untouched && cooldown == 0) {
      carrying = true;
      player.attachSwing(this);
    } 
  }
  
  public final void release() {}
}
