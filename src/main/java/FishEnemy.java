/**
 * Enemy that swims back and forth at 140 units per update across a 4096-wide span starting at its
 * spawn x, and begins at the middle of that span. In state 0 it patrols. When it is near the
 * player, heading toward them and has travelled at least 5120 units, it switches to state 1, a
 * pause of pauseFrames updates, and then patrols again. A player's hit destroys it only if the
 * player is attacking during the patrol; otherwise the player takes damage.
 */
final class FishEnemy extends Actor {
    private int speed;
    private int pauseFrames;
    private int maxX;
    private int minX;
    /**
     * Shared by every instance and loaded on the first construction only.
     */
    public static Animation animData;
    private int timer;
    private int distance;
    private int playerZone;
    private int state;
    private int range;
    private AnimationPlayer animation;

    protected FishEnemy(final int type, final int col, final int row, final int left, final int top, final int width, final int height) {
        super(type, col, row, left, top, width, height);
        this.speed = 140;
        this.distance = 0;
        this.timer = 0;
        this.pauseFrames = 16;
        this.range = 4096;
        this.minX = this.posX;
        this.maxX = this.posX + this.range;
        // Starts at the centre of the span: 4096 >> 1 = 2048 past minX.
        this.posX += this.range >> 1;
        if (FishEnemy.animData == null) {
            FishEnemy.animData = new Animation("/animation/rabbit_fish");
        }
        this.animation = FishEnemy.animData.createPlayer(0, true, 0);
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (this.finished) {
            return;
        }
        if (player == MapObject.player) {
            // During the state-1 pause an attacking player is still hurt instead of defeating it.
            if (MapObject.player.isAttacking() && this.state == 0) {
                MapObject.player.bounce(side);
                this.destroy();
                SoundManager.getInstance().playSe(2);
                return;
            }
            MapObject.player.takeDamage();
        }
    }

    @Override
    public final void update() {
        if (this.finished) {
            return;
        }
        final int prevX = this.posX;
        final int prevY = this.posY;
        switch (this.state) {
            case 0: {
                // Positions are shifted right by 6 before the zone test, and zone 0 is the only
                // value that can start the pause.
                this.playerZone = Actor.getBoxZone(this.posX >> 6, this.posY >> 6, 80, 80);
                if (this.speed > 0) {
                    this.posX += this.speed;
                    this.distance += Math.abs(this.speed);
                    this.animation.setAnim(0);
                    // Transform 2 is used while it moves right and 0 while it moves left.
                    this.animation.setTransform(2);
                    // An overshoot is clamped to the end and the direction flips, so posX stays
                    // within minX..maxX.
                    if (this.posX >= this.maxX) {
                        this.posX = this.maxX;
                        this.speed = -this.speed;
                    }
                }
                else {
                    this.posX += this.speed;
                    this.distance += Math.abs(this.speed);
                    this.animation.setAnim(0);
                    this.animation.setTransform(0);
                    if (this.posX <= this.minX) {
                        this.posX = this.minX;
                        this.speed = -this.speed;
                    }
                }
                // distance keeps adding up across turns. At 140 per update, 5120 takes 37 updates,
                // because 36 × 140 = 5040 falls short.
                if (this.playerZone == 0 && ((this.posX > MapObject.player.getX() && this.speed < 0) || (this.posX < MapObject.player.getX() && this.speed > 0)) && this.distance >= 5120) {
                    this.state = 1;
                    this.animation.setAnim(1);
                    this.timer = 0;
                    this.distance = 0;
                    if (this.speed > 0) {
                        this.animation.setTransform(2);
                    }
                    else {
                        this.animation.setTransform(0);
                    }
                }
                this.moveSteps(prevX, prevY, this.posX, this.posY);
                break;
            }
            case 1: {
                // timer counts from 0 to 16, so the pause lasts 17 updates, including the one that
                // resumes the patrol. The position does not change in the meantime.
                if (this.timer < this.pauseFrames) {
                    ++this.timer;
                }
                else {
                    this.state = 0;
                    this.animation.setAnim(0);
                    if (this.speed > 0) {
                        this.animation.setTransform(2);
                    }
                    else {
                        this.animation.setTransform(0);
                    }
                }
                this.moveSteps(prevX, prevY, this.posX, this.posY);
                break;
            }
        }
    }

    @Override
    public final void render(final Painter g) {
        if (this.finished) {
            return;
        }
        this.draw(g, this.animation);
        this.drawDebugBounds(g);
    }

    @Override
    public final void relocate(final int x, final int y) {
        // The hit box is a 1536-unit square centred on the given point.
        this.bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
    }
}
