/**
 * A ground enemy that faces the player, waits, and hops within a patrol span that runs from its
 * spawn x for rangeWidth units. Positions are fixed point, with 64 units per whole unit, as the
 * shifts by 6 passed to getSpanZone show. update runs a three-state machine: 0 on the ground, 1 in
 * the air, and 2 waiting for a one-shot animation to end. The machine is fed by the player's zone
 * from getSpanZone, and the move from the tick's start position goes through moveSteps. All frogs
 * share one Animation loaded at first construction, each drawing it through its own
 * AnimationPlayer.
 */
final class FrogEnemy extends Actor {
    /**
     * Horizontal speed per tick, 3 whole units; its sign is flipped to head toward the player
     * before each hop.
     */
    private int velocityX = 192;
    private int velocityY = 0;
    private int originX;
    private int rangeEndX;
    public static Animation frogAnimation;
    /**
     * 0 on the ground, 1 in the air, 2 waiting for the one-shot animation; any other value makes
     * update do nothing.
     */
    private int state;
    private int playerZone;
    private boolean playerTriggered = false;
    private int waitStartTime = 0;
    /**
     * Starts at 1 so the hop test in state 0 can pass before any wait begins.
     */
    private int waitElapsed = 1;
    private int rangeWidth;
    private AnimationPlayer animPlayer;
    protected FrogEnemy(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // The span is 5120 units, 80 whole units, from originX to rangeEndX.
        rangeWidth = 5120;
        originX = posX;
        rangeEndX = posX + rangeWidth;
        if (frogAnimation == null) {
            frogAnimation = new Animation("/animation/frog");
        }
        animPlayer = frogAnimation.createPlayer(0, true, 0);
        // The frog starts in the middle of its span, 2560 units right of originX, then snaps to
        // the ground.
        posX += rangeWidth >> 1;
        posY = findGround(posX, posY);
        playerTriggered = false;
    }

    /**
     * Returns the frog to mid-span and re-arms the wait trigger; state and waitElapsed keep their
     * values.
     */
    public final void onActivate() {
        posX = originX + (rangeWidth >> 1);
        posY = findGround(posX, posY);
        playerTriggered = false;
        relocate(posX, posY);
    }

    // The player is within the frog's outer zone (getSpanZone: 0 near, 1 outer, 2 far)
    private boolean isPlayerNear() {
        return playerZone != 2;
    }

    public final void update() {
        if (finished) return;

        // Zone 0 is near, 1 outer and 2 far, computed in whole units against the span from originX
        // to rangeEndX.
        playerZone = Actor.getSpanZone(this.posX >> 6, this.posY >> 6, 88, 160, originX >> 6, rangeEndX >> 6, 20);

        int startX = this.posX;
        int startY = this.posY;

        switch (state) {
            default:
                return;
            case 0:
                // on the ground
                if (this.posX < MapObject.player.getX()) {
                    animPlayer.setAnim(0);
                    animPlayer.setTransform(2);
                    animPlayer.setLoop(true);
                } else {
                    animPlayer.setAnim(0);
                    animPlayer.setTransform(0);
                    animPlayer.setLoop(true);
                }

                // The wait timer starts the first tick the player is in zone 0 or 1, and stays
                // armed until onActivate.
                if (isPlayerNear() && !playerTriggered) {
                    waitStartTime = Player2.currentTime();
                    playerTriggered = true;
                }

                if (playerTriggered) {
                    // Reaches 0 when the time since the start plus 50 is a multiple of 5000: first
                    // at 4950 after the start, then every 5000. Only an update landing on exactly
                    // that value switches to state 2.
                    waitElapsed = (Player2.currentTime() - waitStartTime + 50) % 5000;
                    if (waitElapsed == 0) {
                        state = 2;
                        // The one-shot keeps the current facing; any transform other than 0 or 2
                        // leaves the animation as it was.
                        if(animPlayer.getTransform() == 2){
                            animPlayer.setAnim(2);
                            animPlayer.setTransform(2);
                            animPlayer.setLoop(false);
                        }else if (animPlayer.getTransform() == 0){
                            animPlayer.setAnim(2);
                            animPlayer.setTransform(0);
                            animPlayer.setLoop(false);
                        }
                    }
                }

                // Hops only with the player in zone 0, and never on the tick the wait reached 0.
                if (playerZone == 0 && waitElapsed != 0) {
                    if (this.posX < MapObject.player.getX()) {
                        if (this.velocityX < 0) {
                            this.velocityX = -this.velocityX;
                        }
                    } else if (this.velocityX > 0) {
                        this.velocityX = -this.velocityX;
                    }
                    // Hops only if ten ticks of horizontal travel stay strictly inside the span;
                    // at speed 192 that is 1920 units ahead.
                    if (this.posX + this.velocityX * 10 > originX && this.posX + this.velocityX * 10 < originX + rangeWidth) {
                        state = 1;
                        if(animPlayer.getTransform() == 2){
                            animPlayer.setAnim(1);
                            animPlayer.setTransform(2);
                            animPlayer.setLoop(false);
                        }else if (animPlayer.getTransform() == 0){
                            animPlayer.setAnim(1);
                            animPlayer.setTransform(0);
                            animPlayer.setLoop(false);
                        }
                        // Negative y is upward here, since gravity is added to bring the frog back
                        // down.
                        velocityY = -1100;
                    }
                }
                this.posY = findGround(this.posX, this.posY);
                break;

            case 1:
                // jumping
                this.posX += this.velocityX;
                // Lands when the next step would pass below the ground, snapping to it instead of
                // overshooting.
                if (this.posY + this.velocityY > this.findGround(this.posX, this.posY)) {
                    this.posY = this.findGround(this.posX, this.posY);
                    state = 0;
                    if (this.posX < MapObject.player.getX()) {
                        animPlayer.setAnim(2);
                        animPlayer.setTransform(2);
                        animPlayer.setLoop(false);
                    } else {
                        animPlayer.setAnim(2);
                        animPlayer.setTransform(0);
                        animPlayer.setLoop(false);
                    }
                } else {
                    velocityY += MapObject.gravity;
                    this.posY += this.velocityY;
                }

                // The jump also ends when its animation finishes, even in mid-air; state 0 then
                // snaps to the ground on the next tick.
                if(animPlayer.isEnded()){
                    state = 0;
                    if (this.posX < MapObject.player.getX()) {
                        animPlayer.setAnim(2);
                        animPlayer.setTransform(2);
                        animPlayer.setLoop(false);
                    } else {
                        animPlayer.setAnim(2);
                        animPlayer.setTransform(0);
                        animPlayer.setLoop(false);
                    }
                }
                break;

            case 2:
                // Returns without moveSteps, since the position does not change in this state.
                if(!animPlayer.isEnded()) return;
                state = 0;
                if (animPlayer.getTransform() == 2){
                    animPlayer.setAnim(0);
                    animPlayer.setTransform(2);
                    animPlayer.setLoop(true);
                }else if(animPlayer.getTransform() == 0){
                    animPlayer.setAnim(0);
                    animPlayer.setTransform(0);
                    animPlayer.setLoop(true);
                }
                return;
        }

        moveSteps(startX, startY, this.posX, this.posY);
    }

    public final void render(Painter painter) {
        if (finished) return;
        draw(painter, animPlayer);
        drawDebugBounds(painter);
    }

    public final void relocate(int x, int y) {
        // The box is 1280 wide, centred on x, and extends 1280 up from y.
        bounds.setPosAndSize(x - 640, y - 1280, 1280, 1280);
    }
}
