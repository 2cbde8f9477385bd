/**
* Direction-check trigger objects of type 28 and 29. onCollide arms a pending
* flip when the player touches the matching side, and applyTrigger reverses
* the player's direction if it is moving fast enough the right way.
*/
final class FlipTrigger extends GameObject {

  /** Set when the player touches the trigger from the matching side. */
  private boolean triggered;

  /** Construct a direction-check trigger object. */
  protected FlipTrigger(int attr, int id, int x, int y, int typeId, int posX, int posY) {
    super(attr, id, x, y, typeId, posX, posY);
  }

  public void handleHit(Player2 player, int sideIdx) {
    if (player.skipNext) {
      // consume the skip flag and ignore this contact
      player.skipNext = false;
      return;
    }
    if ((typeId == 28) && (sideIdx == 3)
        && (player.flipCooldown == 0)) {
      triggered = true;
    }
    if ((typeId == 29) && (sideIdx == 2)
        && (player.flipCooldown == 0)) {
      triggered = true;
    }
  }

  /** Apply the pending direction flip. */
  public void update() {
    if (triggered) {
      if (((typeId == 28)
              && (MapObject.currentLevel.getVelocityX() > 500))
          || ((typeId == 29)
              && (MapObject.currentLevel.getVelocityX() < -500))) {
        MapObject.currentLevel.flipDirection();
      }
      triggered = false;
    }
  }
}
