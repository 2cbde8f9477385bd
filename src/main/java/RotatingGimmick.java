/**
 * Gimmick that catches the player on contact, spins them around its centre, and launches them in a
 * direction allowed by exits when a matching key is pressed. handleHit attaches the player while
 * untouched is set. Each later update clears untouched, advances the angle and places the player
 * on a 512-unit circle. A valid press releases the player from the centre with a fixed velocity
 * and state 4.
 */
final class RotatingGimmick extends GameObject {
    private int angle;
    private boolean holdingPlayer;
    /**
     * Set from the inherited param1 after the superclass constructor has run. Values 0 to 3 select
     * the exit directions, and any other value allows none.
     */
    private int exits = param1;

    protected RotatingGimmick(final int type, final int x, final int y, final int param1, final int param2, final int tilesWide, final int tilesHigh) {
        super(type, x, y, param1, param2, tilesWide, tilesHigh);
        this.posY -= 256;
    }

    @Override
    public final void relocate(final int x, final int y) {
        this.bounds.setPosAndSize(x - 512, y - 512, 1024, 1024);
    }

    @Override
    public final void update() {
        if (this.holdingPlayer) {
            this.untouched = false;
            // The angle grows by 2560 per update and wraps at 23040, so one full turn takes 9
            // updates. Shifting right by 6 turns the angle into an index from 0 to 359.
            this.angle += 2560;
            this.angle %= 23040;
            MapObject.player.setX(this.posX + 512 * TrigTable.cos(this.angle >> 6) / 100);
            MapObject.player.setY(this.posY + 512 * TrigTable.sin(this.angle >> 6) / 100);
            boolean buttonPressed = false;
            int velX = 0;
            int velY = 0;
            switch (this.exits) {
                case 0: {
                    // Exit 0 offers down or right, exit 1 left or right, exit 2 right only and
                    // exit 3 down only. In case 0, down wins when both keys are pressed.
                    if (UiLayout.isPressed(UiLayout.maskDown)) {
                        buttonPressed = true;
                        velY = 2700;
                        velX = 0;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        // Sideways launches subtract gravity from their vertical velocity (base 0
                        // for exits 0 and 2, 2700 for exit 1). Downward launches use 2700 as it
                        // is.
                        velY = 0 - MapObject.gravity;
                        MapObject.player.launchedRight = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (UiLayout.isPressed(UiLayout.maskLeft)) {
                        buttonPressed = true;
                        velX = -2700;
                        velY = 2700 - MapObject.gravity;
                        MapObject.player.launchedRight = false;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 2700 - MapObject.gravity;
                        MapObject.player.launchedRight = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 0 - MapObject.gravity;
                        MapObject.player.launchedRight = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (UiLayout.isPressed(UiLayout.maskDown)) {
                        buttonPressed = true;
                        velY = 2700;
                        velX = 0;
                        break;
                    }
                    break;
                }
            }
            if (buttonPressed) {
                MapObject.player.grounded = false;
                this.holdingPlayer = false;
                // The player leaves from the gimmick's centre x, not from their place on the
                // circle.
                MapObject.player.setX(this.posX);
                MapObject.player.launchState = 1;
                MapObject.player.setState(4);
                MapObject.player.setVelocityX(velX);
                MapObject.player.setVelocityY(velY);
            }
        }
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (this.untouched) {
            this.holdingPlayer = true;
            MapObject.player.attach(this);
        }
    }
}
