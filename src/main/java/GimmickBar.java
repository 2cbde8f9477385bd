/**
 * A bar that launches the player on contact and wobbles through its sway helper. The variant
 * chosen at creation decides the vertical launch direction, which side contacts can launch from,
 * and how the image is drawn. handleHit picks the launch directions and a sway angle from the
 * contact side and the player's position, while render draws at the current sway offset and then
 * advances the sway.
 */
final class GimmickBar extends GimmickBase {

    private int launchDirection; // 1 up, 0 down (as in Player2.launch)

    protected GimmickBar(int type, int x, int y, int p3, int p4, int p1, int p2) {
        super(type, x, y, p3, p4, p1, p2);
        // The image is shared through GimmickBase and loaded once; on failure the stack trace is
        // printed and the image stays null.
        if (GimmickBase.image == null) {
            try {
                GimmickBase.image = Bitmap.loadImage(GameEngine.openResource("/gimmick/bar.png"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Variant 0 gets direction 0, any other variant 1.
        launchDirection = 1;
        if (variant == 0) {
            launchDirection = 0;
        }
    }

    @Override
    public void render(Painter g) {
        // Variant 0 is drawn with transform 3, every other variant with 0.
        if (variant == 0) {
            MapObject.drawImageQuad(g, GimmickBase.image, 0, 0, TrigTable.scale(GimmickBase.image.getWidth()), TrigTable.scale(GimmickBase.image.getHeight()), 3, posX + sway.getOffsetX(), posY + sway.getOffsetY(), 3);
        } else {
            MapObject.drawImageQuad(g, GimmickBase.image, 0, 0, TrigTable.scale(GimmickBase.image.getWidth()), TrigTable.scale(GimmickBase.image.getHeight()), 0, posX + sway.getOffsetX(), posY + sway.getOffsetY(), 3);
        }
        // The sway advances once per render call.
        sway.update();
    }

    @Override
    public void relocate(int centerX, int centerY) {
        // Box 2560 wide centered on x and 704 tall, from centerY - 192 to centerY + 512.
        bounds.setPosAndSize(centerX - 1280, centerY + 512 - 704, 2560, 704);
    }

    @Override
    public void handleHit(Player2 player, int side) {
        if (player == MapObject.player) {
            // collideWith runs on every contact, before any launch.
            MapObject.player.collideWith(side, this);
            switch (side) {
                case 0:
                case 1: {
                    // Only the side matching the bar's variant launches the player
                    if (variant != 0 && side == 0 || variant == 0 && side == 1) {
                        return;
                    }
                    // The horizontal kick and sway angle follow which half of the bar the player
                    // is on: at or left of center uses direction 3 and sway 45 or -45, otherwise
                    // direction 2 and 135 or 225.
                    if (MapObject.player.getX() <= bounds.getCenterX()) {
                        MapObject.player.launch(800, 3);
                        if (launchDirection == 1) {
                            sway.start(45);
                        } else {
                            sway.start(-45);
                        }
                    } else {
                        MapObject.player.launch(800, 2);
                        if (launchDirection == 1) {
                            sway.start(135);
                        } else {
                            sway.start(225);
                        }
                    }
                    // The player is then also launched along the contact side and its motion
                    // reset.
                    MapObject.player.launch(800, side);
                    MapObject.player.resetMotion();
                    break;
                }
                case 2: {
                    // Contacts on sides 2 and 3 launch along the side and along launchDirection;
                    // side 2 sways 135 or 225, side 3 sways 45 or -45.
                    MapObject.player.launch(800, side);
                    MapObject.player.launch(800, launchDirection);
                    MapObject.player.resetMotion();
                    if (launchDirection == 1) {
                        sway.start(135);
                        break;
                    }
                    sway.start(225);
                    return;
                }
                case 3: {
                    MapObject.player.launch(800, side);
                    MapObject.player.launch(800, launchDirection);
                    MapObject.player.resetMotion();
                    if (launchDirection == 1) {
                        sway.start(45);
                        break;
                    }
                    sway.start(-45);
                    break;
                }
            }
        }
    }
}
