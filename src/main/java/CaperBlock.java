/**
 * A block that launches the main player with launch(1350, 1) when that player lands on it or
 * strikes it, and then starts a sway; while the sway timer runs, hits are ignored entirely. Its
 * image is loaded once for the class and drawn shifted by the sway offset.
 */
final class CaperBlock extends GameObject {
    public static Bitmap image;
    private SwayEffect sway;

    protected CaperBlock(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
        super(type, x, y, p3, p4, p1, p2);
        // Raises the stored position by 512 units, 8 pixels.
        posY -= 512;
        if (CaperBlock.image == null) {
            try {
                // The file name carries the stage number, but the image is loaded only while the
                // static is null, so all blocks reuse the first image; if loading fails, the
                // static stays null.
                CaperBlock.image = Bitmap.loadImage(GameEngine.openResource("/gimmick/caper_block_" + StageProgress.getStageNumber() + ".png"));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        sway = new SwayEffect();
    }

    @Override
    public final void render(final Painter painter) {
        MapObject.drawBitmap(painter, CaperBlock.image, posX + sway.getOffsetX(), posY + sway.getOffsetY(), 17);
        // The sway advances after drawing, once per rendered frame.
        sway.update();
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        // While swaying, even collideWith is skipped, so no collision is applied at all.
        if (sway.timer == 0) {
            player.collideWith(side, this);
            switch (side) {
                case 1: {
                    if (player == MapObject.player) {
                        MapObject.player.launch(1350, 1);
                        sway.start(90);
                        break;
                    }
                    break;
                }
                case 4: {
                    // Side 4 only counts while the player moves with positive y velocity and its
                    // bottom is still above the block's bottom; other players still collide but
                    // are never launched.
                    if (player.getVelocity().y > 0) {
                        if (player.getBounds().bottom < bounds.bottom && player == MapObject.player) {
                            MapObject.player.launch(1350, 1);
                            sway.start(90);
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void relocate(final int x, final int y) {
        // A 2048 by 1024 box centred on x, with its top 192 units below y.
        bounds.setPosAndSize(x - 1024, y + 192, 2048, 1024);
    }

    @Override
    public final void release() {
        sway = null;
    }
}
