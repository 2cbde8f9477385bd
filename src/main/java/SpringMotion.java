final class SpringMotion {
    private int base;
    private int range;
    private boolean forwards;
    public static int scale;
    public static int step;
    public static boolean reversed;

    // forwards: from base towards base + range (right or down), else towards base - range
    public SpringMotion(int base, int range, boolean forwards) {
        this.base = base;
        this.range = range;
        this.forwards = forwards;
    }

    public final int currentPosition() {
        // The offset is range * scale / 17 and equals range at scale 17. For example, range 4096
        // at scale 8 gives 1927.
        return this.base + (((this.forwards) ? 1 : -1) * (this.range * SpringMotion.scale / 17));
    }
}
