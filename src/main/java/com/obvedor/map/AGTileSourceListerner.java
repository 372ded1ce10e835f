package com.obvedor.map;

import com.obvedor.map.overlayitem.MapItem;

/**
 * In mobile maps, we might need diff tiles urls based on the client specific needs.
 * Each time we will get the tile url from
 * these functions. 
 * This parameters provide a way to create a custom implementation of the tile url.
 * 
 */
public interface AGTileSourceListerner {
	/**
	 * This function provide the url which is used to download the tiles.
	 * 
	 * @param zoomLevel
	 * @param row
	 * @param column
	 * @param mapType
	 * @param tileSize
	 * @return with the different parameters, this return the tile url.
	 */
	public String generateUrl(int zoomLevel,int row,int column,MapItem.MAP_TYPE_ENUM mapType,int tileSize);

}
