import java.util.Vector;

public class Ring extends MapObject {
    private boolean hit;
    private boolean active;
    private static Animation ringAnim;
    private static int ringOffset = -3 * MapObject.gravity;
    private static Vector rings = new Vector();
    private int speed = 0;

    public static Ring create(int var0, int var1) {
        Ring var2 = new Ring(var0 << 6, var1 << 6);
        var2.relocate(var2.posX, var2.posY);
        return var2;
    }

    public static void burst(int var0, int var1, int var2, int var3) {
        if(var0 > 50) {
            var0 = 50;
        }

        int var4 = 800;

        int var5;
        for(var5 = 0; var5 < var0 / 2; ++var5) {
            var4 = 800 + var5 * 20 / 170 * 300;
            int var6 = var5 * 20 % 170;
            int var7 = (270 - var6 - 10) % 360;
            var6 = (var6 + 270 + 10) % 360;
            MapObject.addObject(new Slider(var1, var2, var4 * TrigTable.cos(var6) / 100, var4 * TrigTable.sin(var6) / 100 + ringOffset, var3, MapObject.frameCounter));
            MapObject.addObject(new Slider(var1, var2, var4 * TrigTable.cos(var7) / 100, var4 * TrigTable.sin(var7) / 100 + ringOffset, var3, MapObject.frameCounter));
        }

        if(var0 % 2 == 1) {
            int var8 = (var5 * 20 % 170 + 270 + 10) % 360;
            MapObject.addObject(new Slider(var1, var2, var4 * TrigTable.cos(var8) / 100, var4 * TrigTable.sin(var8) / 100, var3, MapObject.frameCounter));
        }

        MapObject.sound.playSe(2);
    }

    public static void updateCollision() {
        rings.removeAllElements();
    }

    public static void updateAll() {
        int var0 = 0;

        for(int var1 = rings.size(); var0 < var1; ++var0) {
            Ring var2;
            Ring var3 = var2 = (Ring)rings.elementAt(var0);
            if(var2.active) {
                var3.speed += 140;
                if(var3.speed > 1800) {
                    var3.speed = 1800;
                }

                int var4 = MapObject.player.getX() - var3.posX;
                int var5 = MapObject.player.getY() - var3.posY;
                if(var4 != 0 || var5 != 0) {
                    int var6 = (Angles.atan2(var5, var4) + 360) % 360;
                    int var7 = var3.speed * TrigTable.cos(var6) / 100;
                    int var8 = var3.speed * TrigTable.sin(var6) / 100;
                    if(Math.abs(var7) > Math.abs(var4)) {
                        var7 = var4;
                    }

                    if(Math.abs(var8) > Math.abs(var5)) {
                        var8 = var5;
                    }

                    var3.posX += var7;
                    var3.posY += var8;
                    var3.relocate(var3.posX, var3.posY);
                    if(var3.overlaps(MapObject.player)) {
                        var3.handleHit(MapObject.player, 4);
                    }
                } else {
                    var3.handleHit(MapObject.player, 4);
                }
            }

            if(var2.isDead()) {
                rings.removeElementAt(var0);
                --var0;
                --var1;
            }
        }

    }

    public static void drawAll(Painter var0) {
        for(int var1 = 0; var1 < rings.size(); ++var1) {
            Ring var2;
            (var2 = (Ring)rings.elementAt(var1)).render(var0);
        }
    }

    protected Ring(int var1, int var2) {
        this.posX = var1;
        this.posY = var2;
        if(MapObject.ringSprite == null) {
            ringAnim = new Animation("/animation/ring");
            MapObject.ringSprite = ringAnim.createPlayer();
            MapObject.ringSprite.finish(true);
        }

        this.hit = false;
        this.active = false;
        this.offsetX = 1024;
        this.offsetY = 1024;
    }

    public final void handleHit(Player2 var1, int var2) {
        if(!this.hit && !var1.invulnerable) {
            this.hit = true;
            EffectPool.spawn(ringAnim, 1, this.posX >> 6, this.posY >> 6, 0);
            Player2.addRings(1);
            MapObject.sound.playSe(0);
        }
    }

    public final void onPushed(Player2 var1, int var2) {
        this.handleHit(var1, var2);
    }

    public void render(Painter var1) {
        if(!this.hit) {
            this.draw(var1, MapObject.ringSprite);
        }
    }

    public void update() {
    }

    public final void relocate(int var1, int var2) {
        this.bounds.setPosAndSize(var1 - (this.offsetX >> 1), var2 - this.offsetY, this.offsetX, this.offsetY + 128);
    }

    public final void release() {
    }

    public final void activate() {
        if(!this.active) {
            this.active = true;
            rings.addElement(this);
        }

    }

    public boolean isDead() {
        return this.hit;
    }
}
