/*
 * Serializable record of a generated route: addresses, location labels, distance, duration, start
 * date and time, and an ordered list of GeoLocations. The constructor fills sentinel values: empty
 * strings, -1 for distance and start time, 0 for duration. Most string getters turn an empty value
 * back into null, so callers should treat null as unset.
 */
package com.obvedor.navigator.navigation.data;

import com.obvedor.map.GeoLocation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the generated route details.
 */
public class RouteGPSData implements Serializable {

    /**
     * Unlike the other string getters, this returns the stored value as is, including "" when
     * unset.
     */
    public String getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(String currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    private String startLocation;
    private String toLocation;
    

    private double duration;



	private String startAddress;
	private String endAddress;
	private double distance;
	private String currentTimeMillis;
	private String startDate;
	private long startTime;

	/**
	 * Returns the internal list itself, so changes made by the caller affect this route.
	 */
	public ArrayList<GeoLocation> getRoutePoints() {
		return routePoint;
	}

	private ArrayList<GeoLocation> routePoint;

	public RouteGPSData() {
		startLocation = "";
		toLocation = "";
		startAddress = "";
		endAddress = "";
		distance = -1;
		routePoint = new ArrayList<GeoLocation>();
		currentTimeMillis = "";
		startDate = "";
		startTime = -1;
		duration = 0;

	}

	/**
	 * Null points are skipped, so the list and getLastPoint never contain null entries from this
	 * method.
	 */
	public void insertRoutePoint(GeoLocation point) {
		if (point != null) {
			routePoint.add(point);
		}
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public void setToLocation(String toLocation) {
		this.toLocation = toLocation;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * Returns the most recently inserted point, or null when no point has been added.
	 */
	public GeoLocation getLastPoint() {
		if (routePoint.size() > 0) {
			return routePoint.get(routePoint.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * Setting "" reads back as null here. Setting null makes length() throw, so setters should
	 * receive non-null strings.
	 */
	public String getStartLocation() {
		if (startLocation.length() > 0) {
			return startLocation;
		} else {
			return null;
		}
	}

	public String getToLocation() {
		if (toLocation.length() > 0) {
			return toLocation;
		} else {
			return null;
		}
	}

	public String getStartAddress() {
		if (startAddress.length() > 0) {
			return startAddress;
		} else {
			return null;
		}
	}

	public String getEndAddress() {
		if (endAddress.length() > 0) {
			return endAddress;
		} else {
			return null;
		}
	}

	/**
	 * -1 from the constructor means the distance was never set.
	 */
	public double getDistance() {

		return distance;
	}

	public String getStartDate() {
		if (startDate.length() > 0) {
			return startDate;
		} else {
			return null;
		}
	}

	/**
	 * -1 from the constructor means the start time was never set.
	 */
	public long getStartTime() {

		return startTime;
	}

	public double getDuration() {

		return duration;
	}

}
