/**
* A mutable pair of integer coordinates.
*/
public final class GridPoint {

  /**
   * Public and unchecked: any holder of the reference can change these.
   */
  public int x;
  public int y;

  public GridPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
