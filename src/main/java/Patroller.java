final class Patroller extends Animal {
  
  private int minX;
  
  private int maxX;
  
  private boolean movingRight = (Rand.randomInt(2) == 0);
  
  private int bobAngle;
  
  public Patroller(int type, int worldX, int worldY, int w, int h, int min, int max) {
    super(type, worldX, worldY, w, h);
    minX = min;
    maxX = max;
    if (mover != null)
      mover.start(posX, posY, (movingRight ? 1 : -1) * Rand.randomInt(300), 0, this); 
    floorY = w - 6400;
  }
  
  private int floorY;
  
  public final void update() {
    if (species != 2) {
      if (mover != null) {
        mover.update();
        posX = mover.getHostX();
        posY = mover.getHostY();
      } 
    } else {
      if (!movingRight) {
        if (posX < minX)
          movingRight = !movingRight; 
      } else if (posX > maxX) {
        movingRight = !movingRight;
      } 
      posX += (movingRight ? -1 : 1) * -250;
      posY -= 300;
      if (posY < floorY)
        posY = floorY; 
      bobAngle += 30;
      bobAngle %= 360;
    } 
    relocate(posX, posY);
  }
  
  public final void onStep(int tileId) {
    if (species == 1) {
      if (!movingRight) {
        if (mover.getHostX() < minX)
          movingRight = !movingRight; 
      } else if (mover.getHostX() > maxX) {
        movingRight = !movingRight;
      } 
      mover.launch((movingRight ? 1 : -1) * 300, -1000);
    } 
  }
  
  public final void render(Painter p) {
    if (movingRight) {
      sprite.setTransform(2);
    } else {
      sprite.setTransform(0);
    } 
    if (species == 1) {
      draw(p, sprite);
    } else {
      drawSprite(p, sprite, posX, posY + 640 * TrigTable.sin(bobAngle) / 100);
    } 
  }
}
