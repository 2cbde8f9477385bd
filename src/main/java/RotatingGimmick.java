final class RotatingGimmick extends GameObject {
    private int angle;
    private boolean triggered;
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
        if (this.triggered) {
            this.stale = false;
            this.angle += 2560;
            this.angle %= 23040;
            MapObject.currentLevel.setX(this.posX + 512 * TrigTable.cos(this.angle >> 6) / 100);
            MapObject.currentLevel.setY(this.posY + 512 * TrigTable.sin(this.angle >> 6) / 100);
            boolean buttonPressed = false;
            int velX = 0;
            int velY = 0;
            switch (this.exits) {
                case 0: {
                    if (UiLayout.isPressed(UiLayout.maskC)) {
                        buttonPressed = true;
                        velY = 2700;
                        velX = 0;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskD)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 0 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (UiLayout.isPressed(UiLayout.maskA)) {
                        buttonPressed = true;
                        velX = -2700;
                        velY = 2700 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = false;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskD)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 2700 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (UiLayout.isPressed(UiLayout.maskD)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 0 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
                        break;
                    }
                    break;
                }
                case 3: {
                    if (UiLayout.isPressed(UiLayout.maskC)) {
                        buttonPressed = true;
                        velY = 2700;
                        velX = 0;
                        break;
                    }
                    break;
                }
            }
            if (buttonPressed) {
                MapObject.currentLevel.grounded = false;
                this.triggered = false;
                MapObject.currentLevel.setX(this.posX);
                MapObject.currentLevel.launchState = 1;
                MapObject.currentLevel.setState(4);
                MapObject.currentLevel.setVelocityX(velX);
                MapObject.currentLevel.setVelocityY(velY);
            }
        }
    }

    @Override
    public final void handleHit(final Player2 player, final int side) {
        if (this.stale) {
            this.triggered = true;
            MapObject.currentLevel.attach(this);
        }
    }
}
