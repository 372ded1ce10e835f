package com.obvedor.map;

/**
 * This is an interface used to update the loaded tile information
 * to any class whoever rerquired this information. 
 * 
 */
public interface MapImageListener
{
	/**
	 * This method is used update the tile information which is loaded 
	 * by the mobile map service.
	 * 
	 * @param tileId
	 */
	public void tileLoaded(Tile tileId);

}
