/**
 * Lizard (Actor type 8): walks on the ground between its start X and its
 * start X plus its width. When the player comes close it stops and spits a
 * {@link LizardBullet} (Projectile type 8) straight up, which bursts at the
 * top of its lob; then it walks on. It can be beaten like the other enemies.
 */
final class Lizard extends Actor {

    public static Animation lizardAnim;
    private int speed = 128;
    private int minX;
    private int maxX;
    private int state;
    private int cooldown;
    private int reloadTime = 48;
    private int spitSpeed = 1536;
    private int rangeX = 64;
    private int rangeY = 96;
    private int shotType;

    protected Lizard(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // The patrol keeps between the start x and the start x plus sizeX, both fixed here.
        minX = posX;
        maxX = posX + sizeX;
        posY = findGround(posX, posY);
        if (lizardAnim == null) {
            lizardAnim = new Animation("/animation/lizard");
        }
        sprite = lizardAnim.createPlayer(0, true, 0);
        shotType = type;
    }

    public final void update() {
        if (finished) {
            return;
        }
        int prevX = posX;
        int prevY = posY;
        if (cooldown > 0) {
            --cooldown;
        }
        switch (state) {
            case 0:
                speed = patrol(speed, minX, maxX);
                sprite.setAnim(0);
                sprite.setLoop(true);
                sprite.setTransform(speed > 0 ? 2 : 0);
                // cooldown keeps it from spitting again for reloadTime (48) frames after a shot,
                // even with the player still in range.
                if (cooldown == 0 && Actor.getBoxZone(posX >> 6, posY >> 6, rangeX, rangeY) == 0) {
                    state = 1;
                    // It faces the player once, when the spit starts, and keeps that facing until
                    // it walks again.
                    sprite.setTransform(posX < MapObject.player.getX() ? 2 : 0);
                    sprite.setAnim(1);
                    sprite.setLoop(false);
                }
                break;
            case 1:
                // The shot leaves only when the non-looping spit animation has ended.
                if (sprite.isEnded()) {
                    // The shot starts 1280 (20 px) above the feet and goes straight up at
                    // spitSpeed, 1536 (24 px) per frame.
                    Projectile.spawn(shotType, posX, posY - 1280, 0, -spitSpeed);
                    cooldown = reloadTime;
                    state = 0;
                }
                break;
        }
        // Snapped to the ground after the move, so the patrol follows uneven floor.
        posY = findGround(posX, posY);
        moveSteps(prevX, prevY, posX, posY);
    }

    public final void render(Painter g) {
        if (finished) {
            return;
        }
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // Hit box 1536 (24 px) wide centred on x, and 1280 (20 px) tall above the feet.
        bounds.setPosAndSize(x - 768, y - 1280, 1536, 1280);
    }
}
