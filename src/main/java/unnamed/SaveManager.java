package unnamed;

/** The collision grid of the current map: 16-px tiles, 3 solid, 4 blocks only downward. */
public final class SaveManager
{
	public static int tileWidth = 16;
	public static int tileHeight = 16;
	// tiles[row][col]
	public static int[][] tiles;
	// set while a screen-wide spell runs
	public static boolean spellActive = false;

	public static int getTileWidth()
	{
		return tileWidth;
	}

	public static int getTileHeight()
	{
		return tileHeight;
	}

	// outside the map counts as solid
	public static byte getTile(int col, int row)
	{
		if (tiles == null || row < 0 || row >= tiles.length || col < 0 || col >= tiles[row].length) {
			return 3;
		}
		return (byte) tiles[row][col];
	}
}
