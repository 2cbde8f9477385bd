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
        ByteArrayInputStream bytearrayinputstream = Storage.read("SONIC_SYSTEM_RECORD");
        DataInputStream datainputstream = null;
        try {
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
            Storage.write("SONIC_SYSTEM_RECORD", bytearrayoutputstream);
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
