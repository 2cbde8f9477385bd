/**
 * A platform that moves along one axis, taking its position on each update from a SpringMotion,
 * and launches the player who lands on it from side 1. The constructor fixes the axis and the
 * direction from the object's size and params.
 */
final class SpringIsland extends GameObject {
    private static Animation springSprites;
    /**
     * Read from BaneGimmick's table once, when the class loads.
     */
    private static int launchSpeed = BaneGimmick.launchSpeeds[0];
    private AnimationPlayer sprite;
    private boolean horizontal;
    private SpringMotion spring;
    private int clipHeight;
    /**
     * Field initialisers run after the super constructor, so these copy the sizes it set.
     */
    private int rangeX = sizeX, rangeY = sizeY;

    protected SpringIsland(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        this.clipHeight = 0;
        if (springSprites == null) {
            springSprites = new Animation("/animation/spring_island");
        }

        this.sprite = springSprites.createPlayer(0, false, 0);

        boolean forwards;
        // Objects at least as wide as tall move horizontally, with param1 == 0 meaning backwards;
        // taller ones move vertically, with param2 deciding.
        if (this.rangeX >= this.rangeY) {
            forwards = true;
            this.horizontal = true;
            if (this.param1 == 0) {
                forwards = false;
            }
        } else {
            forwards = true;
            this.horizontal = false;
            if (this.param2 == 0) {
                forwards = false;
            }
        }

        // An island at exactly this position gets a 3200-high box instead of 2688.
        if (this.posX == 69632 && this.posY == 35328) {
            this.clipHeight = 3200;
        }

        this.spring = new SpringMotion((this.horizontal) ? this.posX : this.posY, (this.horizontal) ? this.rangeX : this.rangeY, forwards);
    }

    public final void relocate(int x, int y) {
        // The top edge is y + 1856 - 2688 = y - 832.
        bounds.setPosAndSize(x - 768, 1856 + y - 2688, 1536, (this.clipHeight == 0) ? 2688 : this.clipHeight);
    }

    public final void render(Painter g) {
        draw(g, this.sprite);
        // Animation 1 goes back to 0 once it has played through.
        if (this.sprite.isEnded() && this.sprite.getAnimId() == 1) {
            this.sprite.setAnim(0);
        }
    }

    public final void handleHit(Player2 player, int touchSide) {
        player.collideWith(touchSide, this);
        if (touchSide == 1) {
            player.launch(launchSpeed, touchSide);
            MapObject.sound.playSeNow(2);
        }
    }

    public final void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        if (this.horizontal) {
            // SpringMotion.scale is static, so every island gives the same share of its range:
            // scale 17 gives base ± range, and 0 gives base.
            this.posX = this.spring.currentPosition();
        } else {
            this.posY = this.spring.currentPosition();
        }
        moveSteps(oldX, oldY, this.posX, this.posY);
    }

    public final void release() {
        this.sprite = null;
    }

    public static void clearSprites() {
        springSprites = null;

    }

}
