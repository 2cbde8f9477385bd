public final class TileCollisionMap
{
    private static byte[] emptyBytes;
    private boolean flipHigh;
    private boolean flipLow;
    private byte[] data;
    public boolean hasData;
    private int angleByte;
    private boolean isFull;
    
    public TileCollisionMap() {
        super();
        this.data = TileCollisionMap.emptyBytes;
    }
    
    public final void setData(final byte[] data, final boolean flipHigh, final boolean flipLow, int angleByte, final boolean hasData) {
        this.data = data;
        this.flipHigh = flipHigh;
        this.flipLow = flipLow;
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
    
    public final void copyFrom(final TileCollisionMap tileCollisionMap) {
        this.setData(tileCollisionMap.data, tileCollisionMap.flipHigh, tileCollisionMap.flipLow, tileCollisionMap.angleByte, tileCollisionMap.hasData);
    }
    
    public final int probeHigh(int n) {
        while (n < 0) {
            n += 8;
        }
        int n2 = n % 8;
        if (this.flipHigh) {
            n2 = 7 - n2;
        }
        final int n3 = (this.data[n2] & 0xF0) >> 4;
        n = 0;
        if (n3 == 8) {
            return 0;
        }
        else if (n3 == 0) {
            return -1;
        }
        else if (n3 < 8) {
            n = n3;
        }
        else if (n3 > 8) {
            n = 15 - n3;
        }
        if (this.flipLow) {
            return 7 - n;
        }
        return n;
    }
    
    public final int probeLow(int n) {
        while (n < 0) {
            n += 8;
        }
        int n2 = n % 8;
        if (this.flipLow) {
            n2 = 7 - n2;
        }
        final int n3 = this.data[n2] & 0xF;
        n = 0;
        if (n3 == 8) {
            return 0;
        }
        else if (n3 == 0) {
            return -1;
        }
        else if (n3 < 8) {
            n = n3;
        }
        else if (n3 > 8) {
            n = 15 - n3;
        }
        if (this.flipHigh) {
            return 7 - n;
        }
        return n;
    }
    
    public final int probeLowRaw(int n) {
        while (n < 0) {
            n += 8;
        }
        int n2 = n % 8;
        if (this.flipLow) {
            n2 = 7 - n2;
        }
        final int n3 = this.data[n2] & 0xF;
        if (n3 == 8) {
            return n3;
        }
        if (n3 == 0) {
            return n3;
        }
        if (this.flipHigh) {
            return 7 - n3;
        }
        return n3;
    }
    
    public final int probeHighRaw(int n) {
        while (n < 0) {
            n += 8;
        }
        int n2 = n % 8;
        if (this.flipHigh) {
            n2 = 7 - n2;
        }
        final int n3 = (this.data[n2] & 0xF0) >> 4;
        if (n3 == 8) {
            return n3;
        }
        if (n3 == 0) {
            return n3;
        }
        if (this.flipLow) {
            return 7 - n3;
        }
        return n3;
    }
    
    public final int rotateAngle(final int n) {
        if (this.isFull) {
            return n;
        }
        int angleByte = this.angleByte * 360 / 256;
        if (angleByte != 0) {
            if (this.flipHigh) {
                angleByte = (180 - angleByte + 360) % 360;
            }
            if (this.flipLow) {
                angleByte = -angleByte;
            }
            angleByte += 360;
            angleByte %= 360;
        }
        int abs;
        if ((abs = Math.abs(n - angleByte)) > 180) {
            abs = 360 - abs;
        }
        if (abs > 90) {
            angleByte += 180;
            angleByte %= 360;
        }
        return angleByte;
    }
    
    public final boolean isBlockedSide(int n, final int n2) {
        boolean b = false;
        while (n < 0) {
            n += 8;
        }
        int n3 = n % 8;
        if (this.flipLow) {
            n3 = 7 - n3;
        }
        final int n4 = this.data[n3] & 0xF;
        if (n4 > 8) {
            b = true;
        }
        else if (n4 == 8 || n4 == 0) {
            boolean b2 = true;
            int i = 0;
            while (i < 8) {
                final int n5 = this.data[(n3 + i) % 8] & 0xF;
                if (n5 > 0) {
                    if (n5 > 8) {
                        b = true;
                        b2 = false;
                        break;
                    }
                    if (n5 < 8) {
                        b2 = false;
                        break;
                    }
                }
                ++i;
            }
            if (b2) {
                if (n2 > 45 && n2 < 135) {
                    return true;
                }
                if (n2 > 225 && n2 < 315) {
                    return false;
                }
            }
        }
        if (this.flipHigh) {
            return !b;
        }
        return b;
    }
    
    public final boolean isBlockedVertical(int n, final int n2) {
        boolean b = false;
        while (n < 0) {
            n += 8;
        }
        int n3 = n % 8;
        if (this.flipHigh) {
            n3 = 7 - n3;
        }
        final int n4 = (this.data[n3] & 0xF0) >> 4;
        if (n4 > 8) {
            b = true;
        }
        else if (n4 == 8) {
            boolean b2 = true;
            int i = 0;
            while (i < 8) {
                final int n5 = (this.data[(n3 + i) % 8] & 0xF0) >> 4;
                if (n5 == 0) {
                    ++i;
                }
                else {
                    if (n5 > 8) {
                        b = true;
                        b2 = false;
                        break;
                    }
                    if (n5 < 8) {
                        b2 = false;
                        break;
                    }
                    ++i;
                }
            }
            if (b2) {
                if (n2 > 135 && n2 < 225) {
                    return true;
                }
                if (n2 < 45 || n2 > 315) {
                    return false;
                }
            }
        }
        if (this.flipLow) {
            return !b;
        }
        return b;
    }
    
    static {
        TileCollisionMap.emptyBytes = new byte[8];
    }
}
