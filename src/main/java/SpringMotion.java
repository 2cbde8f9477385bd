final class SpringMotion {
    private int base;
    private int range;
    private boolean up;
    public static int scale;
    public static int step;
    public static boolean reversed;

    public SpringMotion(int base, int range, boolean up) {
        this.base = base;
        this.range = range;
        this.up = up;
    }

    public final int currentOffset() {
        return this.base + (((this.up) ? 1 : -1) * (this.range * SpringMotion.scale / 17));
    }
}
