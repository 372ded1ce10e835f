package com.obvedor.map;

import com.obvedor.map.utils.StringUtil;

import java.io.Serializable;

/**
 * Geographic coordinates, using longitude and latitude. This means the location is defined
 * by two angles: longitude (around the polar axis) and latitude (perpendicular to the
 * polar axis).
 */
public class  GeoLocation implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The time stamp is not copied by clone and is not compared by isSameLocation.
	 */
	long time;
	private double longitude;
	private double latitude;

	/**
	 * Constructor with longitude and latitude.
	 * 
	 * @param longitude
	 * @param latitude
	 */
	public GeoLocation(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * Define the updated time
	 * 
	 * @param time
	 */
	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * Returns the time stamp
	 * 
	 * @return
	 */
	public long getTime()
	{
		return time;
	}

	/**
	 * Get the longitude.
	 * 
	 * @return
	 */
	public double getLongitude()
	{
		return longitude;
	}

	/**
	 * Set the longitude.
	 * 
	 * @param longitude
	 */
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * Get the latitude.
	 * 
	 * @return
	 */
	public double getLatitude()
	{
		return latitude;
	}

	/**
	 * Set the latitude.
	 * 
	 * @param latitude
	 */
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * Translate the geographic coordinate by delta coordinates.
	 * 
	 * @param dLon
	 * @param dLat
	 */
	public void translate(double dLon, double dLat)
	{
		this.longitude += dLon;
		this.latitude += dLat;
	}

	/**
	 * A string representation of the geographic coordinate.
	 * 
	 * @return
	 */
	public String toString()
	{
		return longitude + "," + latitude;
	}

	/**
	 * This returns the clone of the geo location.
	 */
	public GeoLocation clone()
	{
		// The copy carries only longitude and latitude; its time is 0.
		return new GeoLocation(longitude, latitude);
	}

	/**
	 * This returns whether tow locations are same or not.
	 */
	public boolean isSameLocation(GeoLocation geoLocation)
	{
		// Exact double equality, so points that differ by rounding error count as different. A
		// null argument throws a NullPointerException.
		if (geoLocation.getLatitude() == this.latitude && geoLocation.getLongitude() == this.longitude)
		{
			return true;
		}
		return false;
	}

	/**
	 * This returns the bounding box.
	 * 
	 * @return
	 */
	public BoundingBox getBBox()
	{
		// A fixed 0.1 degree margin on each side: (28, -26) gives 27.9,-26.1,28.1,-25.9.
		return new BoundingBox(this.longitude - 0.1, this.latitude - 0.1, this.longitude + 0.1, this.latitude + 0.1);
	}

	/**
	 * Get the bounding based on the buffer value.
	 * 
	 * @param buffer
	 * @return
	 */
	public BoundingBox getBBox(double buffer)
	{
		return new BoundingBox(this.longitude - buffer, this.latitude - buffer, this.longitude + buffer, this.latitude + buffer);
	}

	/**
	 * Generate geo location string.
	 * Return string format = "longitude latitude"
	 * 
	 * @return
	 */
	public String toStringWithSpace()
	{
		return longitude + " " + latitude;
	}
	
	/**
	 * Generate geo location string, rounded down to 6 decimals.
	 * Return string format = "lotitude: latitude|longitude: longitude"
	 * 
	 * @param header
	 * @return
	 */
	public String toStringWithComa(int header)
	{
		final String longStr = "longitude:";
		final String latStr = "lotitude:";
		final String seperator = "|";
		final String space = " ";
		StringBuilder locString = new StringBuilder();
		// Latitude is written first, as "lotitude: <lat>|longitude: <lon>", each rounded down to 6
		// decimals.
		locString.append(latStr).append(space).append(StringUtil.roundDownNumber(latitude, 6));
		locString.append(seperator);
		locString.append(longStr).append(space).append(StringUtil.roundDownNumber(longitude, 6));
		return locString.toString();
	}
	

}
