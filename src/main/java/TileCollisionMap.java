/**
 * Answers collision queries for one 8x8 tile from an 8-byte array, where byte i holds a column
 * height code in its high nibble and a row width code in its low nibble. setData or copyFrom load
 * the array, two mirror flags and an angle byte. The probe methods then wrap a position into 0..7,
 * mirror the index, decode the code and mirror the result. rotateAngle turns the angle byte into
 * degrees facing the mover, and the two isBlocked methods combine codes with a mover angle into a
 * flag.
 */
public final class TileCollisionMap
{
    /**
     * Shared eight-entry default, so a map that was built but never given data still reads indexes
     * 0..7 without leaving the array.
     */
    private static byte[] emptyBytes;
    private boolean flipX;
    private boolean flipY;
    private byte[] data;
    public boolean hasData;
    private int angleByte;
    private boolean isFull;
    
    public TileCollisionMap() {
        super();
        this.data = TileCollisionMap.emptyBytes;
    }
    
    /**
     * Keeps the caller's array by reference, not a copy, so later writes to it show through.
     * Example: angleByte -1 becomes 255 and sets isFull, and -128 becomes 128.
     */
    public final void setData(final byte[] data, final boolean flipX, final boolean flipY, int angleByte, final boolean hasData) {
        this.data = data;
        this.flipX = flipX;
        this.flipY = flipY;
        if (angleByte < 0) {
            angleByte += 256;
        }
        this.angleByte = angleByte;
        if (this.angleByte == 255) {
            this.isFull = true;
        }
        else {
            this.isFull = false;
        }
        this.hasData = hasData;
    }
    
    /**
     * Shares the source's array; its angle is already 0..255, so the wrap in setData leaves it
     * unchanged.
     */
    public final void copyFrom(final TileCollisionMap tileCollisionMap) {
        this.setData(tileCollisionMap.data, tileCollisionMap.flipX, tileCollisionMap.flipY, tileCollisionMap.angleByte, tileCollisionMap.hasData);
    }
    
    /**
     * Code 0 returns -1 and code 8 returns 0, both before any flip. Codes 1..7 are used as they
     * are, and 9..15 become 15 minus the code. Example: x = -3 wraps to 5, flipX reads column 2,
     * code 10 gives 5, and flipY then gives 2.
     */
    public final int probeHigh(int x) {
        // Adds 8 until the value is non-negative, so any int maps to its position modulo 8.
        while (x < 0) {
            x += 8;
        }
        int column = x % 8;
        if (this.flipX) {
            column = 7 - column;
        }
        final int heightCode = (this.data[column] & 0xF0) >> 4;
        int height = 0;
        if (heightCode == 8) {
            return 0;
        }
        else if (heightCode == 0) {
            return -1;
        }
        else if (heightCode < 8) {
            height = heightCode;
        }
        else if (heightCode > 8) {
            height = 15 - heightCode;
        }
        if (this.flipY) {
            return 7 - height;
        }
        return height;
    }
    
    /**
     * Same decoding as probeHigh, applied to the low nibble of row y; here flipY mirrors the row
     * and flipX mirrors the result.
     */
    public final int probeLow(int y) {
        while (y < 0) {
            y += 8;
        }
        int row = y % 8;
        if (this.flipY) {
            row = 7 - row;
        }
        final int widthCode = this.data[row] & 0xF;
        int width = 0;
        if (widthCode == 8) {
            return 0;
        }
        else if (widthCode == 0) {
            return -1;
        }
        else if (widthCode < 8) {
            width = widthCode;
        }
        else if (widthCode > 8) {
            width = 15 - widthCode;
        }
        if (this.flipX) {
            return 7 - width;
        }
        return width;
    }
    
    /**
     * Returns the width code itself: 8 and 0 come back unchanged, and any other code comes back as
     * is, or as 7 minus it under flipX. Codes above 8 are not remapped. Example: code 3 with flipX
     * gives 4.
     */
    public final int probeLowRaw(int y) {
        while (y < 0) {
            y += 8;
        }
        int row = y % 8;
        if (this.flipY) {
            row = 7 - row;
        }
        final int widthCode = this.data[row] & 0xF;
        if (widthCode == 8) {
            return widthCode;
        }
        if (widthCode == 0) {
            return widthCode;
        }
        if (this.flipX) {
            return 7 - widthCode;
        }
        return widthCode;
    }
    
