/**
 * A spring driven from outside through moveTo. It bounces the player on any contact except side 1
 * while armed is set and disabled and bounced are clear. Its own update does nothing. moveTo sets
 * the position, refreshes the height from the current animation frame, and in state 2 sets
 * animationEnded once the sequence started by setAnimation has ended. The class sets armed and
 * bounced only at construction.
 */
final class SpringBoss extends Actor {

    private int width = 2048;
    private int height = 2240;
    public boolean disabled;
    public static Animation springAnimation;
    private AnimationPlayer animPlayer;
    public boolean animationEnded;
    public boolean bounced;
    public boolean armed = false;

    protected SpringBoss(int type, int col, int row, int left, int top, int width, int height) {
        // The type is always 32, whatever value is passed in.
        super(32, col, row, left, top, width, height);

        posX -= super.tileOffsetX << 3;
        posY -= super.tileOffsetY << 3;

        // Runs before the animation exists, so the box uses the initial 2048 by 2240 size.
        relocate(posX, posY);

        if (springAnimation == null) {
            springAnimation = new Animation("/animation/boss2_spring");
        }
        animPlayer = springAnimation.createPlayer(0, true, 0);

        animationEnded = false;
        bounced = false;
        armed = false;
    }

    public final void handleHit(Player2 player, int side) {
        if (finished) return;

        if (player == MapObject.player && side != 1) {
            if (!disabled && armed && !bounced) {
                MapObject.player.bounce();
            }
        }
    }

    public final void update() {

    }

    public final void moveTo(int x, int y, int state) {
        int startX = this.posX;
        int startY = this.posY;
        this.posX = x;
        this.posY = y;

        // The position is stored even when finished, but then no moveSteps runs.
        if (finished) return;

        // The frame height is in whole units, and the shift by 6 turns it into position units.
        height = spriteHeight();

        switch (state) {
            default:
                break;
            case 2:
                if (animPlayer.isEnded()) {
                    animationEnded = true;
                }
                break;
        }

        moveSteps(startX, startY, this.posX, this.posY);
    }

    public final void setAnimation(int animId, boolean loop) {
        animPlayer.setAnim(animId);
        animPlayer.setTransform(0);
        animPlayer.setLoop(loop);
        // Cleared so that state 2 in moveTo reports the end of this new sequence.
        animationEnded = false;
    }

    public final void render(Painter painter) {
        if (finished) return;
        draw(painter, animPlayer);
        drawDebugBounds(painter);
    }

    public final int spriteHeight() {
        if (springAnimation != null) {
            return animPlayer.getHeight() << 6;
        } else {
            return 0;
        }
    }

    public final void relocate(int x, int y) {
        // The box is centred on x and extends the current height up from y.
        bounds.setPosAndSize(x - (width >> 1), y - height, width, height);
    }

    public final void release() {
        animPlayer = null;
    }

}
