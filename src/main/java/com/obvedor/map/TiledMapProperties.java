/*
 * Per-layer settings: the failed-tile image is on by default, cache expiry defaults to
 * Long.MAX_VALUE, and Tile uses the item id to scope its cache entries.
 */
package com.obvedor.map;

public class TiledMapProperties {
	
	private boolean failedTile=true;
	private long tileCacheExpireTime=Long.MAX_VALUE;
	private String itemId="";
	public long getTileCacheExpireTime() {
		return tileCacheExpireTime;
	}
	public void setTileCacheExpireTime(long tileCacheExpireTime) {
		this.tileCacheExpireTime = tileCacheExpireTime;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setFailedTile(boolean failedTile) {
		this.failedTile = failedTile;
	}
	
	public boolean isFailedTile() {
		return failedTile;
	}
	
}
