/*
 * Rings as collectible objects, plus static helpers for them. create builds one from pixel
 * coordinates, and burst scatters a fan of Slider pieces. Activated rings sit in a static list
 * that updateAll moves toward the player each frame, speeding up to a cap and collecting them on
 * reaching or overlapping the player. A ring counts as dead once hit, and updateAll then drops it
 * from the list. All rings share one static sprite player; ringAnim is loaded in the same step and
 * used for the pickup effect.
 */
import java.util.Vector;

public class Ring extends MapObject {
    private boolean hit;
    private boolean active;
    private static Animation ringAnim;
    /**
     * Extra vertical velocity added to each paired burst piece, equal to -3 times gravity.
     */
    private static int burstLift = -3 * MapObject.gravity;
    private static Vector rings = new Vector();
    private int speed = 0;

    public static Ring create(int x, int y) {
        // Pixel coordinates are shifted left by 6 into position units.
        Ring ring = new Ring(x << 6, y << 6);
        ring.relocate(ring.posX, ring.posY);
        return ring;
    }

    public static void burst(int count, int x, int y, int layer) {
        if(count > 50) {
            count = 50;
        }

        int speed = 800;

        int i;
        for(i = 0; i < count / 2; ++i) {
            // The integer division steps the speed by 300 every nine pairs: i = 0..8 gives 800,
            // 9..16 gives 1100, and 17..24 gives 1400.
            speed = 800 + i * 20 / 170 * 300;
            // Angles go 0, 20, ... 160, then wrap with an offset of 10, since 180 % 170 = 10.
            int angle = i * 20 % 170;
            // Each pair mirrors around 270: angle 0 gives 280 and 260.
            int mirrorAngle = (270 - angle - 10) % 360;
            angle = (angle + 270 + 10) % 360;
            MapObject.addObject(new Slider(x, y, speed * TrigTable.cos(angle) / 100, speed * TrigTable.sin(angle) / 100 + burstLift, layer, MapObject.frameCounter));
            MapObject.addObject(new Slider(x, y, speed * TrigTable.cos(mirrorAngle) / 100, speed * TrigTable.sin(mirrorAngle) / 100 + burstLift, layer, MapObject.frameCounter));
        }

        if(count % 2 == 1) {
            // An odd count adds one more piece. It uses the next index, has no lift, and uses the
            // last pair's speed, which is 800 when count is 1.
            int lastAngle = (i * 20 % 170 + 270 + 10) % 360;
            MapObject.addObject(new Slider(x, y, speed * TrigTable.cos(lastAngle) / 100, speed * TrigTable.sin(lastAngle) / 100, layer, MapObject.frameCounter));
        }

        MapObject.sound.playSe(2);
    }

    public static void clearActive() {
        rings.removeAllElements();
    }

    public static void updateAll() {
        int i = 0;

        // count is cached, so each removal lowers both i and count to avoid skipping the next
        // ring.
        for(int count = rings.size(); i < count; ++i) {
            Ring ring = (Ring)rings.elementAt(i);
            if(ring.active) {
                // The speed grows by 140 each frame, up to 1800.
                ring.speed += 140;
                if(ring.speed > 1800) {
                    ring.speed = 1800;
                }

                int dx = MapObject.player.getX() - ring.posX;
                int dy = MapObject.player.getY() - ring.posY;
                if(dx != 0 || dy != 0) {
                    int angle = (Angles.atan2(dy, dx) + 360) % 360;
                    int stepX = ring.speed * TrigTable.cos(angle) / 100;
                    int stepY = ring.speed * TrigTable.sin(angle) / 100;
                    // Each axis step is clamped to the remaining distance so the ring lands on the
                    // player rather than passing them.
                    if(Math.abs(stepX) > Math.abs(dx)) {
                        stepX = dx;
                    }

                    if(Math.abs(stepY) > Math.abs(dy)) {
                        stepY = dy;
                    }

                    ring.posX += stepX;
                    ring.posY += stepY;
                    ring.relocate(ring.posX, ring.posY);
                    if(ring.overlaps(MapObject.player)) {
                        ring.handleHit(MapObject.player, 4);
                    }
                } else {
                    // A ring already on the player's position is collected directly.
                    ring.handleHit(MapObject.player, 4);
                }
            }

            if(ring.isDead()) {
                rings.removeElementAt(i);
                --i;
                --count;
            }
        }

    }

    public static void drawAll(Painter g) {
        for(int i = 0; i < rings.size(); ++i) {
            ((Ring)rings.elementAt(i)).render(g);
        }
    }

    protected Ring(int x, int y) {
        this.posX = x;
        this.posY = y;
        if(MapObject.ringSprite == null) {
            ringAnim = new Animation("/animation/ring");
            MapObject.ringSprite = ringAnim.createPlayer();
            MapObject.ringSprite.stopAutoAdvance(true);
        }

        this.hit = false;
        this.active = false;
        this.sizeX = 1024;
        this.sizeY = 1024;
    }

    public final void handleHit(Player2 player, int side) {
        // If the ring is already hit or the player is invulnerable, nothing happens, and an active
        // ring keeps homing.
        if(!this.hit && !player.invulnerable) {
            this.hit = true;
            EffectPool.spawn(ringAnim, 1, this.posX >> 6, this.posY >> 6, 0);
            Player2.addRings(1);
            MapObject.sound.playSe(0);
        }
    }

    public final void onPushed(Player2 player, int side) {
        this.handleHit(player, side);
    }

    public void render(Painter g) {
        if(!this.hit) {
            this.draw(g, MapObject.ringSprite);
        }
    }

    public void update() {
    }

    public final void relocate(int x, int y) {
        // sizeX wide centered on x, from sizeY above y to 128 below.
        this.bounds.setPosAndSize(x - (this.sizeX >> 1), y - this.sizeY, this.sizeX, this.sizeY + 128);
    }

    public final void release() {
    }

    public final void activate() {
        // Guards against adding the same ring to the list twice.
        if(!this.active) {
            this.active = true;
            rings.addElement(this);
        }

    }

    public boolean isDead() {
        return this.hit;
    }
}
