/**
 * Item box on the map that the local player opens by striking it from certain sides. Coordinates
 * are tile units scaled by 64, with posX the horizontal center and posY the bottom edge. Opening
 * sets collected and starts a 20-frame timer during which update lifts the content and render
 * shows it; the two images and the cell size are static and loaded once for all boxes.
 */
public final class Bonus extends MapObject {
  public static Bitmap itemBoxImage;
  public static Bitmap itemContentImage;
  private boolean collected;
  private static int contentSize;
  private int timer;
  private int variant;

  private Bonus(int type, int x, int y) {
    this.variant = type;
    sizeX = 1536;
    sizeY = 2048;
    posX = x;
    posY = y + 320;
    if (itemBoxImage == null)
      try {
        itemBoxImage = Bitmap.loadImage(GameEngine.openResource("/item/item_box.png"));
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    if (itemContentImage == null) {
      try {
        itemContentImage = Bitmap.loadImage(GameEngine.openResource("/item/item_content.png"));
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // Computed only on the first load; content cells are square, contentSize per side, and
      // variant selects the column.
      contentSize = TrigTable.roundUp(itemContentImage.getWidth(), true) >> 3;
    } 
    collected = false;
  }
  
  public static Bonus create(int type, int x, int y) {
    // Scales by 64, so 10 becomes 640; the >> 6 shifts elsewhere convert back.
    x <<= 6;
    y <<= 6;
    if (type == 0 && gameMode == 1)
      return null; 
    Bonus bonus = new Bonus(type, x, y);
    bonus.relocate(bonus.posX, bonus.posY);
    return bonus;
  }
  
  public final void handleHit(Player2 player, int side) {
    if (collected)
      return; 
    // Side 4 neither collects nor pushes; for the other sides a box that stays closed pushes the
    // player back through onPushed.
    if (side != 4) {
      switch (side) {
        default:
          break;
        case 2:
        case 3:
          if (player == MapObject.player && player.canOpenBox(untouched)) {
            player.bounce(side);
            collected = true;
            timer = 20;
            Player2.collectItem(variant);
            SoundManager.getInstance().playSeNow(2);
            if (variant == 0)
              SoundManager.getInstance().pushBgm(10, StageProgress.getStageBgm()); 
          } 
          break;
        case 1:
          if (player == MapObject.player && player.isFalling() && untouched) {
            player.bounce(side);
            collected = true;
            timer = 20;
            Player2.collectItem(variant);
            SoundManager.getInstance().playSeNow(2);
            if (variant == 0)
              SoundManager.getInstance().pushBgm(10, StageProgress.getStageBgm()); 
          } 
          break;
      } 
      if (!collected)
        player.onPushed(side, this); 
    }
    // Runs once, since later calls return early; the effect sits at the box's vertical middle,
    // e.g. posY 2368 gives (2368 - 1024) >> 6 = 21.
    if (collected) {
      int effectX = posX >> 6;
      int effectY = (posY - (sizeY >> 1)) >> 6;
      EffectPool.spawn(destroyEffectAnim, 0, effectX, effectY, 0);
    } 
  }
  
  public final void render(Painter painter) {
    if (!collected || timer >= 0)
      drawImageQuad(painter, itemContentImage, variant * contentSize, 0, contentSize, contentSize, 0, posX, posY - 1024, 3); 
    if (!collected)
      drawImage(painter, itemBoxImage, 33); 
  }
  
  /**
   * Twenty frames at 200 per frame lift the content 4000 units; then timer -1 stops render from
   * drawing it.
   */
  public final void update() {
    if (collected) {
      if (timer > 0) {
        timer--;
        posY -= 200;
      } 
      if (timer == 0)
        timer = -1; 
    } 
  }
  
  public final void relocate(int x, int y) {
    bounds.setPosAndSize(x - (sizeX >> 1), y - sizeY, sizeX, sizeY);
  }
  
  public final void release() {}
}
