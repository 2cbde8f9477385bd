/**
 * Bullet projectile.
 *
 * <p>Moves by its velocity; each step its vertical velocity grows by
 * {@code MapObject.gravity}. Type 0 uses the "dgfa_bullet" animation with
 * a 768 box, type 1 the "dgfn_bullet" animation with a 640 box.</p>
 *
 * @see Projectile for the base movement and collision model
 */
final class BulletProjectile extends Projectile {

    private int width;
    private int height;

    protected BulletProjectile(int x, int y, int velX, int velY, int type) {
        super(x, y, velX, velY, true);
        width = 768;
        height = 768;
        // Any other type keeps the 768 box and whatever bulletAnim was loaded last.
        switch (type) {
            case 0:
                width = 768;
                height = 768;
                // bulletAnim is shared by all bullets and is reloaded for each new one; this
                // bullet's sprite is made from it just below.
                Projectile.bulletAnim = null;
                Projectile.bulletAnim = new Animation("/animation/dgfa_bullet");
                break;
            case 1:
                width = 640;
                height = 640;
                Projectile.bulletAnim = null;
                Projectile.bulletAnim = new Animation("/animation/dgfn_bullet");
                break;
        }
        sprite = Projectile.bulletAnim.createPlayer(0, true, 0);
    }

    public final void tick() {
        int prevX = posX;
        int prevY = posY;
        posX += velocityX;
        // Gravity is added before moving, so this step already uses the new vertical velocity.
        velocityY += MapObject.gravity;
        posY += velocityY;
        moveSteps(prevX, prevY, posX, posY);
    }

    public final void render(Painter g) {
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // The box is centred on (x, y); 768 gives 384 on each side.
        bounds.setPosAndSize(x - (width >> 1), y - (height >> 1), width, height);
    }

    public final boolean isFinished() {
        if (isInView() && !isOffscreen()) {
            return false;
        }
        return true;
    }
}
