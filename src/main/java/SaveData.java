import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {

    public static Animation animation;
    public static int seMode = 1;
    public static int volume = 10;
    public static int vibrationFlag = 0, soundFlag = 1;

    public static void load() {
        ByteArrayInputStream bytes = null;
        DataInputStream in = null;
        try {
            bytes = new ByteArrayInputStream(GameEngine.getCachedRecord("SONIC_SYSTEM_RECORD"));
            in = new DataInputStream(bytes);
            volume = in.readByte();
            soundFlag = in.readByte();
            vibrationFlag = in.readByte();
            seMode = in.readByte();
        } catch (Exception exception) {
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
            out.writeByte(soundFlag);
            out.writeByte(vibrationFlag);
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

    public static boolean isSfxMuted() {
        if (soundFlag == 0) {
            return true;
        }
        return false;
    }

    public static boolean isVibrationMuted() {
        if (vibrationFlag == 0) {
            return true;
        }
        return false;
    }
}
