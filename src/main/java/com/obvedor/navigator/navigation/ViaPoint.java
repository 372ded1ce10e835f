package com.obvedor.navigator.navigation;

import com.obvedor.map.GeoLocation;

/**
 * <p>
 * Provides a class where a via point on a calculated route is held.
 * 
 */
public class ViaPoint {

	
	/**
	 * Holds the via point location on map.
	 */
	private GeoLocation location;

	/**
	 * Holds the via point index.
	 */
	private int index;

	/**
	 * Public constructor.
	 * 
	 * @param loc
	 *            The location.
	 * @param ind
	 *            The index.
	 */
	public ViaPoint(GeoLocation loc, int ind){
		// Stores the location and index as given; neither is checked.
		location = loc;
		index = ind;
	}
	
	/**
	 * 
	 * @return The location.
	 */
	public GeoLocation getLocaion() {
		return location;
	}

	/**
	 * 
	 * @return The index.
	 */
	public int getIndex(){
		return index;
	}
}
