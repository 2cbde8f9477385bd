/**
 * A moving spiked platform. It collides with the player on every side and also damages the player
 * when the touching side equals spikeSide. The constructor picks a shared static image by stage
 * number: 3, or 5 with an up or down variant chosen by flipX. It sizes the collision box from that
 * image and sets up a SpringMotion along the longer of its two ranges. Each update copies the
 * mover's current position into posX or posY and passes the old and new positions to moveSteps.
 */
final class IslandGimmick extends GameObject {
    public static Bitmap sprite;
    public static Bitmap altSprite;
    private Bitmap currentSprite;
    private int spikeSide;
    private int pixelWidth;
    private int pixelHeight;
    private boolean horizontal;
    private SpringMotion mover;
    /**
     * These initializers run after the superclass constructor has returned, so they copy param1,
     * param2, sizeX and sizeY as that constructor left them.
     */
    private int flipX = param1, flipY = param2, rangeX = sizeX, rangeY = sizeY;

    protected IslandGimmick(int type, int x, int y, int p3, int p4, int p1, int p2) {
        super(type, x, y, p3, p4, p1, p2);
        try {
            switch(StageProgress.getStageNumber()) {
                case 3: {
                    if(IslandGimmick.sprite == null) {
                        IslandGimmick.sprite = Bitmap.loadImage(GameEngine.openResource("/gimmick/hari_island_up_3.png"));
                    }
                    // spikeSide 1 goes with the up images and 0 with the down image; handleHit
                    // compares it with the side of contact.
                    this.spikeSide = 1;
                    this.currentSprite = IslandGimmick.sprite;
                    break;
                }
                case 5: {
                    if(this.flipX == 0) {
                        if(IslandGimmick.sprite == null) {
                            IslandGimmick.sprite = Bitmap.loadImage(GameEngine.openResource("/gimmick/hari_island_up_5.png"));
                        }
                        this.spikeSide = 1;
                        this.currentSprite = IslandGimmick.sprite;
                    }
                    else {
                        if(IslandGimmick.altSprite == null) {
                            IslandGimmick.altSprite = Bitmap.loadImage(GameEngine.openResource("/gimmick/hari_island_down_5.png"));
                        }
                        this.spikeSide = 0;
                        this.currentSprite = IslandGimmick.altSprite;
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        // Because this switch is outside the try, spikeSide is set even when loading an image
        // throws.
        switch(StageProgress.getStageNumber()) {
            case 3: {
                this.spikeSide = 1;
                break;
            }
            case 5: {
                if(this.flipX == 0) {
                    this.spikeSide = 1;
                    break;
                }

                this.spikeSide = 0;
                break;
            }
            default: {
                break;
            }
        }

        // Example: a scaled width of 32 gives 32 << 6 = 2048, and relocate then spans from centerX
        // - 1024 to centerX + 1024.
        this.pixelWidth = TrigTable.scale(this.currentSprite.getWidth()) << 6;
        this.pixelHeight = TrigTable.scale(this.currentSprite.getHeight()) << 6;
        // Moves along whichever of its two ranges is longer.
        boolean reversed;
        // Equal ranges count as horizontal. A nonzero flip value on the chosen axis makes the
        // motion reversed.
        if(this.rangeX >= this.rangeY) {
            this.horizontal = true;
            if(this.flipX == 0) {
                reversed = false;
            }
            else {
                reversed = true;
            }
        }
        else {
            this.horizontal = false;
            if(this.flipY == 0) {
                reversed = false;
            }
            else {
                reversed = true;
            }
        }

        this.mover = new SpringMotion(this.horizontal ? this.posX : this.posY, this.horizontal ? this.rangeX : this.rangeY, reversed);
    }

    public final void relocate(int centerX, int centerY) {
        bounds.setPosAndSize(centerX - (this.pixelWidth >> 1), centerY - (this.pixelHeight >> 1), this.pixelWidth, this.pixelHeight);
    }

    public final void handleHit(Player2 player, int side) {
        player.collideWith(side, this);
        // collideWith runs for every side, and damage is added only on the spiked side.
        if(side == this.spikeSide) {
            player.takeDamage();
        }
    }

    public final void render(Painter g) {
        this.drawImage(g, this.currentSprite, 3);
    }

    public final void update() {
        int oldX = this.posX;
        int oldY = this.posY;
        if(this.horizontal) {
            // Only the axis chosen in the constructor moves; the other coordinate stays where it
            // was.
            this.posX = this.mover.currentPosition();
        }
        else {
            this.posY = this.mover.currentPosition();
        }

        this.moveSteps(oldX, oldY, this.posX, this.posY);
    }

    public final void release() {
        this.currentSprite = null;
        this.mover = null;
    }

    public final int getLayer() {
        return 0;
    }
}
