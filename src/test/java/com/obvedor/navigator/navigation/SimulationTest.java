package com.obvedor.navigator.navigation;

import static com.obvedor.navigator.navigation.NavigationTestSupport.START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.address.Constants;
import com.obvedor.map.utils.Response;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.data.NavigationSummary;
import com.obvedor.navigator.navigation.data.TrafficData;
import com.obvedor.StandInTestCase;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Simulation: N3 the simulated route load, N5 the simulation screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimulationTest extends StandInTestCase {

	/** 100 m east, then 100 m north. */
	private static final GeoLocation[] ROUTE = {START, new GeoLocation(28.043, -26.203), new GeoLocation(28.043, -26.202)};

	private Activity launcher;

	@Before
	public void setUp() throws Exception {
		NavigationManager.getInstance().resetNavigationManager();
		launcher = NavigationTestSupport.launcher();
	}

	private Object[] load() throws Exception {
		return load(Constants.routingParam.Shortest, false);
	}

	private Object[] load(Constants.routingParam route, boolean trafficOn) throws Exception {
		final Object[] result = new Object[2];
		NavigationManager manager = NavigationManager.getInstance();
		manager.getSimulationMethod().invoke(manager, launcher, ROUTE, new NavigationSimulationListener() {
			public void receiveDataLoadingStatus(boolean successful, String errorMessage) {
				result[0] = successful;
				result[1] = errorMessage;
			}
		}, route, false, trafficOn, null);
		SdkTestSupport.await(result);
		return result;
	}

	@Test
	public void simulatedRouteLoads() throws Exception {
		Object[] result = load();
		assertEquals(true, result[0]);
		assertEquals("Successfully Loaded", result[1]);
		NavigationData data = NavigationData.getInstance();
		assertEquals(ROUTE[2].getLatitude(), data.getNavigationPointInLongLat().get(data.getTotalNavigationPoint() - 1).getLatitude(), 1e-5);
		assertEquals(1, data.getViaPoints().size());

		// on foot, the route is kept for replay too
		data.setReplayData(null);
		NavigationManager.getInstance().setWalkingMode(true);
		assertEquals(true, load()[0]);
		assertTrue(data.getReplayData().contains("RoutePoints"));
	}

	@Test
	public void aTrafficReplyWithoutUpdatesLeavesTheEtaRunning() throws Exception {
		assertEquals(true, load(Constants.routingParam.Quickest, true)[0]);
		SimulationActivity activity = Robolectric.buildActivity(SimulationActivity.class).setup().get();
		TrafficData.getInstance().clear();
		activity.serverResponse(new Response("", 0, 0, true));
		NavigationItem.getInstance().setETA(-1);
		Thread.sleep(500);
		assertNotEquals(-1, NavigationItem.getInstance().getETA(), 0);
		activity.pauseNavigation();
	}

	@Test
	public void simulationDrivesPausesReplaysMutesAndSummarises() throws Exception {
		load();
		final SimulationActivity activity = Robolectric.buildActivity(SimulationActivity.class).setup().get();
		final SimulationCanvas canvas = activity.getSimulationView().getNavigationCanvas();
		final Object[] summary = new Object[1];
		activity.setGenerateSummaryListener(new GenerateSummaryListener() {
			public void receiveNavigationSummary(NavigationSummary navigationSummary) {
				summary[0] = navigationSummary;
			}
		});
		Thread.sleep(1000);
		GeoLocation moved = canvas.getCurrentGeoLocation();
		assertTrue(moved.getLongitude() > START.getLongitude());
		double turn = NavigationItem.getInstance().getTurnDistance();
		assertEquals("Road 2", NavigationItem.getInstance().getStreetName());

		activity.pauseNavigation();
		Thread.sleep(300);
		GeoLocation paused = canvas.getCurrentGeoLocation();
		Thread.sleep(500);
		assertEquals(paused, canvas.getCurrentGeoLocation());
		activity.resumeNavigation();
		Thread.sleep(500);
		assertNotEquals(paused, canvas.getCurrentGeoLocation());
		assertTrue(NavigationItem.getInstance().getTurnDistance() < turn);

		// muted, the turn and the arrival pass in silence; on arrival the destination distance is 0
		canvas.setMute(true);
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return NavigationItem.getInstance().getDestDistance() == 0;
			}
		});
		assertTrue(canvas.audioController.getPlayList().isEmpty());

		canvas.replayCalled();
		Thread.sleep(500);
		assertTrue(canvas.getCurrentGeoLocation().getLongitude() < 28.0425);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SdkTestSupport.idle();
		NavigationSummary result = (NavigationSummary) summary[0];
		assertEquals("Central Station, Main Street", result.getStartAddress());
		// driven until within the 30 m destination buffer, then a little of the replay
		assertEquals(0.18, result.getDistance(), 0.02);
	}
}
