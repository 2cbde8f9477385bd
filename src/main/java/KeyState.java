/**
 * The key latch. Keys of the device and touch regions set and clear bits
 * (see {@link #setPending}); the game loop calls {@link #poll()} once a tick,
 * which fixes the pressed, held and released bits for that tick.
 *
 * <p>Bits: 1 left soft key, 2 right soft key, 4 up, 8 down, 16 left,
 * 32 right, 64 fire, 128..32768 the keys 1..9, 65536 key 0, 131072 '*',
 * 262144 '#', 524288 the clear key.</p>
 */
public final class KeyState {

    /** Bits down right now. */
    private static int down;
    /** Bits that went down since the last poll (so a short tap is not lost). */
    private static int hit;
    /** Bits held during this tick. */
    private static int held;
    /** Bits that went down at this tick. */
    private static int pressed;
    /** Bits that went up at this tick. */
    private static int released;

    private KeyState() {
    }

    /**
     * Forgets all keys.
     */
    public static synchronized void clearAll() {
        down = 0;
        hit = 0;
        held = 0;
        pressed = 0;
        released = 0;
    }

    /**
     * Latches the keys for this tick.
     */
    public static synchronized void poll() {
        int now = down | hit;
        pressed = now & ~held;
        released = held & ~now;
        held = now;
        hit = 0;
    }

    /**
     * @param mask the key bits, -1 for any key
     * @return true if one of the keys went down at this tick
     */
    public static boolean isPressed(int mask) {
        return (pressed & mask) != 0;
    }

    /**
     * @return true if one of the keys is held at this tick
     */
    public static boolean isHeld(int mask) {
        return (held & mask) != 0;
    }

    /**
     * @return true if one of the keys went up at this tick
     */
    public static boolean isReleased(int mask) {
        return (released & mask) != 0;
    }

    /**
     * Puts the keys down (a key press or a touch region).
     */
    public static synchronized void setPending(int mask) {
        down |= mask;
        hit |= mask;
    }

    /**
     * Lets the keys up.
     */
    public static synchronized void clearPending(int mask) {
        down &= ~mask;
    }
}
