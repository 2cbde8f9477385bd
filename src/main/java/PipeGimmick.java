/**
 * A pipe mouth that carries a spinning player through it, in the direction given by the sign of
 * param1, and acts as a solid wall to a player who is not spinning. On contact while untouched and
 * spinning, handleHit pushes the player sideways and sets entered. When contact ends with the
 * player still spinning, onNoContact gives control back after an input delay.
 */
final class PipeGimmick extends GameObject {
    private AnimationPlayer sprite;
    /**
     * Sprite transform for each direction index; the constructor only picks 2 or 3, which give 6
     * or 5.
     */
    private static int[] directionTransforms = {0, 3, 6, 5};
    private int direction;
    private boolean entered;

    protected PipeGimmick(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        if (PipeEntrance.pipeAnim == null) {
            PipeEntrance.pipeAnim = new Animation("/animation/pipe_in");
        }

        // A positive param1 faces right (direction 2); zero or negative faces left (direction 3).
        if (this.param1 > 0) {
            this.direction = 2;
        } else {
            this.direction = 3;
        }
        this.posY -= 256;
        this.sprite = PipeEntrance.pipeAnim.createPlayer(1, true, directionTransforms[direction]);
    }

    public final void render(Painter g) {
        draw(g, this.sprite);

        drawDebugBounds(g);
    }

    /**
     * The 2560 by 2304 box reaches out from the mouth in the facing direction: right of x for 2,
     * left of x for 3.
     */
    public final void relocate(int x, int y) {
        switch (this.direction) {
            case 0:
                bounds.setPosAndSize(x - 1152, y, 2304, 2560);
                return;
            case 1:
                bounds.setPosAndSize(x - 1152, y - 2560, 2304, 2560);
                return;
            case 2:
                bounds.setPosAndSize(x, y - 1152, 2560, 2304);
                return;
            case 3:
                bounds.setPosAndSize(x - 2560, y - 1152, 2560, 2304);
                return;
            default:
                return;
        }
    }

    public final void handleHit(Player2 player, int touchSide) {
        if (this.untouched && MapObject.player.spinning) {
            this.entered = true;
            // An airborne player is launched from the pipe. A grounded one gets velocityX = param1
            // << 6, for example 640 for param1 10, and no vertical speed.
            if (MapObject.player.velocityY != 0) {
                MapObject.player.launchFrom(this.posX, this.posY, this.param1, 0);
            } else {
                MapObject.player.velocityX = this.param1 << 6;
                MapObject.player.velocityY = 0;
            }
            // A param1 of zero leaves the player's facing unchanged.
            if (this.param1 > 0) {
                MapObject.player.facingRight = true;
            }

            if (this.param1 < 0) {
                MapObject.player.facingRight = false;
            }
        }
        if (!MapObject.player.spinning) {
            player.collideWith(this.direction, this);
        }
    }

    public final void onNoContact() {
        if (this.entered && MapObject.player.spinning) {
            MapObject.player.resetMotion();
            MapObject.player.setControl(true);
            this.entered = false;
            MapObject.player.setInputDelay(640);
        }
    }

    public final void release() {
        this.sprite = null;
    }

    public final int getLayer() {
        return 2;
    }
}
