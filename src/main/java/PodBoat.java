/**
 * A scripted sequence for a boat with a face. update steps through states 0 to 5: state 0 waits
 * for the player to pass a fixed x, and the later states play face and boat animations one after
 * another. Each of those states moves on when its current non-looping animation ends. Player
 * control stays off from state 1 on. In state 5 the boat moves 576 per frame toward +x until it
 * has gone far enough to return control and unfreeze the view. The boat never reacts to being
 * touched.
 */
final class PodBoat extends Actor {
    public static Animation boatAnim;
    public static Animation faceAnim;

    private AnimationPlayer boatSprite;
    private AnimationPlayer faceSprite;

    private int state;
    private boolean introPlayed;

    private int speed = 576;
    private int startX;

    protected PodBoat(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);

        // Shifts the anchor by eight times the tile offsets before startX is taken.
        posX -= this.tileOffsetX << 3;
        posY -= this.tileOffsetY << 3;
        startX = posX;

        relocate(posX, posY);

        if (boatAnim == null)
            boatAnim = new Animation("/animation/pod_boat");

        boatSprite = boatAnim.createPlayer(0, true, 0);

        if (faceAnim == null)
            faceAnim = new Animation("/animation/pod_face");

        faceSprite = faceAnim.createPlayer(0, true, 0);
    }

    public final void handleHit(Player2 player, int side) {
        if (finished)
            return;
    }

    public final void update() {
        if (finished)
            return;

        // scripted sequence: face animations, then the boat leaves
        switch (state) {
        case 0:
            if (MapObject.player.getX() >= 671232) {
                // introPlayed keeps the boss music and camera bounds from being set more than
                // once.
                if (!introPlayed) {
                    MapObject.bossFight = true;

                    // Plays track 15 when Player2.speedUpTime is positive, and track 9 otherwise.
                    if (Player2.speedUpTime > 0)
                        SoundManager.getInstance().playBgmTrack(15, true);
                    else
                        SoundManager.getInstance().playBgmTrack(9, true);

                    introPlayed = true;

                    MapView.setBottomBound(736 + MapView.VIEW_HEIGHT/4);
                    // Locks the left edge of the view to where the camera stands now.
                    MapView.setLeftBound(MapView.getCamera().x);
                }

                state = 1;
                MapObject.player.setControl(false);
                faceSprite.setAnim(1);
                faceSprite.setLoop(false);
            }
            break;
        case 1:
            if (faceSprite.isEnded()) {
                state = 2;
                faceSprite.setAnim(2);
                faceSprite.setLoop(false);
            }
            break;
        case 2:
            if (faceSprite.isEnded()) {
                state = 3;
                faceSprite.setAnim(0);
                faceSprite.setLoop(true);
                boatSprite.setAnim(1);
                boatSprite.setLoop(false);
            }
            break;
        case 3:
            if (boatSprite.isEnded()) {
                state = 4;
                faceSprite.setAnim(0);
                // Transform 2 mirrors both sprites before the boat animation plays again.
                faceSprite.setTransform(2);
                faceSprite.setLoop(true);
                boatSprite.setAnim(1);
                boatSprite.setTransform(2);
                boatSprite.setLoop(false);
            }
            break;
        case 4:
            if (boatSprite.isEnded()) {
                state = 5;
                boatSprite.setAnim(0);
                boatSprite.setTransform(2);
                boatSprite.setLoop(true);
            }
            break;
        case 5:
            posX += speed;

            // This needs posX - startX of at least 12800. Twenty-two steps give 12672 and
            // twenty-three give 13248, so control returns on the 23rd frame of state 5 and is set
            // again on every frame after that.
            if ((posX - startX) >> 6 >= 200) {
                MapObject.player.setControl(true);
                MapView.setFrozen(false);
            }
            break;
        }
    }

    public final void render(Painter g) {
        if (finished)
            return;

        draw(g, boatSprite);
        MapObject.drawSprite(g, faceSprite, posX, posY - 1664);
    }

    public final void relocate(int x, int y) {
        bounds.setPosAndSize(x, y, 1792, 64);
    }

    public final void release() {
        boatSprite = null;
        faceSprite = null;
        super.release();
    }
}
