/*
 * Holds the option settings in static fields and stores them as one four-byte record named
 * SONIC_SYSTEM_RECORD in GameEngine's record cache. load reads volume, enemiesFlag, touchPadMode
 * and seMode in that order, and save writes them in the same order. Any exception while reading
 * makes load save the current values instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {

    public static Animation animation;
    public static int seMode = 1;
    public static int volume = 10;
    // enemiesFlag is the options row shown as "Vibration" (0 = On, 1 = Off): at 0 the story-mode
    // stages are built without enemies. touchPadMode is the "Touch Pad" row (0 = Fixed, 1 = Free).
    public static int touchPadMode = 0, enemiesFlag = 1;

    public static void load() {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(GameEngine.getCachedRecord("SONIC_SYSTEM_RECORD"));
            in = new DataInputStream(bytes);
            // readByte is signed, so a stored value above 127 reads back negative.
            volume = in.readByte();
            enemiesFlag = in.readByte();
            touchPadMode = in.readByte();
            seMode = in.readByte();
        } catch (Exception exception) {
            // Fields read before the failure keep their new values; with a two-byte record, volume
            // and enemiesFlag come from it and the other two are saved with their defaults.
            save();
        } finally {
            if (bytes != null) {
                try {
                    bytes.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public static void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(volume);
            out.writeByte(enemiesFlag);
            out.writeByte(touchPadMode);
            // write(int) writes the low byte, the same as writeByte.
            out.write(seMode);
            GameEngine.cacheRecord("SONIC_SYSTEM_RECORD", bytes.toByteArray());
        } catch (Exception exception) {
        } finally {
            try {
                out.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Only 0 counts as off; the default of 1 keeps enemies.
     */
    public static boolean areEnemiesOff() {
        if (enemiesFlag == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only 0 counts as fixed, which is the default.
     */
    public static boolean isTouchPadFixed() {
        if (touchPadMode == 0) {
            return true;
        }
        return false;
    }
}
