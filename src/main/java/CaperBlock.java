final class CaperBlock extends GameObject {
    public static Bitmap image;
    private SwayEffect animation;

    protected CaperBlock(final int objectType, final int x, final int y, final int width, final int height, final int pattern, final int animId) {
        super(objectType, x, y, width, height, pattern, animId);
        posY -= 512;
        if (CaperBlock.image == null) {
            try {
                CaperBlock.image = Bitmap.loadImage(GameEngine.openResource("/gimmick/caper_block_" + StageProgress.getStageNumber() + ".png"));
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
        animation = new SwayEffect();
    }

    @Override
    public final void render(final Painter painter) {
        MapObject.drawBitmap(painter, CaperBlock.image, posX + animation.getOffsetX(), posY + animation.getOffsetY(), 17);
        animation.update();
    }

    @Override
    public final void handleHit(final Player2 player, final int eventType) {
        if (animation.timer == 0) {
            player.collideWith(eventType, this);
            switch (eventType) {
                case 1: {
                    if (player == MapObject.player) {
                        MapObject.player.launch(1350, 1);
                        animation.start(90);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (player.getVelocity().y > 0) {
                        if (player.getBounds().bottom < bounds.bottom && player == MapObject.player) {
                            MapObject.player.launch(1350, 1);
                            animation.start(90);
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
        bounds.setPosAndSize(x - 1024, y + 192, 2048, 1024);
    }

    @Override
    public final void release() {
        animation = null;
    }
}
