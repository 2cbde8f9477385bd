final class RotatingGimmick extends GameObject {
    private int angle;
    private boolean triggered;
    private int phase = param1;

    protected RotatingGimmick(final int posX, final int posY, final int w, final int h, final int eventType, final int actorType, final int categoryIndex) {
        super(posX, posY, w, h, eventType, actorType, categoryIndex);
        this.posY -= 256;
    }

    @Override
    public final void relocate(final int posX, final int posY) {
        this.bounds.setPosAndSize(posX - 512, posY - 512, 1024, 1024);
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
            switch (this.phase) {
                case 0: {
                    if (UiLayout.isPressed(UiLayout.maskDown)) {
                        buttonPressed = true;
                        velY = 2700;
                        velX = 0;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 0 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    if (UiLayout.isPressed(UiLayout.maskLeft)) {
                        buttonPressed = true;
                        velX = -2700;
                        velY = 2700 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = false;
                        break;
                    }
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 2700 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (UiLayout.isPressed(UiLayout.maskRight)) {
                        buttonPressed = true;
                        velX = 2700;
                        velY = 0 - MapObject.spawnDelay;
                        MapObject.currentLevel.flipped = true;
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
    public final void handleHit(final Player2 player, final int type) {
        if (this.stale) {
            this.triggered = true;
            MapObject.currentLevel.attach(this);
        }
    }
}
