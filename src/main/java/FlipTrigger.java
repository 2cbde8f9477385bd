/**
* Direction-check trigger objects of type 28 and 29. handleHit arms a pending
* flip when the player touches the matching side, and update reverses
* the player's direction if it is moving fast enough the right way.
*/
final class FlipTrigger extends GameObject {

  /** Set when the player touches the trigger from the matching side. */
  private boolean armed;

  /** Construct a direction-check trigger object. */
  protected FlipTrigger(int type, int x, int y, int p3, int p4, int p1, int p2) {
    super(type, x, y, p3, p4, p1, p2);
  }

  public void handleHit(Player2 player, int side) {
    // Any contact with skipNext set clears the flag and arms nothing, even from the matching side.
    if (player.skipNext) {
      // consume the skip flag and ignore this contact
      player.skipNext = false;
      return;
    }
    // Type 28 arms only from side 3 and type 29 only from side 2, and only while flipCooldown is
    // 0.
    if ((typeId == 28) && (side == 3)
        && (player.flipCooldown == 0)) {
      armed = true;
    }
    if ((typeId == 29) && (side == 2)
        && (player.flipCooldown == 0)) {
      armed = true;
    }
  }

  /** Apply the pending direction flip. */
  public void update() {
    if (armed) {
      if (((typeId == 28)
              && (MapObject.player.getVelocityX() > 500))
          || ((typeId == 29)
              && (MapObject.player.getVelocityX() < -500))) {
        MapObject.player.flipDirection();
      }
      // armed is cleared whether or not the flip happens, so each arming is checked once.
      armed = false;
    }
  }
}
