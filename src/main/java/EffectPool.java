/**
* Small static pool for one-shot on-screen effect animations.
* Fixed-size pool; each slot holds a one-shot animation.
*/
public final class EffectPool {

  /** Pool slots. */
  private static EffectPool[] slots = new EffectPool[10];

  /** Active animation for this slot, or null when free. */
  private AnimationPlayer sprite = null;
  /** Map coordinates of the animation. */
  private int screenX, screenY;

  /** Pre-create all pool slots. */
  static {
    for (int i = 0; i < 10; i++) {
      slots[i] = new EffectPool(null, 0, 0, 0, 0);
    }
  }

  /** Install an effect animation into the first free slot; does nothing when the pool is full. */
  public static void spawn(Animation anim, int poseIndex, int x, int y, int depth) {
    for (int i = 0; i < 10; i++) {
      if (slots[i].sprite == null) {
        slots[i].setAnimation(anim, poseIndex, x, y, depth);
        return;
      }
    }
  }

  /** Advance and draw all active effect animations. */
  public static void drawAll(Painter g) {
    for (int i = 0; i < 10; i++) {
      if (slots[i].sprite != null) {
        slots[i].sprite.draw(g,
            slots[i].screenX - MapView.getCamera().x,
            slots[i].screenY - MapView.getCamera().y);
        if (slots[i].sprite.isEnded()) {
          slots[i].sprite = null;
        }
      }
    }
  }

  /* ---------------------------------------------------------------
   * Instance state / behavior
   * --------------------------------------------------------------- */

  private EffectPool(Animation anim, int poseIndex, int x, int y, int depth) {}

  /** Bind a one-shot animation to this slot. */
  private void setAnimation(Animation anim, int poseIndex, int x, int y, int depth) {
    if (anim != null) {
      sprite = anim.createPlayer(poseIndex, false, depth);
      screenX = x;
      screenY = y;
    }
  }
}
