final class FallFlushEffect extends GameObject
{
    private AnimationPlayer sprite;
    public static Animation fallFlushAnimation;
    
    protected FallFlushEffect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        super(n, n2, n3, n4, n5, n6, n7);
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
