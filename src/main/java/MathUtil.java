/**
 * Small integer helpers (CLDC 1.1 has no Math.clamp).
 */
public final class MathUtil {

    /** Returns value limited to the range [min, max]. */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
