/**
 * Platform that swings on a circle around its spawn point, with a radius taken from the larger of
 * sizeX and sizeY. Every instance reads the shared static swingAngle, offset by phase in
 * sixteenths of a turn, so all of them swing together. The player lands on it only from above.
 */
final class SwingingGimmick extends GameObject
{
    private int radius;
    private int originX;
    private int originY;
    private boolean clockwise;
    public static int swingAngle;
    private int rangeA = sizeX, rangeB = sizeY, phase = param1;
    private boolean landed;

    protected SwingingGimmick(final int type, final int x, final int y, final int param1, final int param2, final int tilesWide, final int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        // When the sizes are equal, rangeB is used and the swing is clockwise.
        if (this.rangeA > this.rangeB) {
            this.radius = this.rangeA;
            this.clockwise = false;
        }
        else {
            this.radius = this.rangeB;
            this.clockwise = true;
        }
        this.originX = this.posX;
        this.originY = this.posY;
        // The stage's platform image is shared by all instances. If it fails to load, platform0 is
        // tried instead.
        if (GameObject.platformImage == null) {
            try {
                GameObject.platformImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/platform" + StageProgress.getStageNumber() + ".png"));
            }
            catch (Exception e) {
                e.printStackTrace();
                try {
                    GameObject.platformImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/platform0.png"));
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void update() {
        final int angle = SwingingGimmick.swingAngle + this.phase * 23040 / 16;
        final int prevX = this.posX;
        final int prevY = this.posY;
        // Brings the angle into 0..23039 when it is not below -23040. For example, phase 4 adds 4
        // × 1440 = 5760, which gives table index 90.
        int cycle = (angle + 23040) % 23040;
        if (!this.clockwise) {
            cycle = (-cycle + 23040) % 23040;
        }
        // Scaling the origin by 100 before adding the trig term means the sum is rounded only
        // once.
        this.posX = (this.originX * 100 + this.radius * TrigTable.cos(cycle >> 6)) / 100;
        this.posY = (this.originY * 100 + this.radius * TrigTable.sin(cycle >> 6)) / 100;
        this.moveSteps(prevX, prevY, this.posX, this.posY);
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (MapObject.player.isStandingOn(this)) {
            return;
        }
        switch (side) {
            case 1: {
                player.collideWith(1, this);
                this.landed = true;
                break;
            }
            case 4: {
                // Side 4 counts as a landing only while the player is falling and the player's
                // bottom is above the platform's bottom.
                if (player.getVelocity().y > 0 && player.getBounds().bottom < this.bounds.bottom) {
                    player.collideWith(1, this);
                    this.landed = true;
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final void render(final Painter g) {
        MapObject.drawBitmap(g, GameObject.platformImage, this.posX, this.posY, 3);
    }

    @Override
    public final void relocate(final int x, final int y) {
        // The box spans 3072 × 960, starting at x − 1536 and top y − 512.
        this.bounds.setPosAndSize(x - 1536, y + 256 - 768, 3072, 960);
    }

    @Override
    public final int getLayer() {
        return 0;
    }
}
