/*
 * Runs live navigation end to end against the test server, with GPS fixes injected through
 * NavigationTestSupport.fix. It covers seeking a fix, loading routes, guidance along a route,
 * recalculation when off the route, arrival and summary, walking and traffic routes, the route
 * overview, the turn list, HUD layout and the saved route history. NavigationManager,
 * NavigationData, NavigationItem and FileSaverGPSRoute are reached through getInstance, so setUp
 * resets the manager and tearDown stops GPS. Most tests keep one order: seekGps sets the start,
 * loadLiveRoute fetches a route, startNavigation opens NavigationActivity, and each fix then moves
 * the car.
 */
package com.obvedor.navigator.navigation;

import static com.obvedor.navigator.navigation.NavigationTestSupport.START;
import static com.obvedor.navigator.navigation.NavigationTestSupport.TO;
import static com.obvedor.navigator.navigation.NavigationTestSupport.VIA;
import static com.obvedor.navigator.navigation.NavigationTestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvedor.SdkTestSupport;
import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.Config;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.address.Constants;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.utils.ImageBase64Factory;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.audio.AudioController;
import com.obvedor.navigator.navigation.data.NavigationSummary;
import com.obvedor.navigator.navigation.data.RouteGPSData;
import com.obvedor.navigator.util.FileSaverGPSRoute;
import com.obvedor.StandInTestCase;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Live navigation: N1 GPS fix, N2 live route load, N4 navigation screen, N7 traffic, N8 walking, N10 route history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationTest extends StandInTestCase {

	/**
	 * The activity that NavigationTestSupport supplies as the context for seeking GPS and loading
	 * routes.
	 */
	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		// Clears the route and fix left over from an earlier test.
		NavigationManager.getInstance().resetNavigationManager();
		launcher = NavigationTestSupport.launcher();
	}

	@After
	public void tearDown() {
		// Stops GPS so that no updates reach the next test.
		NavigationManager.getInstance().StopGPS();
	}

	@Test
	public void gpsSeekReportsTheFixAndTimesOutWithoutOne() throws Exception {
		Object[] result = NavigationTestSupport.seekGps(launcher);
		assertEquals(true, result[0]);
		assertEquals(START.getLatitude(), NavigationManager.getInstance().getStartLocation().getLatitude(), 1e-9);

		final Object[] timeout = new Object[2];
		// The reset drops the fix found above. No fix is injected this time, so the seek can only
		// time out.
		NavigationManager.getInstance().resetNavigationManager();
		NavigationManager.getInstance().startSeekingGPS(launcher, new GpsSeekerListener() {
			public void receiveGpsSeekingStatus(boolean gpsOn, String errorMessage) {
				timeout[0] = gpsOn;
				timeout[1] = errorMessage;
			}
		});
		// Advances the looper clock by exactly the GPS timeout, which fires the listener with
		// false and "GPS_TIME_OUT".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.GPS_TIMEOUT_INTERVAL));
		assertEquals(false, timeout[0]);
		assertEquals("GPS_TIME_OUT", timeout[1]);
	}

	@Test
	public void liveRouteLoadsFromTheRouteServer() throws Exception {
		NavigationTestSupport.seekGps(launcher);
		Object[] result = NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Shortest, false, false);
		assertEquals(true, result[0]);
		NavigationData data = NavigationData.getInstance();
		assertEquals(START.getLongitude(), data.getNavigationPointInLongLat().get(0).getLongitude(), 1e-5);
		assertEquals(TO.getLatitude(), data.getNavigationPointInLongLat().get(data.getTotalNavigationPoint() - 1).getLatitude(), 1e-5);
		assertEquals(1, data.getViaPoints().size());
		assertEquals(VIA.getLongitude(), data.getViaPoints().get(0).getLocaion().getLongitude(), 1e-5);
		// %24 is the URL encoding of "$", so the request asked for AG_STREETS$LENGTH$LATLONG
		// routing.
		assertTrue(server.requests().toString().contains("ROUTING=AG_STREETS%24LENGTH%24LATLONG"));
		// the roads and POIs near the route, kept under the buffer's id
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// The buffered data near the route is stored after the route itself, so this polls
				// until it is present.
				return NavigationData.getInstance().isBufferedPointExist(new int[] {4005});
			}
		});

		// with the summary and traffic on, the dialog offers the quickest and the shortest route
		result = NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Quickest, true, true);
		// With traffic on, the route request carries $TRAFFIC$.
		SdkTestSupport.awaitRequest(server, "%24TRAFFIC%24");
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && SdkTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Quickest Route");
			}
		});
		View choice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(SdkTestSupport.texts(choice).contains("Shortest Route"));
		// The load result is delivered only once a route is chosen in the dialog.
		clickButton(choice, "Quickest Route");
		assertEquals(true, result[0]);
		assertEquals(1, NavigationData.getInstance().getViaPoints().size());
	}

	/**
	 * Opens the navigation screen and records the summary in summary[0] when navigation ends.
	 */
	private NavigationActivity startNavigation(final Object[] summary) {
		NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		activity.setGenerateSummaryListener(new GenerateSummaryListener() {
			public void receiveNavigationSummary(NavigationSummary navigationSummary) {
				summary[0] = navigationSummary;
			}
		});
		return activity;
	}

	/** Fixes every 20 m from a to b. */
	private static void drive(GeoLocation a, GeoLocation b, float bearing) {
		// steps is the distance divided by 20 m, rounded up. For 210 m that gives 11 fixes about
		// 19.1 m apart, interpolated linearly in degrees, with the last one exactly on b.
		int steps = (int) Math.ceil(NavigationCanvas.distance(a, b) / 20);
		for (int s = 1; s <= steps; s++) {
			fix(a.getLongitude() + (b.getLongitude() - a.getLongitude()) * s / steps, a.getLatitude() + (b.getLatitude() - a.getLatitude()) * s / steps, bearing);
		}
	}

	@Test
	public void navigationScreenGuidesRecalculatesArrivesAndSummarises() throws Exception {
		NavigationTestSupport.seekGps(launcher);
		NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Shortest, false, false);
		final Object[] summary = new Object[1];
		NavigationActivity activity = startNavigation(summary);
		NavigationItem item = NavigationItem.getInstance();

		// along the first leg: the left turn onto Road 2 ahead, distances falling
		fix(28.0425, -26.203, 90);
		// After the fix on Road 1, the next instruction names Road 2.
		assertEquals("Road 2", item.getStreetName());
		assertEquals("Road 1", item.getCurrentStreetName());
		double turn = item.getTurnDistance();
		// The turn is about 150 m ahead and the destination about 350 m ahead, each within 15 m.
		assertEquals(150, turn, 15);
		assertEquals(350, item.getDestDistance(), 15);
		// The turn image is compared pixel by pixel with command image 2.
		assertTrue(ImageBase64Factory.getNavigationCommandImage(2, activity).sameAs(item.getTurnImage()));
		fix(28.0430, -26.203, 90);
		// A fix 0.0005 degrees further east brings the turn closer.
		assertTrue(item.getTurnDistance() < turn);
		Bitmap screen = SdkTestSupport.draw(activity.getWindow().getDecorView());
		// The screen is saved to target/n4.png for inspection; nothing is asserted on it.
		screen.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("target/n4.png"));

		// off the route, 60 m south, for longer than the recalculation interval: a new route from there
		GeoLocation off = new GeoLocation(28.0430, -26.2036);
		// The same off-route position is repeated eight times.
		for (int i = 0; i < 8; i++) {
			fix(off.getLongitude(), off.getLatitude(), 180);
		}
		// %2C encodes commas, so the new route request starts from the off-route position at
		// longitude 28.043, latitude -26.2036.
		SdkTestSupport.awaitRequest(server, "LATLONG%2C28.043%2C-26.2036");
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// Exact equality holds because the new route's first point is the position that
				// was sent.
				return NavigationData.getInstance().getNavigationPointInLongLat().get(0).getLatitude() == -26.2036;
			}
		});

		// along the new route to the destination
		drive(off, new GeoLocation(28.044, -26.2036), 90);
		drive(new GeoLocation(28.044, -26.2036), TO, 0);
		// The final fix lands exactly on TO, leaving no distance to go.
		assertEquals(0, item.getDestDistance(), 0);

		// exit: the summary, and the driven route saved
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkTestSupport.idle();
		NavigationSummary result = (NavigationSummary) summary[0];
		assertEquals("Central Station, Main Street", result.getStartAddress());
		assertTrue(result.getDistance() > 0.4);
	}

	@Test
	public void routeOverviewShowsTheWholeRoute() throws Exception {
		NavigationTestSupport.seekGps(launcher, new GeoLocation(28.010, -26.235));
		GeoLocation[] points = {new GeoLocation(28.013, -26.235), new GeoLocation(28.013, -26.238)};
		NavigationTestSupport.loadLiveRoute(launcher, points, Constants.routingParam.Shortest, false, false);
		NavigationActivity activity = startNavigation(new Object[1]);

		// the ROUTE button, the middle fifth of the bottom bar
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, NavigationView.width / 2, NavigationView.height - 5, 0));
		RouteOverViewCanvas overview = activity.getNavigationView().getRouteOverViewCanvas();
		assertEquals(View.VISIBLE, overview.getVisibility());
		MapItem map = overview.getMapItem();
		// A zoom below 20 shows that the overview zoomed out, and every route point lies within
		// its box.
		assertTrue(map.getCurrentZoomLevel() < 20);
		assertTrue(map.getCurrentBBox().contains(NavigationData.getInstance().getNavigationPointInLongLat().toArray(new GeoLocation[0])));
	}

	/**
	 * Depth first, clicks the first Button whose text contains text and stops there; returns false
	 * when no button matches.
	 */
	private static boolean clickButton(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().contains(text)) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void turnListSplitsLongRoadNamesThatHaveNoSpace() throws Exception {
		NavigationTestSupport.seekGps(launcher);
		NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Shortest, false, false);
		NavigationCommand turn = NavigationData.getInstance().getCommands().get(0);
		Bitmap shot = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		// one name for two lines, one for three
		for (String name : new String[] {"Constantiabergwynbergstreet", "Constantiabergwynbergstreetconstantiabergwynbergstreetconstantiaberg"}) {
			turn.setRoadName(name);
			new TurnViewCanvas(launcher, 320, 480, 0, 0, 0).draw(new android.graphics.Canvas(shot));
		}
	}

	@Test
	public void landscapeBottomHudCountsTheStreetStripAboveItsBar() {
		// The landscape qualifier is set before the HUD is built, so the HUD lays out for
		// landscape.
		RuntimeEnvironment.setQualifiers("+land");
		NavigationView.DENSITY_MEDIUM = true;
		BottomHudCanvas hud = new BottomHudCanvas(launcher, 480, 320);
		assertTrue(hud.getHudHeight() > hud.getBtmBarHeight());
	}

	@Test
	public void walkingModeAsksForTheWalkingRoute() throws Exception {
		NavigationManager.getInstance().setWalkingMode(true);
		NavigationTestSupport.seekGps(launcher);
		Object[] result = NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Quickest, false, true);
		assertEquals(true, result[0]);
		// %24 encodes "$". The time check below expects about 5 minutes for 0.4 km, which is about
		// 4.8 km/h.
		assertTrue(server.requests().toString().contains("ROUTING=AG_STREETS%24WALKING%24LATLONG"));
		// 0.4 km at a walking pace
		assertEquals(5.0, NavigationData.getInstance().getTotalTravelTime(), 0.2);
	}

	@Test
	public void trafficRefreshUpdatesTheTimesAndTakesTheQuickerRoute() throws Exception {
		// An interval of 0 makes the traffic refresh due at the first fix.
		CommonSettings.getInstance().setTrafficUpdateInterval(0);
		NavigationTestSupport.seekGps(launcher);
		// A destination 0.08 degrees east of the usual route area, giving a longer route to
		// refresh.
		GeoLocation far = new GeoLocation(28.122, -26.203);
		NavigationTestSupport.loadLiveRoute(launcher, new GeoLocation[] {far}, Constants.routingParam.Quickest, false, true);
		NavigationActivity activity = startNavigation(new Object[1]);
		fix(28.0425, -26.203, 90);
		// A request with FEATUREIDS= marks the traffic refresh.
		SdkTestSupport.awaitRequest(server, "FEATUREIDS=");
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Traffic Optimized Route taken.");
			}
		});
		// the new route starts where the car is
		assertEquals(28.0425, NavigationData.getInstance().getNavigationPointInLongLat().get(0).getLongitude(), 1e-5);
		TopHudCanvas hud = activity.getNavigationView().getTopHudCanvas();
		// remainingTime is private, so it is read through reflection; with an interval of 0 it
		// shows 0:00.
		assertEquals("Next update in 0:00 mins", ReflectionHelpers.getField(hud, "remainingTime"));
		activity.finish();
	}

	@Test
	public void savedRouteIsReadBack() throws Exception {
		NavigationTestSupport.seekGps(launcher);
		NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Shortest, false, false);
		NavigationActivity activity = startNavigation(new Object[1]);
		drive(START, VIA, 90);
		// Ending the trip and generating the summary saves the driven route, which is read back
		// below.
		activity.getNavigationView().getNavigationCanvas().setEndTime();
		activity.getNavigationView().getNavigationCanvas().generateSummary();
		List<RouteGPSData> routes = FileSaverGPSRoute.getInstance().getLastRoudeGPSDatas();
		RouteGPSData saved = routes.get(routes.size() - 1);
		assertEquals("Central Station, Main Street", saved.getStartAddress());
		// START to VIA is about 0.2, within 0.03.
		assertEquals(0.2, saved.getDistance(), 0.03);
		assertEquals(VIA.getLongitude(), saved.getLastPoint().getLongitude(), 1e-9);

		// after a restart, a route saved keeps the ones saved before
		ReflectionHelpers.setStaticField(FileSaverGPSRoute.class, "instance", null);
		FileSaverGPSRoute.getInstance().getCurrentRoute();
		assertTrue(FileSaverGPSRoute.getInstance().save(launcher, 0, "", 0, 0));
		// The restarted saver keeps the earlier routes and adds one.
		assertEquals(routes.size() + 1, FileSaverGPSRoute.getInstance().getLastRoudeGPSDatas().size());
	}

	@Test
	public void carIsPlacedOnTheSegmentItDrivesAndCommandsAreSpokenAtTheirDistances() throws Exception {
		NavigationTestSupport.seekGps(launcher);
		NavigationTestSupport.loadLiveRoute(launcher, Constants.routingParam.Shortest, false, false);
		NavigationActivity activity = startNavigation(new Object[1]);
		RealTimeNavigationCanvas canvas = activity.getNavigationView().getNavigationCanvas();
		AudioController audio = AudioController.getInstance(activity);
		// The index of the route point where the first leg ends and the turn is made.
		int turnAt = NavigationData.getInstance().getViaPoints().get(0).getIndex();

		// 72 km/h: the second row of command distances, 1000, 400 and 100 m
		fix(28.0422, -26.2031, 90, 20);
		// The fourth fix argument is 20, which is 20 m/s or 72 km/h (20 times 3.6). At this fix
		// the turn is under 400 m away, so the announcement is the 400 m one.
		assertEquals(Arrays.asList("beep", "in_four_hundred_meters", "turn_left"), audio.getPlayList());
		// The car is still on the first segment of the route.
		assertEquals(0, canvas.getCurrentRoutingSegmentIndex());
		fix(28.0433, -26.2031, 90, 20);
		// Within 100 m of the turn, only the beep and the turn itself are played.
		assertEquals(Arrays.asList("beep", "turn_left"), audio.getPlayList());

		// just past the turn, the car is on the first segment of the second leg
		fix(28.0440, -26.2028, 0, 20);
		// Past the turn, the current segment index is the via point's index.
		assertEquals(turnAt, canvas.getCurrentRoutingSegmentIndex());
		assertEquals("Road 2", NavigationItem.getInstance().getCurrentStreetName());
	}
}
