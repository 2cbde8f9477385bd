/**
 * Holds a byte buffer that load fills with a palette and marks dirty; readInt reads four bytes
 * from it as a big-endian int.
 */
public final class TileData {

	public Bitmap image = null;
	public byte[] pixels;
	public int offset, width, height;
	
	public int readInt(int offset) {
		return ((pixels[offset] & 0xFF) << 24) | ((pixels[offset + 1] & 0xFF) << 16) | ((pixels[offset + 2] & 0xFF) << 8) | (pixels[offset + 3] & 0xFF);
	}
	
	public Palette palette;
	public boolean dirty;
	
	public void load(Palette pal) {
		int index;
		
		palette = pal;
		index = offset;
		
		// Each color takes three bytes, bits 23 to 16, 15 to 8 and 7 to 0, so 16 colors fill 48
		// bytes from offset.
		for (int i = 0; i < pal.colors.length; ++i, index += 3) {
			pixels[index] = (byte)(pal.colors[i] >> 16);
			pixels[index + 1] = (byte)(pal.colors[i] >> 8);
			pixels[index + 2] = (byte)(pal.colors[i]);
		}
		
		dirty = true;
	}
}
