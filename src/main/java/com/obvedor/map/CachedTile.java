package com.obvedor.map;

import android.graphics.Bitmap;

/**
 * Class used to store the bitmaps and corresponding items.
 * 
 */
public class CachedTile {

	/**
	 * Plain mutable holder. The bitmap reference is stored as given and shared with the caller.
	 */
	private Bitmap tileImage;
	private long cachedTime;
	private String itemId;

	/**
	 * Constructor
	 * 
	 * @param tileImage
	 * @param cachedTime
	 * @param itemID
	 */
	public CachedTile(Bitmap tileImage, long cachedTime, String itemID) {
		this.tileImage = tileImage;
		this.cachedTime = cachedTime;
		this.itemId = itemID;
	}

	/**
	 * Return the Tile image.
	 */
	public Bitmap getTileImage() {
		return tileImage;
	}

	/**
	 * Set the tile image.
	 */
	public void setTileImage(Bitmap tileImage) {
		this.tileImage = tileImage;
	}

	/**
	 * Return the cached time.
	 */
	public long getCachedTime() {
		return cachedTime;
	}

	/**
	 * Set the cached time.
	 */
	public void setCachedTime(long cachedTime) {
		this.cachedTime = cachedTime;
	}

	/**
	 * Return the stored Item id.
	 * 
	 * @return
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * Set the Item id.
	 * 
	 * @param itemID
	 */
	public void setItemId(String itemID) {
		this.itemId = itemID;
	}

}
