/*
 * Tests fetching adverts from the address held in Config.MarbilServiceUrl. NavigatorService,
 * started with a service type and a ResultReceiver, sends the advert's image bytes and link, or an
 * error, to that receiver. MarbilService.getAdvert returns a decoded Advert, and TopHudCanvas
 * draws its banner. setUp points the static address at the test server before each test. start
 * builds and starts the service through Robolectric, and awaitResult runs the main looper and
 * waits until the receiver has filled result.
 */
package com.obvedor.navigator.marbilservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.obvedor.SdkTestSupport;
import com.obvedor.common.settings.Config;
import com.obvedor.map.utils.ImageBase64Factory;
import com.obvedor.navigator.navigation.MarbilService;
import com.obvedor.navigator.navigation.NavigationView;
import com.obvedor.navigator.navigation.TopHudCanvas;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.util.Advert;
import com.obvedor.StandInTestCase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** N9: adverts from the advert service's address in Config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvertTest extends StandInTestCase {

	/**
	 * Slot 0 receives the result code and slot 1 the bundle, both written by the receiver.
	 */
	private final Object[] result = new Object[2];

	@Before
	public void setUp() throws Exception {
		// The address is a static field, so it is set again before every test because one test
		// points it elsewhere.
		Config.MarbilServiceUrl = server.baseUrl() + "/services/adrequest.ashx?";
	}

	private ServiceController<NavigatorService> start(String type) {
		Intent intent = new Intent();
		intent.putExtra(Config.SERVICE_START, type);
		// The receiver posts to the main looper, so results arrive only while that looper runs,
		// which awaitResult makes happen.
		intent.putExtra(Config.SERVICE_RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				result[0] = resultCode;
				result[1] = resultData;
			}
		});
		// Creates the service and delivers the intent with flags 0 and start id 1.
		return Robolectric.buildService(NavigatorService.class, intent).create().startCommand(0, 1);
	}

	private void awaitResult() throws Exception {
		// One second of looper time lets delayed posts run before the wait on result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		SdkTestSupport.await(result);
	}

	@Test
	public void serviceSendsTheAdvertToItsReceiverAndStops() throws Exception {
		ServiceController<NavigatorService> service = start(Config.SERVICE_TYPE_MARBIL_ADVERT_WITH_TRAFFIC);
		// the same start again, and a sticky restart with no intent
		service.startCommand(0, 2);
		service.get().onStartCommand(null, 0, 3);
		awaitResult();
		Thread.sleep(300);
		SdkTestSupport.idle();
		// Splitting the request log on "adrequest" gives one more piece than there are
		// occurrences, so exactly one advert request was made.
		assertEquals(1, server.requests().toString().split("adrequest").length - 1);
		assertEquals(Config.SERVICE_CALLBACK_OK, result[0]);
		Bundle advert = (Bundle) result[1];
		byte[] image = advert.getByteArray(NavigatorService.KEY_IMAGE_BYTE_ARRAY);
		// The banner decoded from the sent bytes is 200 px wide.
		assertEquals(200, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
		assertEquals(server.baseUrl() + "/adverts/NavigatorAndroidPlus_Banner", advert.getString(NavigatorService.KEY_LINK_REDIRECTVALUE));

		Intent stop = new Intent();
		stop.putExtra(Config.SERVICE_START, Config.SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_TRAFFIC);
		// The stop type ends the repeating advert requests: ten minutes of looper time afterwards
		// bring no new request.
		service.withIntent(stop).startCommand(0, 2);
		int asked = server.requests().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		Thread.sleep(300);
		assertEquals(asked, server.requests().size());
	}

	@Test
	public void advertDecodesAndTheTopHudDrawsIt() throws Exception {
		// getAdvert is called directly on the test thread with a null argument.
		Advert advert = new MarbilService().getAdvert(null);
		Bitmap banner = advert.getBitmapImage();
		assertEquals(200, banner.getWidth());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The static density flag is set before the HUD is built, as it affects the HUD's layout.
		NavigationView.DENSITY_MEDIUM = true;
		NavigationItem.getInstance().setTurnImage(ImageBase64Factory.getNavigationCommandImage(10, activity));
		NavigationItem.getInstance().setStreetName("Road 1");
		TopHudCanvas hud = new TopHudCanvas(activity, 320, 200);
		hud.setAdvert(advert);
		Bitmap shot = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		hud.draw(new android.graphics.Canvas(shot));
		// The banner is drawn at an x offset of 60, so the banner's pixel (10, 20) must match the
		// HUD's pixel (70, 20).
		assertEquals(banner.getPixel(10, 20), shot.getPixel(60 + 10, 20));
	}

	@Test
	public void unreachableServiceGivesTheError() throws Exception {
		// Nothing answers on port 1 of the local host, so the request fails.
		Config.MarbilServiceUrl = "http://127.0.0.1:1/services/adrequest.ashx?";
		start(Config.SERVICE_TYPE_MARBIL_ADVERT_WITH_OUT_TRAFFIC);
		awaitResult();
		assertEquals(Config.SERVICE_CALLBACK_ERROR, result[0]);
		assertNotEquals(null, result[1]);
		// Called directly, the failing fetch returns null instead of an Advert.
		assertTrue(new MarbilService().getAdvert(null) == null);
	}
}
