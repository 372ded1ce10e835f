package com.obvedor.navigator.gps;

public interface GPSLocationUpdateListener {

	/**
	 * A new GPS fix.
	 */
	public void locationChanged(GPSLocationData locData);

	/**
	 * No fix came within Config.GPS_TIMEOUT_INTERVAL.
	 */
	public void GPSTimeOut(boolean isTimeOut);

	/**
	 * Gets the message of an exception raised while starting the updates.
	 */
	public void showErrorMessage(String msg);
}
