/**
 * Animal that roams between minX and maxX and turns only after passing a bound. Species 1 is
 * relaunched by mover from onStep; species 2 moves itself 250 per frame sideways and lowers posY
 * by 300 per frame but not below floorY, y - 6400, bobbing in render; other species only follow
 * mover.
 */
final class Patroller extends Animal {
  
  private int minX;
  
  private int maxX;
  
  private boolean movingRight = (Rand.randomInt(2) == 0);
  
  private int bobAngle;
  
  public Patroller(int species, int animId, int x, int y, int facingRight, int left, int right) {
    super(species, animId, x, y, facingRight);
    minX = left;
    maxX = right;
    if (mover != null)
      mover.start(posX, posY, (movingRight ? 1 : -1) * Rand.randomInt(300), 0, this); 
    floorY = y - 6400;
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
      // Gives +250 while movingRight and -250 otherwise.
      posX += (movingRight ? -1 : 1) * -250;
      posY -= 300;
      if (posY < floorY)
        posY = floorY; 
      bobAngle += 30;
      bobAngle %= 360;
    } 
    relocate(posX, posY);
  }
  
  public final void onStep(int fallSpeed) {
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
  
  public final void render(Painter g) {
    if (movingRight) {
      sprite.setTransform(2);
    } else {
      sprite.setTransform(0);
    } 
    if (species == 1) {
      draw(g, sprite);
    } else {
      // The bob offset follows bobAngle, which advances 30 per update and wraps at 360.
      drawSprite(g, sprite, posX, posY + 640 * TrigTable.sin(bobAngle) / 100);
    } 
  }
}
