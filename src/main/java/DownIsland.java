/**
 * A platform that sinks while the main player stands on it and rises back to its starting height
 * otherwise, moving 250 units per update in either direction. Landing hits from side 1, and
 * falling hits from side 4, are both resolved as side 1 collisions.
 */
final class DownIsland extends GameObject {
    private int baseY;
    private boolean occupied;
    public static Bitmap image;

    protected DownIsland(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
        super(type, x, y, p3, p4, p1, p2);
        // Upper limit of the rise; update clamps posY back to this value.
        baseY = posY;
        if (image == null) {
            try {
                image = Bitmap.loadImage(GameEngine.openResource("/gimmick/down_island.png"));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void update() {
        final int prevY = posY;
        // sinks while the player stands on it, rises back to its start otherwise
        if (MapObject.player.isStandingOn(this)) {
            // Example: two updates of standing lower it by 500 units; once the player leaves, it
            // rises 250, then 250, and stops at baseY.
            posY += 250;
            sweepMove(posX, prevY, posX, posY);
        } else {
            posY -= 250;
            if (posY <= baseY) {
                posY = baseY;
            }
        }
        // Both branches pass the old and new position to moveSteps; only the sinking branch calls
        // sweepMove first.
        moveSteps(posX, prevY, posX, posY);
    }

    @Override
    public final void relocate(final int x, final int y) {
        // A square 2560 units wide, centred on the position.
        bounds.setPosAndSize(x - 1280, y - 1280, 2560, 2560);
    }

    @Override
    public final void render(final Painter painter) {
        drawImage(painter, image, 3);
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        switch (side) {
            case 1: {
                player.collideWith(1, this);
                occupied = true;
                break;
            }
            case 4: {
                if (player.getVelocity().y > 0) {
                    // Counts only while the player falls and its bottom is still above the
                    // island's bottom, and is then treated as a side 1 landing.
                    if (player.getBounds().bottom < bounds.bottom) {
                        player.collideWith(1, this);
                        occupied = true;
                    }
                    break;
                }
                break;
            }
        }
    }
}
