/*
 * Callback interface that receives a GPS status flag and an error message.
 */
package com.obvedor.navigator.navigation;

public interface GpsSeekerListener {

	public void receiveGpsSeekingStatus(boolean gpsOn, String errorMessage);
}
