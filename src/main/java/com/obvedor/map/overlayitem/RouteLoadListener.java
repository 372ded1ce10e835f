package com.obvedor.map.overlayitem;

/**
 * Route load interface
 * 
 */
public interface RouteLoadListener {

	/**
	 * Listen for route availability. 
	 * 
	 * @param isLoaded - Receive a boolean to check if route has been loaded.
	 * @param errMsg - Route loading error message.
	 */
	public void routeloadedStatus(boolean isLoaded, String errMsg);
}
