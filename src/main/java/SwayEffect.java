/**
 * Produces a short, decaying shake along a fixed angle. start sets the angle and a 10-tick timer,
 * and update sets the amplitude each tick. getOffsetX and getOffsetY project that amplitude onto
 * the angle through TrigTable and divide by 100.
 */
public final class SwayEffect implements Metrics {
    private int startAmplitude;
    private int swayAmplitude;
    public int timer;
    private int angle;

    public final void start(int startAngle) {
        this.startAmplitude = 1200;

        // Normalises the angle into 0..359, so -90 becomes 270.
        for (; startAngle < 0; startAngle += 360);
        this.angle = startAngle % 360;

        this.timer = 10;
    }

    public final void update() {
        if (this.timer > 0) this.timer--;

        if (this.timer <= 0) return;

        if (this.timer == 9) {
            this.swayAmplitude = this.startAmplitude;
        } else {
            // The amplitude flips sign and halves each tick, with floor shifts: 1200, -600, 300,
            // -150, 75, -38, 19, -10.
            this.swayAmplitude = -this.swayAmplitude >> 1;
        }

        // On the last tick both amplitudes drop to zero, so the offsets return to 0.
        if (this.timer == 1) {
            swayAmplitude = 0;
            startAmplitude = 0;
        }
    }

    public final int getOffsetX() {
        return (this.swayAmplitude * TrigTable.cos(this.angle)) / 100;
    }

    public final int getOffsetY() {
        return (this.swayAmplitude * TrigTable.sin(this.angle)) / 100;
    }
}
