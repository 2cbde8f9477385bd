/**
 * Spring platform that bobs vertically around its starting Y position.
 *
 * <p>A pull toward the rest position and a small damping step drive the
 * motion; the travel is limited to 3840 units either way. While untouched, a
 * touch on side 1 (from above) adds the player's vertical velocity to the bounce.</p>
 */
final class SpringPlatform extends GameObject {

    /**
     * Centre of the bobbing, captured after the super constructor has set posY.
     */
    private int restY;
    private int bounceVelocity;
    public static Bitmap image;

    protected SpringPlatform(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        if (image == null) {
            try {
                image = Bitmap.loadImage(GameEngine.openResource("/gimmick/spring_platform.png"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.restY = posY;
        bounceVelocity = 0;
    }

    public final void render(Painter g) {
        drawImage(g, image, 3);
    }

    public final void relocate(int x, int y) {
        // The box is 2048 wide, centred on x, and 2304 tall with its top 1152 above y.
        bounds.setPosAndSize(x - 1024, y - 1152, 2048, 2304);
    }

    public final void handleHit(Player2 player, int side) {
        switch (side) {
            case 1:
                // The landing velocity feeds the bounce only while the inherited untouched flag
                // holds; the collision itself always happens.
                if (untouched) {
                    bounceVelocity += player.getVelocityY();
                }
                player.collideWith(side, this);
                break;
            case 4:
                // A side-4 touch counts as a landing from above only when the player is moving
                // down and the player's bottom is still above the platform's bottom.
                if (player.getVelocityY() <= 0 || player.getBounds().bottom >= bounds.bottom) break;
                player.collideWith(1, this);
                break;
        }
        if (MapObject.player.isStandingOn(this)) {
            MapObject.player.setOffPlatform(false);
        }
    }

    public final void update() {
        // Example: posY 3840 below rest gives a pull of -150. Integer division truncates, so
        // offsets under 26 units produce no pull: 25 × 150 / 3840 = 0.
        int pullForce = (restY - posY) * 150 / 3840;
        int prevX = posX;
        int prevY = posY;
        bounceVelocity += pullForce;
        // Damping moves the velocity 10 toward zero each update. A value between -9 and 9 crosses
        // zero rather than stopping.
        if (bounceVelocity > 0) {
            bounceVelocity -= 10;
        } else if (bounceVelocity < 0) {
            bounceVelocity += 10;
        }
        posY += bounceVelocity;
        // Travel is clamped to 3840 either side of restY, and the velocity is zeroed there.
        if (posY > restY + 3840) {
            posY = restY + 3840;
            bounceVelocity = 0;
        }
        if (posY < restY - 3840) {
            posY = restY - 3840;
            bounceVelocity = 0;
        }
        moveSteps(prevX, prevY, posX, posY);
        // Paired with the check in handleHit: update sets the player off-platform whenever they
        // are not standing on this platform.
        if (!MapObject.player.isStandingOn(this)) {
            MapObject.player.setOffPlatform(true);
        }
    }

    public final boolean overlaps(Player2 player) {
        Rect playerBounds = player.getBounds();
        Rect platformBounds = getBounds();
        // The shared probe is the player's box narrowed by 192 on each side, with the same height.
        // A contact made only by the player's outer edges does not count.
        MapObject.verticalProbe.setPosAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
        return platformBounds.intersects(MapObject.verticalProbe);
    }

    public final int getLayer() {
        return 0;
    }
}
