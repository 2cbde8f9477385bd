/**
 * A game object whose one image is loaded lazily and shared by every instance; releaseImage clears
 * it so the next construction loads it again. A hit on any nonzero side makes the player collide
 * with it. The first side-1 hit latches triggered, saves posY and resets the player's motion, and
 * update then holds it at that saved Y plus 320.
 */
final class CageButton extends GameObject {
  private static Bitmap buttonImage;
  private int pressedY;
  
  protected CageButton(int x, int y) {
    super(0, x, y, 0, 0, 0, 0);
    if (buttonImage == null) {
      try {
        buttonImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage_button.png"));
        return;
      } catch (Exception exception) {
        exception.printStackTrace();
      } 
    } else {
      return;
    } 
  }
  
  public final void update() {
    if (this.triggered) {
      moveSteps(this.posX, this.posY, this.posX, this.pressedY + 320);
      this.posY = this.pressedY + 320;
      return;
    } 
    moveSteps(this.posX, this.posY, this.posX, this.posY);
  }
  
  public final void drawButton(Painter g) {
    drawImage(g, buttonImage, 33);
  }
  
  public final void relocate(int x, int y) {
    // Bounds are 1536 wide, centred on x, and 896 tall, ending at y.
    bounds.setPosAndSize(x - 768, y - 896, 1536, 896);
  }
  
  public final void handleHit(Player2 player, int side) {
    if (side != 0)
      player.collideWith(side, this); 
    if (side == 1 && !this.triggered) {
      this.triggered = true;
      this.pressedY = this.posY;
      player.resetMotion();
    } 
  }
  
  public final void onNoContact() {}
  
  public static void releaseImage() {
    buttonImage = null;
  }
}
