/**
 * Integer angle helpers: CLDC 1.1 has no Math.atan2, and the game works in whole degrees
 * (0 = right, 90 = down, as TrigTable.sin/cos on the y-down screen).
 */
public final class Angles {

    // tan(a) * 1024 for a = 0..45 degrees
    private static final short[] TAN = {
        0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353,
        373, 393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829,
        859, 890, 922, 955, 989, 1024
    };

    /** The angle of the vector (x, y) in degrees, -179..180; 0 for the null vector. */
    public static int atan2(int y, int x) {
        long ax = x < 0 ? -(long) x : x;
        long ay = y < 0 ? -(long) y : y;
        if (ax == 0 && ay == 0) {
            return 0;
        }
        long big = ax > ay ? ax : ay;
        long small = ax > ay ? ay : ax;
        int ratio = (int) ((small << 10) / big);
        // the nearest table entry gives the angle within the first octant
        int a = 0;
        while (a < 45 && TAN[a + 1] <= ratio) {
            a++;
        }
        if (a < 45 && ratio - TAN[a] > TAN[a + 1] - ratio) {
            a++;
        }
        if (ay > ax) {
            a = 90 - a;
        }
        if (x < 0) {
            a = 180 - a;
        }
        return y < 0 ? -a : a;
    }

    /** The integer square root (rounded down) of a non-negative value. */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int root = 0;
        int bit = 1 << 30;
        while (bit > value) {
            bit >>= 2;
        }
        while (bit != 0) {
            if (value >= root + bit) {
                value -= root + bit;
                root = (root >> 1) + bit;
            } else {
                root >>= 1;
            }
            bit >>= 2;
        }
        return root;
    }
}