    /**
     * Column counterpart of probeLowRaw, with flipX mirroring the column and flipY mirroring the
     * code.
     */
    public final int probeHighRaw(int x) {
        while (x < 0) {
            x += 8;
        }
        int column = x % 8;
        if (this.flipX) {
            column = 7 - column;
        }
        final int heightCode = (this.data[column] & 0xF0) >> 4;
        if (heightCode == 8) {
            return heightCode;
        }
        if (heightCode == 0) {
            return heightCode;
        }
        if (this.flipY) {
            return 7 - heightCode;
        }
        return heightCode;
    }
    
    /**
     * A full tile returns the mover's own angle. Otherwise it returns the tile angle in degrees,
     * or that angle plus 180, whichever lies within 90 of moverAngle. Example: byte 32 gives 45,
     * flipX makes 135, and flipY makes -135, then 225. Against moverAngle 30 the gap of 195 folds
     * to 165, which is above 90, so 45 is returned. A zero angle skips both flips.
     */
    public final int rotateAngle(final int moverAngle) {
        if (this.isFull) {
            return moverAngle;
        }
        int angle = this.angleByte * 360 / 256;
        if (angle != 0) {
            if (this.flipX) {
                angle = (180 - angle + 360) % 360;
            }
            if (this.flipY) {
                angle = -angle;
            }
            angle += 360;
            angle %= 360;
        }
        int diff;
        // Folds the gap into 0..180, so 350 against 10 counts as 20.
        if ((diff = Math.abs(moverAngle - angle)) > 180) {
            diff = 360 - diff;
        }
        if (diff > 90) {
            angle += 180;
            angle %= 360;
        }
        return angle;
    }
    
    /**
     * A width code above 8 sets the flag, codes 1..7 leave it clear, and flipX inverts the flag at
     * the end. For code 8 or 0 it scans the eight rows from this one with wrap-around, and the
     * first code other than 0 or 8 decides. If no such row exists, angles 46..134 return true and
     * 226..314 return false at once, skipping the flipX inversion.
     */
    public final boolean isBlockedSide(int y, final int angle) {
        boolean blocked = false;
        while (y < 0) {
            y += 8;
        }
        int row = y % 8;
        if (this.flipY) {
            row = 7 - row;
        }
        final int widthCode = this.data[row] & 0xF;
        if (widthCode > 8) {
            blocked = true;
        }
        else if (widthCode == 8 || widthCode == 0) {
            boolean noPartialRow = true;
            int i = 0;
            while (i < 8) {
                final int otherCode = this.data[(row + i) % 8] & 0xF;
                if (otherCode > 0) {
                    if (otherCode > 8) {
                        blocked = true;
                        noPartialRow = false;
                        break;
                    }
                    if (otherCode < 8) {
                        noPartialRow = false;
                        break;
                    }
                }
                ++i;
            }
            if (noPartialRow) {
                if (angle > 45 && angle < 135) {
                    return true;
                }
                if (angle > 225 && angle < 315) {
                    return false;
                }
            }
        }
        if (this.flipX) {
            return !blocked;
        }
        return blocked;
    }
    
    /**
     * Column counterpart of isBlockedSide on the high nibble. Only code 8, not 0, starts the scan.
     * The windows are 136..224 for true and below 45 or above 315 for false, and flipY inverts the
     * flag.
     */
    public final boolean isBlockedVertical(int x, final int angle) {
        boolean blocked = false;
        while (x < 0) {
            x += 8;
        }
        int column = x % 8;
        if (this.flipX) {
            column = 7 - column;
        }
        final int heightCode = (this.data[column] & 0xF0) >> 4;
        if (heightCode > 8) {
            blocked = true;
        }
        else if (heightCode == 8) {
            boolean noPartialColumn = true;
            int i = 0;
            while (i < 8) {
                final int otherCode = (this.data[(column + i) % 8] & 0xF0) >> 4;
                if (otherCode == 0) {
                    ++i;
                }
                else {
                    if (otherCode > 8) {
                        blocked = true;
                        noPartialColumn = false;
                        break;
                    }
                    if (otherCode < 8) {
                        noPartialColumn = false;
                        break;
                    }
                    ++i;
                }
            }
            if (noPartialColumn) {
                if (angle > 135 && angle < 225) {
                    return true;
                }
                if (angle < 45 || angle > 315) {
                    return false;
                }
            }
        }
        if (this.flipY) {
            return !blocked;
        }
        return blocked;
    }
    
    static {
        TileCollisionMap.emptyBytes = new byte[8];
    }
}
