/**
 * A pipe mouth that picks one of four directions from the travel vector in param1 and param2. The
 * direction sets the sprite transform, the hit box and which side lets the player in. Touching it
 * from the side equal to direction sends the player into the pipe and takes away control. Touching
 * it from the opposite side is ignored, and any other side blocks the player.
 */
final class PipeEntrance extends Prop {
    public static Animation pipeAnim;

    private AnimationPlayer sprite;
    private int direction;

    private static int[] directionTransforms = {
        0, 3, 6, 5
    };

    protected PipeEntrance(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);

        if (pipeAnim == null)
            pipeAnim = new Animation("/animation/pipe_in");

        // When the two magnitudes are equal, the horizontal directions 2 and 3 are chosen.
        if (Math.abs(param2) > Math.abs(param1)) {
            if (param2 > 0)
                direction = 1;
            else
                direction = 0;

            // 4*(1 << 6) is 256.
            posX += 4*(1 << 6);
        } else {
            if (param1 > 0)
                direction = 3;
            else
                direction = 2;

            posY -= 4*(1 << 6);
        }

        sprite = pipeAnim.createPlayer(0, true, directionTransforms[direction]);
    }

    public final void render(Painter g) {
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        switch (direction) {
        case 0:
            // Each box is 2304 across the pipe and 2560 along it, and lies on the side of the
            // anchor point that direction gives.
            bounds.setPosAndSize(x - 18*(1 << 6), y, 36*(1 << 6), 40*(1 << 6));
            break;
        case 1:
            bounds.setPosAndSize(x - 18*(1 << 6), y - 40*(1 << 6), 36*(1 << 6), 40*(1 << 6));
            break;
        case 2:
            bounds.setPosAndSize(x, y - 18*(1 << 6), 40*(1 << 6), 36*(1 << 6));
            break;
        case 3:
            bounds.setPosAndSize(x - 40*(1 << 6), y - 18*(1 << 6), 40*(1 << 6), 36*(1 << 6));
            break;
        }
    }

    public final void handleHit(Player2 player, int side) {
        if (MapObject.player.inPipe)
            return;

        // Each pair here is a side and its opposite direction; these return without blocking the
        // player.
        switch (side) {
        case 0:
            if (direction == 1)
                return;
            break;
        case 1:
            if (direction == 0)
                return;
            break;
        case 2:
            if (direction == 3)
                return;
            break;
        case 3:
            if (direction == 2)
                return;
            break;
        default:
            break;
        }

        if (direction == side) {
            MapObject.player.enterPipe(posX, posY, param1, param2);
            MapObject.player.setControl(false);
            SoundManager.getInstance().playSeNow(2);
        } else {
            player.handleHit(side, this);
        }
    }

    public final void release() {
        sprite = null;
    }

    public final int getLayer() {
        return 2;
    }

    public static void resetAnimation() {
        pipeAnim = null;
    }
}
