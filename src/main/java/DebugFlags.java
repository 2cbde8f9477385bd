// Debug views switched from the cheat toolbar (Screen.tick, slot 6).
public final class DebugFlags {
    // draw every object's collision rectangle (MapObject.drawDebugBounds)
    public static boolean showBounds = false;
}
