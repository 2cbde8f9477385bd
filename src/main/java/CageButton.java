final class CageButton extends GameObject {
  private static Bitmap cageImage;
  private int savedX;
  
  protected CageButton(int x, int y) {
    super(0, x, y, 0, 0, 0, 0);
    if (cageImage == null) {
      try {
        cageImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage_button.png"));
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
      moveSteps(this.posX, this.posY, this.posX, this.savedX + 320);
      this.posY = this.savedX + 320;
      return;
    } 
    moveSteps(this.posX, this.posY, this.posX, this.posY);
  }
  
  public final void drawCage(Painter g) {
    drawImage(g, cageImage, 33);
  }
  
  public final void relocate(int x, int y) {
    bounds.setPosAndSize(x - 768, y - 896, 1536, 896);
  }
  
  public final void handleHit(Player2 player, int hitResult) {
    if (hitResult != 0)
      player.collideWith(hitResult, this); 
    if (hitResult == 1 && !this.triggered) {
      this.triggered = true;
      this.savedX = this.posY;
      player.resetMotion();
    } 
  }
  
  public final void onNoContact() {}
  
  public static void releaseImage() {
    cageImage = null;
  }
}
