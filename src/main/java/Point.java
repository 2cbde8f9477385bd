/**
 * A point in pixels or in 1/64 pixel units (the camera, object locations, velocities).
 */
public final class Point {
    public int x;
    public int y;
}
