/**
 * A projectile that arcs under gravity, bounces twice and then bursts; state 0 is flight and state
 * 1 is the countdown and burst. When it damages a vulnerable player, handleHit jumps to state 1
 * with the timer already at 10, so the burst starts on the next tick. Once the bullet has
 * exploded, isFinished waits for the burst animation to end and relocate enlarges the hit box.
 */
final class MonkeyBullet extends Projectile {
    private int state;
    private int timer;
    private int bounces;
    private boolean burstEnded;
    private boolean exploded;

    protected MonkeyBullet(int x, int y, int velX, int velY) {
        super(x, y, velX, velY, true);
        if (monkeyBulletAnim == null) {
            monkeyBulletAnim = new Animation("/animation/monkey_bullet");
        }
        sprite = monkeyBulletAnim.createPlayer(0, true, 0);
        this.burstEnded = false;
    }

    public final void handleHit(Player2 player, int touchSide) {
        if (player == MapObject.player && MapObject.player.isVulnerable()) {
            MapObject.player.takeDamage();
            this.state = 1;
            this.timer = 10;
        }
    }

    public final void tick() {
        int oldX = this.posX;
        int oldY = this.posY;
        switch (this.state) {
            case 0:
                // Flight resets the burst flag and timer on every tick, so a switch to state 1
                // from a landing always counts from 0.
                this.exploded = false;
                this.sprite.setAnim(0);
                this.sprite.setLoop(true);
                this.timer = 0;
                this.posX += this.velocityX;
                this.velocityY += MapObject.gravity;

                this.posY += this.velocityY;
                // 416 is the half-height of the flight hit box, so the bullet's bottom rests on
                // the ground. The first landing bounces at -450, the second at -300, and the third
                // starts the burst.
                if (this.posY + 416 >= findGround(this.posX, this.posY)) {
                    this.posY = findGround(this.posX, this.posY) - 416;
                    switch (this.bounces) {
                        case 0:
                            this.velocityY = -450;
                            this.bounces = 1;
                            break;
                        case 1:
                            this.velocityY = -300;
                            this.bounces = 2;
                            break;
                        case 2:
                            this.state = 1;
                            break;
                    }
                }
                moveSteps(oldX, oldY, this.posX, this.posY);
                return;
            case 1:
                // Counts up to 10, then starts the one-shot burst, so after a landing the burst
                // begins on the eleventh tick in state 1.
                if (this.timer < 10) {
                    this.timer++;
                } else {
                    this.sprite.setAnim(1);
                    this.sprite.setLoop(false);
                    this.exploded = true;
                }
                if (this.sprite.isEnded() && this.exploded) {
                    this.burstEnded = true;
                }
                moveSteps(oldX, oldY, this.posX, this.posY);
                return;
        }
    }

    public final boolean isFinished() {
        if (this.exploded) {
            return this.burstEnded;
        }
        return super.isFinished();
    }

    public final void render(Painter painter) {
        if (!this.burstEnded) {
            draw(painter, this.sprite);
        }
        drawDebugBounds(painter);
    }

    public final void relocate(int x, int y) {
        if (!this.exploded) {
            bounds.setPosAndSize(x - 320, y - 416, 640, 832);
        } else {
            // The burst uses a 1600 square centred on the bullet instead of the 640 by 832 flight
            // box.
            bounds.setPosAndSize(x - 800, y - 800, 1600, 1600);
        }
    }
}
