/*
 * Creates one time-seeded Random on first use and maps its output into ranges using remainder and
 * absolute value.
 */
import java.util.Random;

public final class Rand {
    private static Random rand;

    public static int randomRange(int min, int max) {
        initRandom();
        // The span is |max - min| + 1, so randomRange(3, 7) and randomRange(7, 3) both give 3 to
        // 7.
        return Math.abs(rand.nextInt() % (Math.abs(max - min) + 1)) + Math.min(min, max);
    }

    public static int randomInt(int bound) {
        initRandom();
        // A bound of zero throws ArithmeticException from the remainder.
        return Math.abs(rand.nextInt() % bound);
    }

    private static void initRandom() {
        if (rand == null) {
            rand = new Random(System.currentTimeMillis());
        }

    }
}
