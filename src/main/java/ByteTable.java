import java.io.IOException;
import java.io.InputStream;

/** One animation sequence: count entries of {part index, duration in ticks}; flag is the current entry. */
public final class ByteTable {
    final Animation owner;
    public int count;
    public byte[][] entries;
    public int flag;
    private TileDataLoader[] stages;

    public ByteTable(Animation owner, Animation data) {
        this.owner = owner;
    }

    public final void readEntries(InputStream is) throws IOException {
        this.count = is.read();
        this.entries = new byte[this.count][2];
        for (int i = 0; i < this.count; i++) {
            this.entries[i][0] = (byte) is.read();
            this.entries[i][1] = (byte) is.read();
        }
    }

    public final void setStages(TileDataLoader[] parts) {
        this.stages = parts;
    }
}
