import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveData {

    public static Animation animation;
    public static int slot = 1;
    public static int lives = 10;
    public static int vibrationFlag = 0, soundFlag = 1;

    public static void load() {
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        try {
            bytearrayinputstream = new ByteArrayInputStream(GameEngine.getCachedRecord("SONIC_SYSTEM_RECORD"));
            datainputstream = new DataInputStream(bytearrayinputstream);
            lives = datainputstream.readByte();
            soundFlag = datainputstream.readByte();
            vibrationFlag = datainputstream.readByte();
            slot = datainputstream.readByte();
        } catch (Exception exception) {
            save();
        } finally {
            if (bytearrayinputstream != null) {
                try {
                    bytearrayinputstream.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    public static void save() {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            dataoutputstream.writeByte(lives);
            dataoutputstream.writeByte(soundFlag);
            dataoutputstream.writeByte(vibrationFlag);
            dataoutputstream.write(slot);
            GameEngine.cacheRecord("SONIC_SYSTEM_RECORD", bytearrayoutputstream.toByteArray());
        } catch (Exception exception) {
        } finally {
            try {
                dataoutputstream.close();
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
