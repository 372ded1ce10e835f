/*
 * Checks the route features against the test server. A driving-directions request delivers its
 * nodes through a listener, and a directions reply that cannot be read is reported as a failure. A
 * RouteDisplayItem added to a map canvas loads, measures, draws and replaces its route. Each
 * asynchronous test writes into the shared result array from its callback and then waits on it
 * with SdkTestSupport.await. Drawn routes are found by counting strongly red pixels in a rendering
 * of the canvas.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.ddirection.DrivingDirectionListener;
import com.obvedor.map.ddirection.DrivingDirectionManager;
import com.obvedor.map.ddirection.DrivingDirectionNode;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.RouteDisplayItem;
import com.obvedor.map.overlayitem.RouteLoadListener;
import com.obvedor.map.response.ShowDirection2;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Response;
import com.obvedor.StandInTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** M8 the driving directions list, M9 a route drawn on the map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest extends StandInTestCase {

	/**
	 * GeoLocation takes longitude first, so TO lies 0.008 degrees east and 0.013 degrees north of
	 * FROM.
	 */
	private static final GeoLocation FROM = new GeoLocation(28.042, -26.203);
	private static final GeoLocation TO = new GeoLocation(28.05, -26.19);

	/**
	 * Slot 0 holds the success flag or the error message, and slot 1 holds the payload. JUnit
	 * builds a new instance for each test method, so no test sees another test's values.
	 */
	private final Object[] result = new Object[2];

	@Test
	public void drivingDirectionsListFromStartToDestination() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new DrivingDirectionManager(activity, new DrivingDirectionListener() {
			public void receiveDrivingDirectionInfo(ArrayList<DrivingDirectionNode> directionDtl, boolean isSQLsuccess, String errorMessage) {
				result[0] = isSQLsuccess;
				result[1] = directionDtl;
			}
		}).requestForDrivingDirection(FROM, TO);
		// Blocks until the listener has written its answer into result; a listener that never
		// fires leaves the test waiting.
		SdkTestSupport.await(result);
		assertEquals(true, result[0]);
		@SuppressWarnings("unchecked")
		ArrayList<DrivingDirectionNode> nodes = (ArrayList<DrivingDirectionNode>) result[1];
		// The test server's directions reply yields exactly two nodes: the start and the arrival
		// at the destination.
		assertEquals(2, nodes.size());
		assertEquals("Start on Road 1", nodes.get(0).getDescription());
		assertTrue(nodes.get(1).getDescription().endsWith("Destination"));
		// The last node must sit at the requested destination, to within 1e-5 degrees.
		assertEquals(TO.getLatitude(), nodes.get(1).getLatitude(), 1e-5);
	}

	@Test
	public void aDirectionsReplyThatCannotBeReadIsReportedAsAFailure() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<GeoLocation> points = new ArrayList<GeoLocation>();
		points.add(FROM);
		points.add(TO);
		ShowDirection2 directions = new ShowDirection2(new CommonResponseListener() {
			public void serverResponse(Object response, int responseCode, boolean success, String errorMessage) {
				// Only failures are recorded, so if the reply were read successfully, result would
				// stay empty and the await would not finish.
				if (!success) {
					result[0] = errorMessage;
				}
			}
		}, points, 7, activity);
		// An empty JSON object is handed straight to serverResponse, with no network involved, so
		// reading it fails on the missing RoutePoints entry.
		directions.serverResponse(new Response("{}", 7, 1, true));
		SdkTestSupport.await(result);
		// The error message is also the assertion message, so a failing run shows what was
		// actually reported.
		assertTrue(result[0].toString(), result[0].toString().contains("RoutePoints"));
	}

	@Test
	public void routeIsDrawnWithItsLengthAndTime() throws Exception {
		AGMapActivity activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		final AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		RouteDisplayItem route = new RouteDisplayItem(canvas);
		// The item is added to the canvas before its points are set, so that the drawn canvas
		// includes the route once it loads.
		canvas.addOverlayItem(route);
		route.setRoutePoints(FROM, TO, new RouteLoadListener() {
			public void routeloadedStatus(boolean isLoaded, String errMsg) {
				result[0] = isLoaded;
			}
		});
		SdkTestSupport.await(result);
		assertEquals(true, result[0]);
		// 0.8 km east and 1.4 km north: about 1.6 km, 2 minutes at the stand-in's 50 km/h
		assertTrue(route.getTotalLenth(), route.getTotalLenth().matches("1\\.[67]\\d km"));
		assertEquals("2 m", route.getTotalTravelTime());
		// The drawing may follow the load callback, so the canvas is rendered again until more
		// than 200 route-red pixels appear.
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return countRouteRed(SdkTestSupport.draw(canvas)) > 200;
			}
		});
	}

	@Test
	public void aRouteWithoutMarkersIsDrawnAndARouteShownInItsPlaceReplacesIt() throws Exception {
		AGMapActivity activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		// Centres the map on FROM at zoom 14, so that the short route below lies on screen.
		canvas.loadMap(FROM, 14, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		RouteDisplayItem route = new RouteDisplayItem(canvas);
		// With both marker images null, the route is drawn as a bare line.
		route.setMarkerImages(null, null);
		canvas.addOverlayItem(route);
		// The list overload takes ready points and has no listener, so the check below draws at
		// once. The two points are 0.003 degrees of longitude apart, about 300 m east to west.
		route.setRoutePoints(new ArrayList<GeoLocation>(Arrays.asList(FROM, new GeoLocation(28.045, -26.203))));
		assertTrue(countRouteRed(SdkTestSupport.draw(canvas)) > 100);
		// A route from FROM to FROM through a single point takes the place of the earlier one; no
		// red pixels left means the old line is gone.
		route.showRoute(FROM, FROM, new ArrayList<GeoLocation>(Arrays.asList(FROM)));
		assertEquals(0, countRouteRed(SdkTestSupport.draw(canvas)));
	}

	/**
	 * Counts pixels whose red channel is above 230 and whose green is below 150. A route pixel of
	 * rgb(255, 32, 32) counts. A map tile pixel of rgb(245, 240, 225) passes the red test but
	 * fails the green one, so tiles are not mistaken for route.
	 */
	private static int countRouteRed(Bitmap bitmap) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int c = bitmap.getPixel(x, y);
				if (((c >> 16) & 0xff) > 230 && ((c >> 8) & 0xff) < 150) {
					n++;
				}
			}
		}
		return n;
	}
}
