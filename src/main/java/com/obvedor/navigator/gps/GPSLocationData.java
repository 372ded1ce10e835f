/*
 * Copies an Android Location's values into fields at construction, so the fix keeps them as they
 * were.
 */
package com.obvedor.navigator.gps;

import android.location.Location;

import com.obvedor.map.GeoLocation;

/**
 * One GPS fix.
 */
public class GPSLocationData {

	private String providerName;
	/**
	 * As Android's Location reports them: accuracy in metres, bearing in degrees and speed in
	 * metres per second.
	 */
	private float accuracy;
	private double altitude;
	private float bearing;
	private GeoLocation location;
	private float speed;
	private long time;

	public GPSLocationData(Location fix) {
		providerName = fix.getProvider();
		accuracy = fix.getAccuracy();
		altitude = fix.getAltitude();
		bearing = fix.getBearing();
		// GeoLocation takes longitude before latitude here.
		location = new GeoLocation(fix.getLongitude(), fix.getLatitude());
		speed = fix.getSpeed();
		// Milliseconds since the epoch, UTC.
		time = fix.getTime();
	}

	public String getProviderName() {
		return providerName;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public GeoLocation getLocation() {
		return location;
	}

	public float getSpeed() {
		return speed;
	}

	public long getTime() {
		return time;
	}
}
