package com.obvedor.navigator.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.address.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers for the navigation jobs: GPS fixes from Robolectric's LocationManager and route loads. */
public class NavigationTestSupport {

	/** A route east from START to VIA, where it turns left, then north to TO: about 200 m a leg. */
	public static final GeoLocation START = new GeoLocation(28.042, -26.203);
	public static final GeoLocation VIA = new GeoLocation(28.044, -26.203);
	public static final GeoLocation TO = new GeoLocation(28.044, -26.201);

	public static long time = 1000000;

	public static Activity launcher() {
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Sends a GPS fix at 10 m/s, a second after the last one, and runs what it posts. */
	public static void fix(double longitude, double latitude, float bearing) {
		fix(longitude, latitude, bearing, 10);
	}

	public static void fix(double longitude, double latitude, float bearing, float speed) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(longitude);
		location.setLatitude(latitude);
		location.setBearing(bearing);
		location.setSpeed(speed);
		location.setAccuracy(5);
		location.setTime(time += 1000);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		SdkTestSupport.idle();
	}

	/** Seeks GPS with a fix at START. */
	public static Object[] seekGps(Activity activity) throws Exception {
		return seekGps(activity, START);
	}

	/** Seeks GPS with a fix at the location. */
	public static Object[] seekGps(Activity activity, GeoLocation at) throws Exception {
		final Object[] result = new Object[2];
		NavigationManager.getInstance().startSeekingGPS(activity, new GpsSeekerListener() {
			public void receiveGpsSeekingStatus(boolean gpsOn, String errorMessage) {
				result[0] = gpsOn;
				result[1] = errorMessage;
			}
		});
		fix(at.getLongitude(), at.getLatitude(), 90);
		return result;
	}

	/** Loads a live route through the Plus load method, as an app calls it, and waits for its status. */
	public static Object[] loadLiveRoute(Activity activity, Constants.routingParam route, boolean showSummary, boolean trafficOn) throws Exception {
		return loadLiveRoute(activity, new GeoLocation[] {VIA, TO}, route, showSummary, trafficOn);
	}

	public static Object[] loadLiveRoute(Activity activity, GeoLocation[] points, Constants.routingParam route, boolean showSummary, boolean trafficOn) throws Exception {
		final Object[] result = new Object[2];
		NavigationManager manager = NavigationManager.getInstance();
		manager.getRealTimeMethod().invoke(manager, activity, points, new NavigationListener() {
			public void receiveNavigationDataLoadingStatus(boolean successful, String errorMessage) {
				result[0] = successful;
				result[1] = errorMessage;
			}
		}, route, showSummary, trafficOn, null);
		if (!showSummary) {
			SdkTestSupport.await(result);
		}
		return result;
	}
}
