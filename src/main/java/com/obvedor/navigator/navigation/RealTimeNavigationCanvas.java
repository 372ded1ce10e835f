package com.obvedor.navigator.navigation;

import android.content.Context;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.Config;
import com.obvedor.map.GeoLocation;
import com.obvedor.navigator.gps.GPSLocationData;
import com.obvedor.navigator.gps.GPSLocationUpdateListener;
import com.obvedor.navigator.navigation.audio.AudioController;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.data.RouteGPSData;
import com.obvedor.navigator.util.FileSaverGPSRoute;

import java.util.ArrayList;
import java.util.List;

/**
 * The live navigation view, driven by GPS fixes. Off the route for longer than CommonSettings'
 * recalculation interval, it asks NavigationManager for a new route from where the car is.
 */
public class RealTimeNavigationCanvas extends NavigationCanvas implements GPSLocationUpdateListener, RecalculationListener {

	/**
	 * Set on each fix; null until the first one arrives.
	 */
	private GPSLocationData gpsData;
	/** Time of the first fix off the route, 0 while on it. */
	private long offRouteSince = 0;
	private boolean refreshed = false;

	public RealTimeNavigationCanvas(Context context, int width, int height, TurnViewCanvas turnViewCanvas, TopHudCanvas topHudCanvas,
			BottomHudCanvas bottomHudCanvas, RouteOverViewCanvas routeOverViewCanvas) {
		super(context, width, height, turnViewCanvas, topHudCanvas, bottomHudCanvas, routeOverViewCanvas);
	}

	@Override
	public void locationChanged(GPSLocationData locData) {
		gpsData = locData;
		NavigationManager.getInstance().addToGpsList(locData);
		RouteGPSData route = FileSaverGPSRoute.getInstance().getCurrentRoute();
		GeoLocation last = route.getLastPoint();
		// A fix joins the saved route only when the route has no point yet or the fix is at least
		// MINIMUM_DISTANCE_COVER from the last one, so fixes taken while standing still do not
		// pile up.
		if (last == null || distance(last, locData.getLocation()) >= Config.MINIMUM_DISTANCE_COVER) {
			route.insertRoutePoint(locData.getLocation());
		}
		double offRoute = updatePosition(locData.getLocation(), locData.getBearing(), locData.getSpeed(), locData.getTime());
		// Reaching the destination or coming back within the recalculating distance clears the
		// timer, so the interval always counts from the latest departure from the route.
		if (destinationReached || offRoute <= CommonSettings.getInstance().getRecalculating()) {
			offRouteSince = 0;
		} else if (offRouteSince == 0) {
			// The first fix off the route only starts the timer; a recalculation needs at least
			// one later fix.
			offRouteSince = locData.getTime();
		} else if (locData.getTime() - offRouteSince >= recalculationInterval() * 1000L
				&& !NavigationManager.getInstance().isRecalculateCalled()) {
			recalculate();
		}
	}

	/** Seconds off the route before a recalculation, by the distance still to go. */
	private int recalculationInterval() {
		CommonSettings settings = CommonSettings.getInstance();
		// Bands are below 10, 10 to under 30, and 30 and up, on the distance divided by 1000; e.g.
		// 15000 gives 15, the middle band.
		double km = NavigationItem.getInstance().getDestDistance() / 1000;
		if (km < 10) {
			return settings.getRecalculateIntBelow_10KM();
		}
		return km < 30 ? settings.getRecalculateInt_10KM_TO_30KM() : settings.getRecalculateIntGreater_30KM();
	}

	/** A new route from the car through the via points still ahead to the destination. */
	private void recalculate() {
		List<GeoLocation> points = new ArrayList<GeoLocation>();
		// The car comes first and the destination last, with the via points between them in list
		// order.
		points.add(currentGeoLocation);
		for (ViaPoint via : NavigationData.getInstance().getViaPoints()) {
			// Only via points past the current segment are kept, so those already passed are not
			// driven again.
			if (via.getIndex() > segmentIndex) {
				points.add(via.getLocaion());
			}
		}
		points.add(NavigationManager.getInstance().getToLocation());
		speak(AudioController.RECALCULATE_COMMAND, 0);
		NavigationManager.getInstance().recalculateNavigation(points.toArray(new GeoLocation[points.size()]), (int) bearing, this, getContext());
	}

	@Override
	public void recalculationOccurred(boolean successful) {
		// Cleared whether or not it worked, so after a failure the wait starts over from the next
		// fix off the route instead of asking again at once.
		offRouteSince = 0;
		if (successful) {
			routeChanged();
		}
	}

	@Override
	public void GPSTimeOut(boolean isTimeOut) {
	}

	@Override
	public void showErrorMessage(String msg) {
	}

	public GPSLocationData getGPSData() {
		return gpsData;
	}

	/** True while the car is off the route and the recalculation interval runs. */
	public boolean isRecalcTimerRunning() {
		// Relies on fix times never being 0, which is the "on route" mark.
		return offRouteSince != 0;
	}

	public void setRefreshed(boolean refreshed) {
		this.refreshed = refreshed;
	}

	/** The traffic refresh has replaced the route: guidance goes on along the new one. */
	public void refreshingOccured(boolean refreshing) {
		// The route is taken up only if a refresh was marked before this call; the flag then takes
		// the new value.
		if (refreshed) {
			routeChanged();
		}
		refreshed = refreshing;
	}
}
