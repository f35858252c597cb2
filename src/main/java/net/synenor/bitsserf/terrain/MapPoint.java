package net.synenor.bitsserf.terrain;

/**
 * @class MapPoint
 *
 */
public final class MapPoint {
	/**
	 * Plain mutable holder. flags is not set by the constructor and starts at 0.
	 */
	public int id;
	public int x, y;
	public int width, height;
	public int flags;
	/** The tile regions of the upper and lower triangle, set by TerrainMap.generate. */
	public int upperTile, lowerTile;

	/**
	 * @param id - id of the point
	 * @param x - point x
	 * @param y - point y
	 * @param width - point width
	 * @param height - point height
	 */
	public MapPoint(int id, int x, int y, int width, int height)
			 {
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
