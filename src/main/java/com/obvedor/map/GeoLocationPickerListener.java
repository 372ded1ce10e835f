package com.obvedor.map;

/**
 * This is a listener interface used to get the geolocation information which is 
 * selected, at run time.
 * 
 */
public interface GeoLocationPickerListener
{
	/**
	 * Returns the current geo location object and 
	 * its corresponding address.
	 * 
	 * @param location
	 * @param address
	 */
	public void geoLocationPicked(GeoLocation location, String address);
}
