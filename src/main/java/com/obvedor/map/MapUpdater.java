package com.obvedor.map;

/**
 * Callback used to request a map redraw.
 */
public interface MapUpdater
{
	/**call to update the map
	 */
	public void updateMap();
}
