/*
 * Reads a small table of five-short entries from a stream: two 4-byte header blocks, a count byte,
 * then four bytes per entry. A null stream gives one all-zero entry.
 */
import java.io.InputStream;

public final class TileDataLoader {
    final Animation owner;
    public int entryCount;
    public short[][] entries;
    public short width;
    public short height;
    private byte[] header;
    private byte[] extra;

    public TileDataLoader(Animation owner, Animation data) {
        this.owner = owner;
        this.header = new byte[4];
        this.extra = new byte[4];
        // Stay -1 unless set elsewhere; load does not read them.
        this.width = -1;
        this.height = -1;
    }

    public final void load(InputStream data) {
        if (data != null) {
            try {
                data.read(this.header, 0, 4);
                data.read(this.extra, 0, 4);
                this.entryCount = data.read();
                this.entries = new short[this.entryCount][5];
                for (int i = 0; i < this.entryCount; i++) {
                    for (int j = 0; j < 4; j++) {
                        // Stored byte 240, for example, reads back as -16: it stays -16 in the
                        // first two columns and becomes 240 again in the last two.
                        this.entries[i][j] = (byte) data.read();
                        // values past the first two are unsigned bytes
                        if (j > 1 && this.entries[i][j] < 0) {
                            this.entries[i][j] = (short) (this.entries[i][j] + 256);
                        }
                    }
                    // The fifth column is always 0 after loading.
                    this.entries[i][4] = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        this.entryCount = 1;
        this.entries = new short[1][5];
        this.entries[0][0] = 0;
        this.entries[0][1] = 0;
        this.entries[0][2] = 0;
        this.entries[0][3] = 0;
        this.entries[0][4] = 0;
    }
}
