/*
 * updateLocation restarts GPS updates on the main looper and arms a time-out. Each fix re-arms the
 * time-out and forwards a GPSLocationData to the listener. GPSTimeOut(true) fires when no fix
 * comes within the interval after the start or the last fix. stopListeningForUpdate cancels both.
 */
package com.obvedor.navigator.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obvedor.common.settings.Config;

/**
 * Listens to Android's GPS provider and passes each fix on; reports a time-out when no fix comes
 * within Config.GPS_TIMEOUT_INTERVAL.
 */
public class GPSManager implements LocationListener {

	private LocationManager locationManager;
	private GPSLocationUpdateListener listener;
	/**
	 * On the main looper, the same thread that delivers the fixes, so re-arming and firing the
	 * time-out never race.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable timeOut = new Runnable() {
		public void run() {
			listener.GPSTimeOut(true);
		}
	};

	public GPSManager(Activity activity, GPSLocationUpdateListener listener) {
		this.listener = listener;
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * (Re)starts the GPS updates.
	 */
	public void updateLocation() {
		// Clears any pending time-out and registration first, so only one countdown is ever armed.
		stopListeningForUpdate();
		try {
			// Zero minimum time and distance ask for every fix. A RuntimeException, such as a
			// missing location permission, goes to the listener, and no time-out is then armed.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this, Looper.getMainLooper());
			handler.postDelayed(timeOut, Config.GPS_TIMEOUT_INTERVAL);
		} catch (RuntimeException e) {
			listener.showErrorMessage(e.getMessage());
		}
	}

	public void stopListeningForUpdate() {
		handler.removeCallbacks(timeOut);
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Removing before posting restarts the countdown from this fix instead of adding a second
		// one.
		handler.removeCallbacks(timeOut);
		handler.postDelayed(timeOut, Config.GPS_TIMEOUT_INTERVAL);
		listener.locationChanged(new GPSLocationData(location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
