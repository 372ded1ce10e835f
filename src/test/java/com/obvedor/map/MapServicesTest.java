/*
 * Runs the map services against the server that StandInTestCase starts, and waits on the request
 * paths that server logs. It covers the traffic map with its layer switch and countdown, the
 * static map, address search, long-press picking and the session log. Listener answers land in the
 * shared result array, and each wait idles the main looper so that queued callbacks run.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.address.Address;
import com.obvedor.map.address.AddressSearchListener;
import com.obvedor.map.address.AddressSearchManager;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.StandInTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** M4 traffic map, M5 static map, M6 address search, M7 picking a location, M11 session log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapServicesTest extends StandInTestCase {

	private static final GeoLocation CENTER = new GeoLocation(28.05, -26.2);

	/**
	 * Filled by a test's listener: the list or location goes in slot 0, the status or address in
	 * slot 1, and the error message in slot 2.
	 */
	private final Object[] result = new Object[3];

	/**
	 * Polls slot 1 rather than slot 0, because a failed address search leaves a null list in slot
	 * 0.
	 */
	private final Callable<Boolean> answered = new Callable<Boolean>() {
		public Boolean call() {
			return result[1] != null;
		}
	};

	@Test
	public void trafficMapShowsItsLayerBarAndCountdown() throws Exception {
		// the legend comes from the address that the last settings gave
		SdkTestSupport.initialize(Robolectric.buildActivity(Activity.class).setup().get());
		// Initializing again fetches the settings, whose legend address points at the server, and
		// the traffic screen opens only after that request is seen.
		SdkTestSupport.awaitRequest(server, "/legend/TrafficLegend_240x80.png");

		final AGMapTrafficActivity activity = Robolectric.buildActivity(AGMapTrafficActivity.class).setup().get();
		AGMapTrafficLayout layout = activity.mapLayout;
		layout.getMapCanvas().loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		SdkTestSupport.awaitRequest(server, "/getTile/ag.vbase.256/l12x");

		// The traffic layer requests its own tiles at the same level 12 as the base tiles awaited
		// just above.
		SdkTestSupport.awaitRequest(server, "/t/getTile?REQUEST=GetTileAG&dataset=AG_TRAFFIC&level=12");
		// texts adds a newline after each TextView's text, so two separate labels read TRAFFIC
		// then ON.
		assertTrue(SdkTestSupport.texts(layout).contains("TRAFFIC \nON\n"));
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return SdkTestSupport.texts(activity.mapLayout).contains("4:5");
			}
		});

		layout.handleTrafficOnOff();
		assertFalse(layout.isTrafficON());
		assertTrue(SdkTestSupport.texts(layout).contains("TRAFFIC \nOFF\n"));
		activity.finish();
	}

	@Test
	public void staticMapShowsTheImageOfTheAskedSize() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AGStaticMapLayout layout = new AGStaticMapLayout(activity, null);
		layout.loadMap(28.05, -26.2, 200, 150);
		SdkTestSupport.awaitRequest(server, "/staticmap/StaticMap.aspx?");
		// A red pixel at 100, 75, the middle of the requested 200 by 150, shows that the loaded
		// image is in place; only then are its dimensions checked.
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
				return shown.getPixel(100, 75) == Color.RED;
			}
		});
		Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(150, shown.getHeight());
	}

	@Test
	public void addressSearchGivesThePlacesAndAnErrorReplyGivesTheFailure() throws Exception {
		AddressSearchManager manager = new AddressSearchManager(Robolectric.buildActivity(Activity.class).get(), new AddressSearchListener() {
			public void receiveAddressInfo(ArrayList<Address> addressInfo, boolean requestStatus, String errorMsg) {
				result[0] = addressInfo;
				result[1] = requestStatus;
				result[2] = errorMsg;
			}
		});
		manager.requestForAddress("street", 0, 10);
		SdkTestSupport.await(answered);
		assertEquals(true, result[1]);
		@SuppressWarnings("unchecked")
		ArrayList<Address> found = (ArrayList<Address>) result[0];
		assertEquals(2, found.size());
		assertEquals("Central Station, Main Street", found.get(0).getAddress());
		assertEquals(-26.203, found.get(0).getLatitude(), 1e-9);

		// Slot 1 is cleared so the next wait sees the second reply and not the first one.
		result[1] = null;
		manager.requestForAddress("", 0, 10);
		SdkTestSupport.await(answered);
		assertEquals(false, result[1]);
		assertNull(result[0]);
		assertEquals("Search query is empty.", result[2]);
	}

	@Test
	public void longPressGivesThePickedLocationsDescription() throws Exception {
		AGMapActivity activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.setGeoLocationPickerListener(new GeoLocationPickerListener() {
			public void geoLocationPicked(GeoLocation location, String address) {
				result[0] = location;
				result[1] = address;
			}
		});
		canvas.loadMap(new GeoLocation(28.042, -26.203), 15, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
		long down = SystemClock.uptimeMillis();
		// Only a down event is sent. Idling the looper for one second lets the long press be taken
		// with no up event, and that long press is what picks the location.
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SdkTestSupport.await(answered);
		assertEquals("Central Station, Main Street", result[1]);
		// The pressed point is the middle of the canvas, so its longitude lies within 0.01 of the
		// centre loaded above.
		assertEquals(28.042, ((GeoLocation) result[0]).getLongitude(), 0.01);
	}

	@Test
	public void sessionLogReachesTheServer() throws Exception {
		// No step in this test sends it; the session log goes out during the initialization that
		// StandInTestCase runs before each test.
		SdkTestSupport.awaitRequest(server, "/GeolyticServer/GeolyticServlet?");
		assertTrue(server.requests().toString().contains("cmd=logAppSession"));
	}
}
