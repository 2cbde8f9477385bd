/**
 * Draws a game object through its own player of a fall-flush animation, which the first
 * constructor call loads into a static field and every later instance shares; release drops only
 * this object's player, never the shared animation.
 */
final class FallFlushEffect extends GameObject
{
    private AnimationPlayer sprite;
    public static Animation fallFlushAnimation;
    
    protected FallFlushEffect(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
        super(type, x, y, p3, p4, p1, p2);
        if (FallFlushEffect.fallFlushAnimation == null) {
            FallFlushEffect.fallFlushAnimation = new Animation("/animation/fall_flush");
        }
        this.sprite = FallFlushEffect.fallFlushAnimation.createPlayer(0, true, 0);
    }
    
    @Override
    public final void render(final Painter painter) {
        super.draw(painter, this.sprite);
    }
    
    @Override
    public final void release() {
        this.sprite = null;
    }
}
