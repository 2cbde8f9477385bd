/*
 * Loads a sprite animation and then draws and measures its frames. The animation has one image
 * frame table, a list of parts, and a list of sequences. Each part is a set of placed image
 * rectangles, and each sequence entry picks a part and a duration for one frame. A constructor
 * fills the image table first and then calls loadData, which reads the parts and sequences from a
 * .dat resource; when that resource is absent, it builds one part and one single-frame sequence
 * instead. Playback state is the selected sequence plus each sequence's current frame;
 * setSequence, setFrame and drawPart change it, and isFrameEnd reads it.
 */
import java.io.IOException;
import java.io.InputStream;

public final class Animation {
    /**
     * Size of the images array; every constructor here fills only slot 0, and loadData reads only
     * slot 0.
     */
    public static final int DEFAULT_COUNT = 1;

    /**
     * Both start at 0, so calling setSequence(0) right after loading does not reset that
     * sequence's frame.
     */
    private int sequenceIndex = 0;
    private int lastSequence = 0;
    /**
     * Set only by loadData, so it stays 0 until data is read; setSequence then maps every index to
     * 0.
     */
    private int sequenceCount;
    private ByteTable[] sequences;
    private int partCount;
    public TileDataLoader[] parts;
    public FrameTable[] images;

    /**
     * Leaves images, parts and sequences null, so the drawing and measuring methods need those
     * public arrays filled first.
     */
    public Animation() {
    }

