/**
 * Actor type 9: the bat that shoots {@link BatBullet} (Projectile type 9).
 *
 * <p>It flies back and forth between its start X and its start X plus its
 * width; when the player passes below it, it stops, drops a bullet that
 * falls with gravity and bursts (animation 1), and flies on. It can be
 * beaten like the other enemies.</p>
 */
final class WaterObject extends Actor {

    public static Animation batAnim;
    /**
     * The sign of speed is the direction of travel; the sprite transform below follows it.
     */
    private int speed = 128;
    private int minX;
    private int maxX;
    private int state;
    private int cooldown;
    private int reloadTime = 40;
    private int rangeX = 48;
    private int rangeY = 160;
    private int shotType;

    protected WaterObject(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // The patrol range is fixed from the start position, so it never shifts as the bat moves.
        minX = posX;
        maxX = posX + sizeX;
        // One Animation is loaded for every bat and kept; each bat draws through its own player.
        if (batAnim == null) {
            batAnim = new Animation("/animation/bat");
        }
        sprite = batAnim.createPlayer(0, true, 0);
        // The bullet takes the actor's own type, so type 9 spawns Projectile type 9.
        shotType = type;
    }

    public final void update() {
        if (finished) {
            return;
        }
        int prevX = posX;
        int prevY = posY;
        // The cooldown runs down in either state, but only state 0 waits for it to reach zero.
        if (cooldown > 0) {
            --cooldown;
        }
        switch (state) {
            case 0:
                speed = patrol(speed, minX, maxX);
                sprite.setAnim(0);
                sprite.setLoop(true);
                sprite.setTransform(speed > 0 ? 2 : 0);
                // Drop a bullet on the player passing below
                if (cooldown == 0 && posY < MapObject.player.getY()
                        && Actor.getBoxZone(posX >> 6, posY >> 6, rangeX, rangeY) == 0) {
                    state = 1;
                    sprite.setAnim(1);
                    sprite.setLoop(false);
                }
                break;
            case 1:
                // The bat stays in place until the one-shot animation 1 ends, and only then drops
                // the bullet.
                if (sprite.isEnded()) {
                    // 768 below the bat is 12 units after the >> 6 scaling.
                    Projectile.spawn(shotType, posX, posY + 768, 0, 0);
                    cooldown = reloadTime;
                    state = 0;
                }
                break;
        }
        // This runs every tick, including the ticks spent in state 1 without moving.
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
        // The box is 1536 square and centred on (x, y), 768 to each side; it ignores the actor's
        // size.
        bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
    }
}
