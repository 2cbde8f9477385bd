import java.io.IOException;
import java.io.InputStream;

/** One animation sequence: count entries of {part index, duration in ticks}; current is the entry being shown. */
public final class ByteTable {
    final Animation owner;
    public int count;
    public byte[][] entries;
    public int current;
    private TileDataLoader[] parts;

    public ByteTable(Animation owner, Animation data) {
        this.owner = owner;
    }

    public final void readEntries(InputStream is) throws IOException {
        // count is one byte, then two bytes per entry. Entries are stored as signed bytes, so
        // values above 127 read back negative unless masked with 0xFF.
        this.count = is.read();
        this.entries = new byte[this.count][2];
        for (int i = 0; i < this.count; i++) {
            this.entries[i][0] = (byte) is.read();
            this.entries[i][1] = (byte) is.read();
        }
    }

    public final void setParts(TileDataLoader[] parts) {
        this.parts = parts;
    }
}
