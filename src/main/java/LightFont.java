/**
 * A blinking glyph whose sprite is advanced by hand in update. It cycles through animations 1, 2,
 * 3 and 0 according to a global frame window. The player can collect it only during animation 3;
 * in any other animation it acts as a solid hit. Images are loaded once per font index into a
 * shared array of eight.
 */
final class LightFont extends Prop {
    public static Animation[] fontAnims;

    private AnimationPlayer sprite;
    private int cyclePhase;

    protected LightFont(int type, int x, int y, int fontIndex, int param2, int phase, int tilesHigh) {
        super(type, x, y, fontIndex, param2, phase, tilesHigh);

        if (fontAnims == null)
            fontAnims = new Animation[8];

        // fontIndex must be from 0 to 7 to fit the array.
        if (fontAnims[fontIndex] == null) {
            try {
                Bitmap image = Bitmap.loadImage(GameEngine.openResource("/animation/light_font_" + fontIndex + ".png"));
                fontAnims[fontIndex] = new Animation(image, "/animation/light_font");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sprite = fontAnims[fontIndex].createPlayer(1, false, 0);
        sprite.stopAutoAdvance(true);
        cyclePhase = phase;
    }

    public final void update() {
        sprite.advance();

        if (sprite.isEnded()) {
            if (sprite.getAnimId() == 0)
                sprite.setAnim(1);
            else if (sprite.getAnimId() == 2)
                sprite.setAnim(3);
        }

        // 138-frame cycle, lit for 48 frames
        if ((MapObject.frameCounter + 90L + 48L - cyclePhase)%138L < 48L) {
            // Since 90 plus 48 is 138, the test is (frameCounter - cyclePhase) mod 138 below 48;
            // with cyclePhase 10, frames 10 to 57 of each cycle pass. Here animation 1 turns to 2,
            // and 2 turns to 3 when it ends.
            if (sprite.getAnimId() == 1)
                sprite.setAnim(2);
        } else {
            if (sprite.getAnimId() == 3)
                sprite.setAnim(0);
        }

        relocate(posX, posY);
    }

    public final void render(Painter g) {
        draw(g, sprite);
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 768, y - 896, 1536, 1792);
    }

    public final void handleHit(Player2 player, int side) {
        if (sprite.getAnimId() == 3)
            player.collect(this);
        else
            player.handleHit(side, this);
    }

    public final void release() {
        sprite = null;
    }
}
