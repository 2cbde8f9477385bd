/** A palette: the RGB colors that TileData.load writes into its image data. */
public final class Palette {
	public int[] colors;
}
