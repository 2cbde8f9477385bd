/**
 * A sloped launch pad. Touching it from sides 1 to 3 arms it, and the player is then held on the
 * line in shape while standing on or falling through it. A press of up in update launches the
 * player with a speed that depends on how far from the pivot they stand. param1 chooses the
 * direction: 0 extends the pad toward -x, and any other value toward +x. justLaunched stops
 * handleHit from re-arming the pad on the frame right after a launch.
 */
final class Flipper extends Prop {
    public static Animation flipAnim;

    private AnimationPlayer sprite;
    private Line shape;
    private boolean flipped;
    private boolean ready = true;
    private boolean justLaunched = false;
    private int leftLimit;
    private int rightLimit;

    protected Flipper(int id, int x, int y, int p3, int p4, int p1, int p2) {
        super(id, x, y, p3, p4, p1, p2);

        if (flipAnim == null)
            flipAnim = new Animation("/animation/flip");

        // Transform 2 mirrors the sprite for the pad that extends toward -x.
        sprite = flipAnim.createPlayer(2, true, this.param1 == 0 ? 2 : 0);

        if (this.param1 == 0) {
            rightLimit = posX;
            leftLimit = posX - 2432;
        } else {
            leftLimit = posX;
            rightLimit = posX + 2432;
        }
    }

    public final void render(Painter g) {
        draw(g, sprite);

        if (sprite.isEnded()) {
            sprite.setAnim(2);
            sprite.setLoop(true);
        }

        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        if (this.param1 == 0)
            bounds.set(x + 512, y - 512 + 1, x + 512 - 2880, y - 512 + 1 + 1536);
        else
            bounds.setPosAndSize(x - 512, y - 512 + 1, 2880, 1536);

        if (shape == null)
            shape = new Line();

        if (this.param1 == 0)
            shape.setFromPoints(x, y - 512, x - 2432, y + 704);
        else
            shape.setFromPoints(x, y - 512, x + 2432, y + 704);
    }

    public final void handleHit(Player2 player, int side) {
        if (player == MapObject.player) {
            if (ready && !justLaunched) {
                if (side == 1 || side == 2 || side == 3) {
                    flipped = true;
                    ready = false;

                    // On the first contact this also clamps the player's x into the pad's
                    // 2432-wide span.
                    if (untouched) {
                        if (MapObject.player.getX() < leftLimit)
                            MapObject.player.setX(leftLimit);
                        else if (MapObject.player.getX() > rightLimit)
                            MapObject.player.setX(rightLimit);
                    }
                } else if (side == 0) {
                    flipped = false;
                    ready = false;
                }
            }

            if (!ready) {
                // The line runs from the pivot to a point 2432 away whose y is 1216 greater, so
                // solveY gives the surface height under the player's x.
                int surfaceY = shape.solveY(MapObject.player.getX());
                int playerY = MapObject.player.getY();

                // Only catches a player who is at or past the surface and not moving toward
                // smaller y.
                if (flipped && playerY >= surfaceY && MapObject.player.getVelocity().y >= 0) {
                    MapObject.player.resetMotion();
                    MapObject.player.handleHit(1, this);
                    MapObject.player.setY(surfaceY);
                    // Pushes the player toward the far end of the line.
                    MapObject.player.setVelocityX(this.param1 == 0 ? -128 : 128);
                    MapObject.player.setJumpTimer(4);
                }
            }

            if (side == 0)
                MapObject.player.handleHit(0, this);
        }
    }

    public final void update() {
        if (justLaunched)
            justLaunched = false;

        if (!ready) {
            if (UiLayout.isPressed(UiLayout.maskUp | 0x1000000)) {
                sprite.setAnim(3);
                sprite.setLoop(false);

                // launch strength grows with the distance from the pivot
                int playerX = MapObject.player.getX();
                // At the pivot the speed is 2163. At 2432 away, 659*2432/2880 adds 556 for a speed
                // of 2719, and the horizontal part is 271.
                int offset = 659*Math.abs(playerX - posX)/2880;
                int speed = offset + 2163;

                MapObject.player.launch(speed, 1);
                MapObject.player.setVelocityX(this.param1 == 0 ? -speed/10 : speed/10);
                ready = true;
                justLaunched = true;
            }
        }
    }

    public final void onActivate() {
        ready = true;
    }

    public final void release() {
        sprite = null;
    }

    public final int getLayer() {
        return 0;
    }
}
