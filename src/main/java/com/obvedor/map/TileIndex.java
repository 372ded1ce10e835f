package com.obvedor.map;

/**
 * A tile's column and row, and a pixel's place inside that tile.
 */
public class TileIndex {
	private int column;
	private int row;
	/**
	 * Offset within the tile at column and row, not a position on the whole map.
	 */
	private int pixelX;
	private int pixelY;

	public TileIndex(int column, int row, int pixelX, int pixelY) {
		this.column = column;
		this.row = row;
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}
}
