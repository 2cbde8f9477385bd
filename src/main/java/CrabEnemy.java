/**
 * An enemy that walks back and forth on the ground between its starting x and that x plus its
 * width, using findGround each frame to set its y. On reaching either end it reverses, switches to
 * a non-looping clip and fires one pair of projectiles up-left and up-right. It walks again once
 * that clip ends. The phase field selects walking (0) or firing (1). The animation data is loaded
 * once into a static field that every crab shares.
 */
final class CrabEnemy extends Actor {
    private int speed;
    private int leftBound;
    private int rightBound;
    public static Animation sprites;
    private int phase;
    private int enemyType;
    private int shotSpeed;
    private int shotsFired;
    private AnimationPlayer anim;

    protected CrabEnemy(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // Speed is added to posX on every walking update, and its sign gives the direction, so a
        // new crab starts moving right.
        this.speed = 192;
        this.shotSpeed = 300;
        // The range is fixed at construction, from the spawn x to that x plus the inherited width,
        // and does not follow later moves.
        this.leftBound = this.posX;
        this.rightBound = this.posX + this.sizeX;
        if(CrabEnemy.sprites == null)
        {
            CrabEnemy.sprites = new Animation("/animation/crab");
        }

        this.anim = CrabEnemy.sprites.createPlayer(0, true, 0);
        this.enemyType = type;
    }

    public final void update() {
        if(this.finished) return;
        int oldX = this.posX;
        int oldY = this.posY;
        switch(this.phase) {
            case 0: {
                // Walk to the end of the range, then turn and fire.
                if(this.speed > 0) {
                    this.posX += this.speed;
                    // Clamping to the bound keeps the crab inside its range even when one step of
                    // 192 would carry it past the end.
                    if(this.posX >= this.rightBound) {
                        this.posX = this.rightBound;
                        this.speed = -this.speed;
                        this.phase = 1;
                        this.anim.setAnim(1);
                        this.anim.setLoop(false);
                        // Resetting the counter here lets phase 1 fire exactly once for each turn.
                        this.shotsFired = 0;
                    }
                }
                else {
                    this.posX += this.speed;
                    if(this.posX <= this.leftBound) {
                        this.posX = this.leftBound;
                        this.speed = -this.speed;
                        this.phase = 1;
                        this.anim.setAnim(1);
                        this.anim.setLoop(false);
                        this.shotsFired = 0;
                    }
                }

                this.posY = this.findGround(this.posX, this.posY);
                this.moveSteps(oldX, oldY, this.posX, this.posY);
                return;
            }
            case 1: {
                if(this.shotsFired == 0) {
                    // The spawn offsets match the relocate box (2688 wide, 1792 high), so the
                    // shots start at its upper left and upper right corners. They move diagonally
                    // up and outward at 300 on each axis.
                    Projectile.spawn(this.enemyType, this.posX - 1344, this.posY - 1792, -this.shotSpeed, -this.shotSpeed);
                    Projectile.spawn(this.enemyType, this.posX + 1344, this.posY - 1792, this.shotSpeed, -this.shotSpeed);
                    ++this.shotsFired;
                }

                // The crab keeps its place until the non-looping clip ends, then walks on in the
                // direction already reversed at the turn.
                if(this.anim.isEnded()) {
                    this.phase = 0;
                    this.anim.setAnim(0);
                    this.anim.setLoop(true);
                }

                this.posY = this.findGround(this.posX, this.posY);
                this.moveSteps(oldX, oldY, this.posX, this.posY);
                break;
            }
            default: {
                break;
            }
        }
    }

    public final void relocate(int centerX, int bottomY) {
        bounds.setPosAndSize(centerX - 1344, bottomY - 1792, 2688, 1792);
    }

    public final void render(Painter g) {
        if(this.finished) return;
        this.draw(g, this.anim);
        this.drawDebugBounds(g);
    }
}