    /**
     * path has no extension; the image comes from path + ".png" and the layout from path + ".dat".
     */
    public Animation(String path) {
        String imagePath = new StringBuffer().append(path).append(".png").toString();
        try {
            this.images = new FrameTable[DEFAULT_COUNT];
            this.images[0] = new FrameTable(imagePath);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        loadData(new StringBuffer().append(path).append(".dat").toString());
    }

    public Animation(Bitmap image, String path) {
        this.images = new FrameTable[DEFAULT_COUNT];
        this.images[0] = new FrameTable(image);

        loadData(new StringBuffer().append(path).append(".dat").toString());
    }

    /**
     * Out-of-range indexes fall back to 0, for example setSequence(5) with three sequences selects
     * 0. The frame resets only when the selection differs from the last one, so calling this every
     * tick does not restart the sequence.
     */
    public final void setSequence(int index) {
        if (index >= this.sequenceCount) index = 0;

        this.sequenceIndex = index;

        if (this.lastSequence == this.sequenceIndex) return;

        this.lastSequence = this.sequenceIndex;
        ByteTable sequence = sequences[this.sequenceIndex];
        // An empty sequence keeps its current value untouched.
        if (sequence.count > 0) sequence.current = 0;
    }

    /**
     * Works on the selected sequence only; a frame at or past its count is ignored.
     */
    public final void setFrame(byte frame) {
        ByteTable sequence = sequences[sequenceIndex];
        if (frame < sequence.count) sequence.current = frame;
    }

    /**
     * The stream layout is the image table, one part-count byte, each part's data, one
     * sequence-count byte, then each sequence's data, so these reads must run in this order.
     */
    private void loadData(String path) {
        InputStream stream = GameEngine.openResource(path);

        if (stream != null) {
            try {
                this.images[0].read(stream);
                this.partCount = (byte) stream.read();
                // Makes the count unsigned: a byte value of 200 casts to -56, and adding 256 gives
                // back 200.
                if (this.partCount < 0) this.partCount = this.partCount + 256;
                this.parts = new TileDataLoader[this.partCount];
                for (int j = 0; j < this.partCount; j++) {
                    this.parts[j] = new TileDataLoader(this, this);
                    // Each part consumes its own bytes from the shared stream before the next part
                    // reads.
                    this.parts[j].load(stream);
                }

                this.sequenceCount = (byte) stream.read();
                if (this.sequenceCount < 0) this.sequenceCount = this.sequenceCount + 256;
                this.sequences = new ByteTable[this.sequenceCount];
                for (int k = 0; k < this.sequenceCount; k++) {
                    this.sequences[k] = new ByteTable(this, this);
                    this.sequences[k].readEntries(stream);
                    // Parts are handed over only after the sequence's own entries are read.
                    this.sequences[k].setParts(this.parts);
                }
            } catch (Exception exception) {
                // A failure partway leaves the arrays after the failing step null or partly
                // filled.
                exception.printStackTrace();
            }
        }
        else {
            // No data file: build a single part and a single one-entry frame
            try {
                // Same steps as the data branch, but with the null stream passed through and both
                // counts fixed at one.
                this.images[0].read(null);
                this.partCount = 1;
                this.parts = new TileDataLoader[this.partCount];
                for (int j = 0; j < this.partCount; j++) {
                    this.parts[j] = new TileDataLoader(this, this);
                    this.parts[j].load(stream);
                }

                this.sequenceCount = 1;
                this.sequences = new ByteTable[this.sequenceCount];
                for (int k = 0; k < this.sequenceCount; k++) {
                    this.sequences[k] = new ByteTable(this, this);
                    this.sequences[k].count = 1;
                    this.sequences[k].entries = new byte[this.sequences[k].count][2];
                    for (int l = 0; l < this.sequences[k].count; l++) {
                        // Column 0 is the part index and column 1 the duration that isFrameEnd
                        // compares against, so the fallback frame shows part 0 for 100 ticks.
                        this.sequences[k].entries[l][0] = 0;
                        this.sequences[k].entries[l][1] = 100;
                    }

                    this.sequences[k].setParts(this.parts);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        // Closed only when it was opened; a failed close is printed and ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Draws one frame of sequenceId at (x, y). flags uses bits 4096, 8192 and 16384, the same bits
     * as each piece's own flags; these bits change both the piece offsets and the draw flags
     * handed to SpriteRenderer.
     */
    public final void drawPart(Painter painter, short sequenceId, byte frame, int x, int y, short flags) {
        ByteTable sequence = this.sequences[sequenceId];

        // A frame past the end draws nothing and leaves the current frame unchanged.
        if (frame >= sequence.count) {
            return;
        }
        // Drawing records the frame as current, so isFrameEnd afterwards measures against this
        // frame's duration.
        sequence.current = frame;
        // The part index is stored as a signed byte and read unsigned here, as in getWidth's &
        // 0xFF.
        int entryIdx = sequence.entries[frame][0];
        if (entryIdx < 0) {
            entryIdx += 256;
        }
        TileDataLoader part = sequence.owner.parts[entryIdx];

        if (part.entryCount == 0) {
            return;
        }
        for (int k = 0; k < part.entryCount; k++) {
            // Piece columns are: 0 and 1 the x and y offset, 2 a row in the image's rect table, 3
            // a flag byte, and 4 the image index.
            FrameTable imageEntry = part.owner.images[part.entries[k][4]];
            short[][] entries = imageEntry.entries;
            int flipMask = flags;
            // Shifting the flag byte by 8 lines it up with the caller's bits: 0x10 becomes 4096,
            // 0x20 becomes 8192, and 0x40 becomes 16384.
            short partFlags = (short) (part.entries[k][3] << 8);
            short px = part.entries[k][0];
            short py = part.entries[k][1];

            // Mirrors the x offset about the origin using the piece's extent. For a piece at x 10
            // with extent 16, px becomes -26, so it covers -26..-10 instead of 10..26. The extent
            // comes from column 3 instead of 2 when the piece has bit 4096.
            if ((flags & 8192) != 0) {
                if ((partFlags & 4096) != 0) {
                    px = (short) -(px + entries[part.entries[k][2]][3]);
                } else {
                    px = (short) -(px + entries[part.entries[k][2]][2]);
                }
            }
            // The same mirroring on y, with the columns swapped relative to the x case.
            if ((flags & 16384) != 0) {
                if ((partFlags & 4096) != 0) {
                    py = (short) -(py + entries[part.entries[k][2]][2]);
                } else {
                    py = (short) -(py + entries[part.entries[k][2]][3]);
                }
            }
            // With caller bit 4096, both offsets are recomputed from the raw entries, replacing
            // the results above. A piece at (10, 4) with column 2 = 16 becomes px 4, py -26; the
            // mirror bits then adjust the swapped values.
            if ((flags & 4096) != 0) {
                px = part.entries[k][1];
                py = (short) (-part.entries[k][0] - entries[part.entries[k][2]][2]);
                if ((flags & 8192) != 0 && (flags & 16384) != 0) {
                    if ((partFlags & 4096) == 0) {
                        px = (short) (-part.entries[k][1] - entries[part.entries[k][2]][3]);
                    } else {
                        px = (short) (-part.entries[k][1] - entries[part.entries[k][2]][2]);
                    }
                    py = part.entries[k][0];
                } else if ((flags & 8192) != 0) {
                    px = (short) (-part.entries[k][1] - entries[part.entries[k][2]][3]);
                } else if ((flags & 16384) != 0) {
                    py = part.entries[k][0];
                }
                // Extra shift when the piece has bits 4096 and 16384 but the caller lacks 16384.
                if ((partFlags & 4096) != 0 && (partFlags & 16384) != 0 && (flags & 16384) == 0) {
                    py -= entries[part.entries[k][2]][2];
                    if ((flags & 8192) != 0) {
                        px += entries[part.entries[k][2]][2];
                    }
                }
            }
            // 24576 is 8192 | 16384. A piece with bit 4096 and neither mirror bit is nudged by one
            // unit, in a direction chosen by the caller's bits.
            if ((partFlags & 4096) != 0 && (partFlags & 24576) == 0) {
                if ((flags & 4096) != 0) {
                    if ((flags & 8192) != 0) {
                        px += 1;
                    } else {
                        px -= 1;
                    }
                } else if ((flags & 16384) != 0) {
                    py += 1;
                } else {
                    py -= 1;
                }
            }
            // When both sides carry bit 4096 and the piece has no mirror bits, the two 4096 bits
            // are dropped and the piece gets both mirror bits instead. The final XOR then draws
            // with bit 4096 clear and the mirror bits of 0x6000 ^ flags.
            if ((partFlags & 4096) != 0 && (flags & 4096) != 0) {
                if ((partFlags & 24576) == 0) {
                    short toggled = (short) (partFlags ^ 0x1000);
                    flipMask = flags ^ 0x1000;
                    partFlags = (short) (toggled ^ 0x6000);
                } else if ((flags & 16384) == 0) {
                    py -= 1;
                    if ((flags & 8192) != 0) {
                        px += 1;
                    }
                }
            }
            // Nudge direction is +1 when the piece has bit 8192 and -1 otherwise.
            int step = (partFlags & 8192) != 0 ? 1 : -1;
            // Applies when exactly one of the piece's mirror bits is set. Under caller bit 4096,
            // XOR with 0x6000 swaps which mirror bit the piece has, for example 8192 becomes
            // 16384.
            if (((partFlags & 8192) != 0) ^ ((partFlags & 16384) != 0)) {
                if ((flags & 4096) != 0) {
                    partFlags ^= 0x6000;
                    if ((flags & 16384) != 0) {
                        py -= step;
                    } else {
                        py += step;
                    }
                } else if ((flags & 8192) != 0) {
                    px += step;
                } else {
                    px -= step;
                }
            }
            // Draw flags are the XOR of piece and caller bits, so a bit set on both sides cancels.
            // A piece with 8192 drawn with flags 8192 is drawn unmirrored, although its position
            // was still mirrored above.
            SpriteRenderer.drawImageFlags(painter, px + x, py + y, part.owner.images[part.entries[k][4]].getSource(), entries[part.entries[k][2]][0], entries[part.entries[k][2]][1], entries[part.entries[k][2]][2], entries[part.entries[k][2]][3], (short) (partFlags ^ flipMask));
        }
    }

    public final AnimationPlayer createPlayer(int sequence, boolean loop, int transformIndex) {
        return new AnimationPlayer(this, sequence, loop, transformIndex);
    }

    public final AnimationPlayer createPlayer() {
        return new AnimationPlayer(this);
    }

    public final int getFrameCount(int sequence) {
        return this.sequences[sequence].count;
    }

    /**
     * Checks the selected sequence's current frame. ticks is compared with that frame's duration
     * read as unsigned, so a stored byte of -56 means 200. An empty sequence always counts as
     * ended.
     */
    public final boolean isFrameEnd(int ticks) {
        ByteTable sequence = this.sequences[this.sequenceIndex];
        if (sequence.count == 0) return true;
        if (ticks >= (sequence.entries[sequence.current][1] & 0xFF)) return true;
        return false;
    }

    /**
     * Returns the x span of a frame's part. The minimum comes from the piece offsets, and the
     * maximum from offset plus extent; for pieces at x -8 with extent 16 and at x 4 with extent
     * 10, min -8 and max 14 give 22.
     */
    public final int getWidth(int sequence, int frame) {
        TileDataLoader tiles = this.parts[this.sequences[sequence].entries[frame][0] & 0xFF];
        if (tiles.entryCount <= 0) return 0;
        // Start at the int extremes so the first piece sets both bounds.
        int minX = 2147483647;
        int maxX = -2147483648;
        for (int k = 0; k < tiles.entryCount; k++) {
            if (tiles.entries[k][0] < minX) minX = tiles.entries[k][0];
            FrameTable imageEntry = tiles.owner.images[tiles.entries[k][4]];
            short[][] entries = imageEntry.entries;
            short flags = (short) (tiles.entries[k][3] << 8);
            int col = 2;
            if ((flags & 4096) != 0) col = 3;
            if (entries[tiles.entries[k][2]][col] + tiles.entries[k][0] > maxX) maxX = entries[tiles.entries[k][2]][col] + tiles.entries[k][0];
        }
        // The result is cached on the part and truncated to short.
        tiles.width = (short) Math.abs(maxX - minX);
        return tiles.width;
    }

    /**
     * Same as getWidth on the y axis, using offset column 1 and taking the extent from column 3,
     * or from column 2 when the piece has bit 4096.
     */
    public final int getHeight(int sequence, int frame) {
        TileDataLoader tiles = this.parts[this.sequences[sequence].entries[frame][0] & 0xFF];
        if (tiles.entryCount <= 0) return 0;
        int minY = 2147483647;
        int maxY = -2147483648;
        for (int k = 0; k < tiles.entryCount; k++) {
            if (tiles.entries[k][1] < minY) minY = tiles.entries[k][1];
            FrameTable imageEntry = tiles.owner.images[tiles.entries[k][4]];
            short[][] entries = imageEntry.entries;
            short flags = (short) (tiles.entries[k][3] << 8);
            int col = 3;
            if ((flags & 4096) != 0) col = 2;
            if (entries[tiles.entries[k][2]][col] + tiles.entries[k][1] > maxY) maxY = entries[tiles.entries[k][2]][col] + tiles.entries[k][1];
        }
        tiles.height = (short) Math.abs(maxY - minY);
        return tiles.height;
    }
}
