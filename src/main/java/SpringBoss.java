final class SpringBoss extends Actor {

    private int width = 2048;
    private int height = 2240;
    public boolean active;
    public static Animation springAnimation;
    private AnimationPlayer animPlayer;
    public boolean animationEnded;
    public boolean bounced;
    public boolean armed = false;

    protected SpringBoss(int x, int y, int width, int height, int index, int layer, int group) {
        super(32, y, width, height, index, layer, group);

        posX -= super.tileLeft << 3;
        posY -= super.tileTop << 3;

        relocate(posX, posY);

        if (springAnimation == null) {
            springAnimation = new Animation("/animation/boss2_spring");
        }
        animPlayer = springAnimation.createPlayer(0, true, 0);

        animationEnded = false;
        bounced = false;
        armed = false;
    }

    public final void handleHit(Player2 player, int code) {
        if (finished) return;

        if (player == MapObject.player && code != 1) {
            if (!active && armed && !bounced) {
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

        if (finished) return;

        height = computeOffsetY();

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

    public final void setAnimation(int i, boolean flag) {
        animPlayer.setAnim(i);
        animPlayer.setRateIndex(0);
        animPlayer.setLoop(flag);
        animationEnded = false;
    }

    public final void render(Painter painter) {
        if (finished) return;
        draw(painter, animPlayer);
        drawDebugBounds(painter);
    }

    public final int computeOffsetY() {
        if (springAnimation != null) {
            return animPlayer.getHeight() << 6;
        } else {
            return 0;
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - (width >> 1), y - height, width, height);
    }

    public final void release() {
        animPlayer = null;
    }

}
