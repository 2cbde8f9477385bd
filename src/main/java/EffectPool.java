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
  private int mapX, mapY;

  /** Pre-create all pool slots. */
  static {
    for (int i = 0; i < 10; i++) {
      slots[i] = new EffectPool(null, 0, 0, 0, 0);
    }
  }

  /** Install an effect animation into the first free slot; does nothing when the pool is full. */
  public static void spawn(Animation anim, int sequence, int x, int y, int transformIndex) {
    for (int i = 0; i < 10; i++) {
      if (slots[i].sprite == null) {
        slots[i].setAnimation(anim, sequence, x, y, transformIndex);
        return;
      }
    }
  }

  /** Advance and draw all active effect animations. */
  public static void drawAll(Painter g) {
    for (int i = 0; i < 10; i++) {
      if (slots[i].sprite != null) {
        // Map coordinates are made camera-relative every frame, so the effect stays fixed to the
        // map as the view scrolls.
        slots[i].sprite.draw(g,
            slots[i].mapX - MapView.getCamera().x,
            slots[i].mapY - MapView.getCamera().y);
        // The slot is freed in the same pass that draws the last frame, so the next spawn can take
        // it at once.
        if (slots[i].sprite.isEnded()) {
          slots[i].sprite = null;
        }
      }
    }
  }

  /* ---------------------------------------------------------------
   * Instance state / behavior
   * --------------------------------------------------------------- */

  private EffectPool(Animation anim, int sequence, int x, int y, int transformIndex) {}

  /** Bind a one-shot animation to this slot. */
  private void setAnimation(Animation anim, int sequence, int x, int y, int transformIndex) {
    if (anim != null) {
      sprite = anim.createPlayer(sequence, false, transformIndex);
      mapX = x;
      mapY = y;
    }
  }
}
