/**
 * Holds one static, publicly writable int array that stays null until some code assigns it.
 */
final class IntBuffer {
    public static int[] buffer;
}
