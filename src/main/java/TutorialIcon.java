/**
 * Shows a looping tutorial animation, chosen by param1, with a 2048-square touch box, on layer 0.
 */
final class TutorialIcon extends GameObject {
    public static Animation iconSprites;
    private AnimationPlayer icon;

    protected TutorialIcon(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        if (iconSprites == null) {
            iconSprites = new Animation("/animation/tutorial_icon");
        }

        if (iconSprites != null) {
            this.icon = iconSprites.createPlayer(this.param1, true, 0);
        }
    }

    public final void render(Painter painter) {
        // Nothing is drawn while icon is null, including after release.
        if (this.icon != null) {
            draw(painter, this.icon);
        }
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x - 1024, y - 1024, 2048, 2048);
    }

    public final int getLayer() {
        return 0;
    }

    public final void release() {
        this.icon = null;
    }
}
