/*
 * Runs one navigation session. It gets a start fix from GPS, asks the navigation server for a
 * route through GetNavigationDetail, and handles every server reply in serverResponse, choosing
 * the branch by the reply's request code. The load methods store shared state: waypoints, routing
 * parameter, request code, traffic and summary flags, and the listeners. serverResponse reads that
 * state to decide whether to send a second traffic request, show the route summary dialog, or
 * report to the simulation or real-time listener. Start and end addresses come from reverse
 * geocoding on the same callback. For real-time loading, startSeekingGPS must have delivered a
 * first fix.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.address.Constants;
import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.utils.DeviceInformation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;
import com.obvedor.navigator.gps.GPSLocationData;
import com.obvedor.navigator.gps.GPSLocationUpdateListener;
import com.obvedor.navigator.gps.GPSManager;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.TrafficData;
import com.obvedor.navigator.navigation.response.GetNavigationDetail;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance, from getInstance, is at once the server reply listener, the GPS
 * listener and the click handler for the summary dialog's two buttons. Only serverResponse is
 * synchronized; every other method reads and writes the fields without a lock.
 */
public class NavigationManager implements ServerResponseListener,
		GPSLocationUpdateListener, View.OnClickListener {

	private Context context;

	private GetNavigationDetail navigationDetail;
	private Button quickestButton, shortestButton;
	private CheckBox summaryCheckBox, trafficCheckBox;

	public static final String QUICKEST = "Quickest Route";
	public static final String SHORTEST = "Shortest Route";
	public static final String HEADLINE = "TO";
	public static final String SUMMARY = "Show summary next time";
	public static final String TRAFFIC = "Traffic enabled";
	public static final String SAVE_QUICKEST = "Save ";
	public static final String SAVE_SHORTEST = "Save ";
	/**
	 * Read only by the constructor, so they must be assigned before the first getInstance call;
	 * later values reach a projection only after resetNavigationManager and a new getInstance.
	 */
	public static int WIDTH, HEIGHT;
	private GeoLocation recentLocationFix;

	private GeoLocation startLocation;
	private GeoLocation toLocation;

	private Point toPoint;

	private GeoLocation[] points;

	/**
	 * Empty until startSeekingGPS builds it in the form "<IMEI>_NAV_SESSION_<current millis>".
	 */
	private String navigationSessionID = "";
	private GPSManager nGpsProvider;

	private ProgressDialog pd;

	/**
	 * True for the real-time loaders and false for the simulation ones; it is passed to every
	 * GetNavigationDetail, including the second traffic request and recalculation.
	 */
	private boolean isRealTime = false;

	private Handler handler;
	private NavigationListener navListener;
	private NavigationSimulationListener nsl;

	/**
	 * The route choice can turn this off: Shortest and Fastest clear it, walking mode clears it,
	 * the shortest button clears it and the traffic checkbox sets or clears it.
	 */
	private boolean isTrafficOn = false;
	private boolean isTrafficBarEnabled;
	/**
	 * The raw traffic and plain route replies are both kept so that the summary dialog buttons can
	 * parse whichever route the user picks.
	 */
	private String trafficResoponse;
	private String normalResponse;
	private String passedRoutingParam;
	private Projection projection;
	private boolean showSummary;

	/**
	 * Each request code goes to GetNavigationDetail or Serverconnector as the request type, and
	 * serverResponse matches the reply's code against it to choose a branch.
	 */
	public final static int SIMULATION_REQUEST = 100;
	public final static int SIMULATION_TRAFFIC_REQUEST = 120;
	public final static int REALTIME_REQUEST = 101;
	public final static int REALTIME_TRAFFIC_REQUEST = 4005;
	public final static int RECALCULATE_REQUEST = 103;
	/**
	 * Set by the load methods' switch and read when they choose which request to send;
	 * loadRealTimeNavigationData leaves it unchanged for Quickest because it returns early.
	 */
	private int requestType;
	/**
	 * Reverse geocode replies carry these two codes, so serverResponse stores the address in
	 * stLocAddress or endLocAddress.
	 */
	private static final int START_ADDRESS_TYPE = 171;
	private static final int END_ADDRESS_TYPE = 181;
	private String stLocAddress;
	private String endLocAddress;
	private TrafficEnabledListener trafficListener;
	/**
	 * Set by recalculateNavigation; cleared by a successful recalculation reply when a listener is
	 * present, and by each real-time load.
	 */
	private boolean recalculateCalled = false;
	/**
	 * Built once when the instance is created, from the server URL CommonSettings gives at that
	 * moment.
	 */
	private String reverseGeoURL = CommonSettings.getInstance()
			.getMobileMapsServerUrl() + "ReverseGeocode.ashx?";
	private RecalculationListener recalculateListener;

	private static NavigationManager instance = null;
	private int direction = 0;
	/**
	 * True from startSeekingGPS until the first fix or a timeout report, so only that first fix
	 * becomes the start location.
	 */
	private boolean isFirstTime = false;

	private GpsSeekerListener gsl;
	/**
	 * Set by the quickest button; it makes recalculateNavigation send its request with the traffic
	 * flag set.
	 */
	private boolean quickestPathSelected;
	private boolean isWalkingMode;
	/**
	 * Holds the fixes passed to addToGpsList during a navigation; each real-time load empties it
	 * first.
	 */
	private ArrayList<GPSLocationData> gpsList = new ArrayList<GPSLocationData>();
	private GPSLocationData latestLocationData;
	private Dialog dialog;

	private GPSLocationUpdateListener locationListener;

	/**
	 * The projection is fixed at zoom 20 with the shown center, and toPoint for every destination
	 * is computed through it.
	 */
	private NavigationManager() {
		projection = new Projection(WIDTH, HEIGHT);
		projection.setZoomLevel(20);
		// center of the google coordinate is near by Johannesburg
		projection.setCenterCoordinate(new GeoLocation(28.037109375,
				-26.1749267578125));
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Lazily created with no locking; after resetNavigationManager the next call builds a new
	 * instance with fresh fields.
	 */
	public static NavigationManager getInstance() {
		if (instance == null) {
			instance = new NavigationManager();
		}
		return instance;
	}

	protected String getNavigationSessionID() {
		return navigationSessionID;
	}

	/**
	 * This function is used to get the current location where user is standing
	 * 
	 * @param activity
	 * @param gsl
	 */
	public void startSeekingGPS(Activity activity, GpsSeekerListener gsl) {
		this.gsl = gsl;
		this.context = activity.getBaseContext();
		// Marks the next locationChanged call as the start fix rather than a fix to forward.
		isFirstTime = true;
		navigationSessionID = DeviceInformation.getInstance().getIMEINumber(
				context)
				+ "_NAV_SESSION_" + (System.currentTimeMillis());
		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {
			Logger.consolePrint("authentication success");

			// The manager is created with this instance as its listener, so fixes come back
			// through locationChanged and timeouts through GPSTimeOut.
			nGpsProvider = new GPSManager(activity, this);
			nGpsProvider.updateLocation();

		} else {
			Logger.consolePrint("authentication failed");
			// When authentication fails no GPS manager is created, and the seeker only receives
			// false with the failure message.
			gsl.receiveGpsSeekingStatus(false, AGAuthManager.getInstance()
					.getAuthenticatinFailedMsg());
		}

	}

	// gets invoked to collect current location of user
	@Override
	public void locationChanged(GPSLocationData locData) {
		// Every fix updates both fields, the first one included, so latestLocationData supplies
		// the bearing the real-time loaders send.
		recentLocationFix = locData.getLocation();
		latestLocationData = locData;
		// there will be two instances will comes here one is with
		// loadNavigationData and first time when startSeekingGPS is called
		if (isFirstTime) {
			isFirstTime = false;
			// Updates stop after the start fix; they resume only when updateLocation is called
			// again, for example after a real-time route has loaded or a route button is pressed.
			nGpsProvider.stopListeningForUpdate();
			startLocation = latestLocationData.getLocation();

			// Sends the reverse geocode request; its reply arrives in serverResponse under
			// START_ADDRESS_TYPE and fills stLocAddress.
			getAddress(startLocation, START_ADDRESS_TYPE);

			if (gsl != null) {
				gsl.receiveGpsSeekingStatus(true,
						"Success, Now you can load Navigation data");
			}

		} else {

			// Later fixes go to locationListener when one is set and are otherwise dropped.
			if (locationListener != null) {
				locationListener.locationChanged(latestLocationData);
			}
		}

	}

	/**
	 * This function is used to collect real time navigation data
	 * 
	 * @param c
	 * @param points
	 * @param nl
	 * @param route
	 */
	private void loadRealTimeNavigationData(Context c, GeoLocation[] points,
			NavigationListener nl, Constants.routingParam route) {

		// A new real-time load starts with an empty recorded track.
		gpsList.clear();

		isRealTime = true;

		isTrafficBarEnabled = false;
		quickestPathSelected = false;

		context = c;
		navListener = nl;
		nsl = null;
		// This core variant has no Quickest route: it leaves passedRoutingParam null, and the
		// check below then reports failure to the listener before anything is requested.
		switch (route) {
		case Shortest:
			passedRoutingParam = "LENGTH";
			isTrafficOn = false;
			requestType = REALTIME_REQUEST;
			break;
		case Quickest:
			passedRoutingParam = null;
			break;
		case Fastest:
			passedRoutingParam = "TRAVELTIME";
			requestType = REALTIME_REQUEST;
			isTrafficOn = false;
			break;
		}
		if (passedRoutingParam == null) {
			navListener.receiveNavigationDataLoadingStatus(false,
					"Incorrect parameter:Quickest");
			return;
		}
		// The last supplied point is the destination; its window position is computed through the
		// fixed projection for later use through getToPoint.
		toLocation = points[points.length - 1];
		toPoint = projection.gToWindowCoordinate(toLocation);
		recalculateCalled = false;

		// The end address request is sent before the start location check, so it goes out even
		// when the method returns early below.
		getAddress(toLocation, END_ADDRESS_TYPE);

		// The request array is the GPS start followed by all supplied points. For example, points
		// [A, B, C] give ps [start, A, B, C] of length 4: the loop copies A and B into ps[1] and
		// ps[2], and ps[3] is set to C.
		GeoLocation[] ps = new GeoLocation[points.length + 1];
		if (startLocation == null) {
			Logger.consolePrint("First you need to seek GPS");
			navListener.receiveNavigationDataLoadingStatus(false,
					"Please call startSeekingGPS first");
			return;
		} else {
			ps[0] = startLocation;
			for (int i = 0; i < points.length - 1; i++) {
				ps[i + 1] = points[i];
			}
			ps[ps.length - 1] = toLocation;

		}

		this.points = ps;
		// The bearing of the latest fix, truncated to an int, is sent as the starting direction.
		direction = (int) latestLocationData.getBearing();

		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {
			// The Handler is created once, on the thread that first loads, and the progress dialog
			// is posted to that thread's looper.
			if (handler == null) {
				handler = new Handler();
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The dialog can be cancelled; cancelling clears the loaded data and reports
					// "Loading cancelled" through callbackToSDKuser.
					pd = ProgressDialog.show(context, "Please wait.",
							"Loading navigation data...", true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callbackToSDKuser("Loading cancelled");
								}
							});

				}
			});

			Logger.consolePrint("authentication success");

			// The two false flags match the other plain, non-recalculation requests: traffic
			// requests pass true for the first flag and recalculation passes true for the second.
			navigationDetail = new GetNavigationDetail(this, ps,
					passedRoutingParam, direction, requestType, false, false,
					isWalkingMode, isRealTime);
			navigationDetail.start();

		} else {
			Logger.consolePrint("authentication failed");

			navListener.receiveNavigationDataLoadingStatus(false,
					AGAuthManager.getInstance().getAuthenticatinFailedMsg());
		}

	}

	/**
	 * Real-time loader for the Plus variant. Quickest becomes a traffic route, and with
	 * showSummary and traffic both on the user picks between the traffic and plain routes in a
	 * dialog.
	 */
	private void loadRealTimeNavigationDataPlus(Context c,
			GeoLocation[] points, NavigationListener nl,
			Constants.routingParam route, boolean showSummary,
			boolean trafficOn, TrafficEnabledListener trafficListener) {

		gpsList.clear();

		isRealTime = true;

		isTrafficBarEnabled = true;
		this.trafficListener = trafficListener;

		context = c;
		quickestPathSelected = false;
		navListener = nl;
		nsl = null;
		this.showSummary = showSummary;
		// The caller's trafficOn survives only for Quickest; the Shortest and Fastest cases below
		// turn it off.
		isTrafficOn = trafficOn;
		toLocation = points[points.length - 1];
		toPoint = projection.gToWindowCoordinate(toLocation);
		recalculateCalled = false;
		switch (route) {
		case Shortest:
			passedRoutingParam = "LENGTH";
			isTrafficOn = false;
			requestType = REALTIME_REQUEST;
			break;
		case Quickest:
			// TRAFFIC
			passedRoutingParam = "TRAFFIC";
			requestType = REALTIME_TRAFFIC_REQUEST;
			break;
		case Fastest:
			passedRoutingParam = "TRAVELTIME";
			requestType = REALTIME_REQUEST;
			isTrafficOn = false;
			break;
		}
		// Walking mode turns off the summary, traffic and traffic bar whatever the arguments were.
		if (isWalkingMode) {
			this.showSummary = false;
			isTrafficOn = false;
			isTrafficBarEnabled = false;
		}

		getAddress(toLocation, END_ADDRESS_TYPE);

		GeoLocation[] ps = new GeoLocation[points.length + 1];
		if (startLocation == null) {
			Logger.consolePrint("First you need to seek GPS");
			navListener.receiveNavigationDataLoadingStatus(false,
					"Please call startSeekingGPS first");
			return;
		} else {
			ps[0] = startLocation;
			for (int i = 0; i < points.length - 1; i++) {
				ps[i + 1] = points[i];
			}
			ps[ps.length - 1] = toLocation;

		}

		this.points = ps;
		direction = (int) latestLocationData.getBearing();

		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {
			if (handler == null) {
				handler = new Handler();
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					pd = ProgressDialog.show(context, "Please wait.",
							"Loading navigation data...", true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callbackToSDKuser("Loading cancelled");
								}
							});

				}
			});

			Logger.consolePrint("authentication success");

			// Walking mode sends a plain LENGTH request. With summary and traffic on, a plain
			// LENGTH request goes first, and its REALTIME_REQUEST reply triggers a TRAFFIC request
			// whose reply opens the summary dialog. For example, Quickest with showSummary true
			// and trafficOn true takes the second branch; Quickest with trafficOn false takes the
			// third and the route is used directly.
			if (isWalkingMode) {
				navigationDetail = new GetNavigationDetail(this, ps,
						"LENGTH", direction, REALTIME_REQUEST, false,
						false, isWalkingMode, isRealTime);
				navigationDetail.start();

			} else if ((this.showSummary) && isTrafficOn) {

				// sending normal package
				navigationDetail = new GetNavigationDetail(this, ps,
						"LENGTH", direction, REALTIME_REQUEST, false,
						false, isWalkingMode, isRealTime);
				navigationDetail.start();

			} else if (requestType == REALTIME_TRAFFIC_REQUEST) {
				navigationDetail = new GetNavigationDetail(this, ps,
						passedRoutingParam, direction, REALTIME_TRAFFIC_REQUEST, true,
						false, isWalkingMode, isRealTime);
				navigationDetail.start();
			} else {
				navigationDetail = new GetNavigationDetail(this, ps,
						passedRoutingParam, direction, REALTIME_REQUEST, false,
						false, isWalkingMode, isRealTime);
				navigationDetail.start();
			}

		} else {
			Logger.consolePrint("authentication failed");

			navListener.receiveNavigationDataLoadingStatus(false,
					AGAuthManager.getInstance().getAuthenticatinFailedMsg());
		}

	}

	/**
	 * If you given summary as true then you can select any one options
	 * provided, if you given traffic enabled or disabled then selection is
	 * auto, for walking mode you dont need to pass traffic or show summary (it
	 * will be disabled automatically)
	 * 
	 * 
	 * this function is used to collect replay navigation data
	 * 
	 * @param context
	 * @param points
	 * @param nsl
	 * @param route
	 * @param showSummary
	 * @param trafficOn
	 * @param trafficListener
	 */
	private void loadSimulationDataPlus(Context context, GeoLocation[] points,
			NavigationSimulationListener nsl, Constants.routingParam route,
			boolean showSummary, boolean trafficOn,
			TrafficEnabledListener trafficListener) {
		// Simulation version of the Plus loader. It mirrors loadRealTimeNavigationDataPlus, but
		// takes the route endpoints from points instead of a GPS fix and reports to nsl.
		isTrafficBarEnabled = true;
		isRealTime = false;
		this.trafficListener = trafficListener;
		this.showSummary = showSummary;
		isTrafficOn = trafficOn;
		switch (route) {
		case Shortest:
			passedRoutingParam = "LENGTH";
			isTrafficOn = false;
			requestType = SIMULATION_REQUEST;
			break;
		case Quickest:
			// TRAFFIC
			passedRoutingParam = "TRAFFIC";
			requestType = SIMULATION_TRAFFIC_REQUEST;
			break;
		case Fastest:
			passedRoutingParam = "TRAVELTIME";
			requestType = SIMULATION_REQUEST;
			isTrafficOn = false;
			break;
		}
		if (isWalkingMode) {
			isTrafficOn = false;
			isTrafficBarEnabled = false;
			showSummary = false;
		}
		this.context = context;
		// Simulation uses the supplied points as they are: the first is the start and the last is
		// the destination, with no GPS fix added in front.
		startLocation = points[0];
		toLocation = points[points.length - 1];
		toPoint = projection.gToWindowCoordinate(toLocation);
		this.points = points;

		getAddress(startLocation, START_ADDRESS_TYPE);

		getAddress(toLocation, END_ADDRESS_TYPE);

		this.nsl = nsl;
		navListener = null;
		// This local hides the direction field, so the first simulation request is sent with
		// direction 0.
		int direction = 0;

		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {
			if (handler == null) {
				handler = new Handler();
			}
			handler.post(new Runnable() {

				@Override
				public void run() {
					pd = ProgressDialog.show(context, "Please wait.",
							"Loading navigation data...", true, true,
							new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callbackToSDKuser("Loading cancelled");
								}
							});

				}
			});

			Logger.consolePrint("authentication success");

			// Same dispatch as the real-time Plus loader: with summary and traffic on, a plain
			// LENGTH request goes first, and serverResponse then sends the TRAFFIC request.
			if (this.showSummary && isTrafficOn) {
				// First sending normal package
				navigationDetail = new GetNavigationDetail(this, points,
						"LENGTH", direction, SIMULATION_REQUEST,
						false, false, isWalkingMode, false);
				navigationDetail.start();

			} else if (requestType == SIMULATION_TRAFFIC_REQUEST) {
				navigationDetail = new GetNavigationDetail(this, points,
						passedRoutingParam, direction,
						SIMULATION_TRAFFIC_REQUEST, true, false,
						isWalkingMode, false);
				navigationDetail.start();
			} else {

				navigationDetail = new GetNavigationDetail(this, points,
						passedRoutingParam, direction, SIMULATION_REQUEST,
						false, false, isWalkingMode, false);
				navigationDetail.start();

			}

		} else {
			Logger.consolePrint("authentication failed");

			nsl.receiveDataLoadingStatus(false, AGAuthManager.getInstance()
					.getAuthenticatinFailedMsg());
		}

	}

	/**
	 * this function is used to collect replay navigation data
	 * 
	 * @param context
	 * @param points
	 * @param nsl
	 * @param route
	 */
	private void loadSimulationData(Context context, GeoLocation[] points,
			NavigationSimulationListener nsl, Constants.routingParam route) {
		isRealTime = false;
		this.nsl = nsl;
		navListener = null;
		isTrafficBarEnabled = false;
		// Here the progress dialog is posted before the route is checked, which is why the
		// Quickest and authentication failure paths below must dismiss it.
		if (handler == null) {
			handler = new Handler();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				pd = ProgressDialog.show(context, "Please wait.",
						"Loading navigation data...", true, true,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								callbackToSDKuser("Loading cancelled");
							}
						});

			}
		});

		switch (route) {
		case Shortest:
			passedRoutingParam = "LENGTH";
			isTrafficOn = false;
			requestType = SIMULATION_REQUEST;
			break;
		case Quickest:
			passedRoutingParam = null;
			isTrafficOn = false;
			break;
		case Fastest:
			passedRoutingParam = "TRAVELTIME";
			requestType = SIMULATION_REQUEST;
			isTrafficOn = false;
			break;
		}
		// Quickest is not supported without the Plus variant; the listener is told, nothing is
		// requested, and the progress dialog posted above is closed.
		if (passedRoutingParam == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
				}
			});
			nsl.receiveDataLoadingStatus(false, "Incorrect parameter:Quickest");
			return;
		}
		this.context = context;
		startLocation = points[0];
		toLocation = points[points.length - 1];
		toPoint = projection.gToWindowCoordinate(toLocation);
		this.points = points;

		getAddress(startLocation, START_ADDRESS_TYPE);

		getAddress(toLocation, END_ADDRESS_TYPE);

		// Core simulation requests are always sent with direction 0.
		int direction = 0;

		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {

			Logger.consolePrint("authentication success");

			navigationDetail = new GetNavigationDetail(this, points,
					passedRoutingParam, direction, requestType, false, false,
					isWalkingMode, false);
			navigationDetail.start();

		} else {
			Logger.consolePrint("authentication failed");

			handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
				}
			});
			nsl.receiveDataLoadingStatus(false, AGAuthManager.getInstance()
					.getAuthenticatinFailedMsg());
		}

	}

	/**
	 * The load methods set one listener and null the other, so in practice only one of them hears
	 * the failure. Data is cleared before the report, so the listener sees an empty state.
	 */
	private void callbackToSDKuser(String msg) {
		if (nsl != null) {
			clearNavigationData();
			nsl.receiveDataLoadingStatus(false, msg);

		}
		if (navListener != null) {
			clearNavigationData();
			navListener.receiveNavigationDataLoadingStatus(false, msg);
		}

	}

	/**
	 * Empties the shared NavigationData and TrafficData holders, stops GPS updates and detaches
	 * any pending route request, so no previous route stays loaded.
	 */
	public void clearNavigationData() {
		NavigationData.getInstance().clear();
		TrafficData.getInstance().clear();
		if (nGpsProvider != null) {
			nGpsProvider.stopListeningForUpdate();
			nGpsProvider = null;
		}

		if (navigationDetail != null) {
			navigationDetail.removeListener();
			navigationDetail = null;
		}
	}

	public boolean isRecalculateCalled() {
		return recalculateCalled;
	}

	protected void setRecalculateCalled(boolean recalculateCalled) {
		this.recalculateCalled = recalculateCalled;
	}

	/**
	 * This function is used to recalculate the navigation
	 * 
	 * @param points
	 * @param direction
	 * @param rl
	 * @param c
	 */
	void recalculateNavigation(GeoLocation[] points, int direction,
			RecalculationListener rl, Context c) {
		// Marks that a recalculation is pending; isRecalculateCalled reports this until a
		// successful reply clears it.
		recalculateCalled = true;
		recalculateListener = rl;
		context = c;
		// A new Handler is created on each call, so the recalculation dialog and its dismissal in
		// serverResponse run on the calling thread's looper.
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the loading dialog, this one cannot be cancelled.
				pd = ProgressDialog.show(context, "Please wait.",
						"Recalculating...", true, false);
			}
		});

		// calling recalculation
		if (quickestPathSelected) {
			new GetNavigationDetail(this, points, passedRoutingParam,
					direction, RECALCULATE_REQUEST, true, true, isWalkingMode,
					isRealTime).start();
		} else {
			new GetNavigationDetail(this, points, passedRoutingParam,
					direction, RECALCULATE_REQUEST, false, true, isWalkingMode,
					isRealTime).start();
		}

	}

	@Override
	synchronized public void serverResponse(Response response) {
		// First reply of a simulation load, carrying the plain route.
		if (response.getRequestType() == SIMULATION_REQUEST) {

			if (response.getStatus()) {
				// Kept so that the shortest button can load this route later.
				normalResponse = (String) response.getData();
				if (isWalkingMode) {

					handler.post(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					});
					isTrafficBarEnabled = false;
					NavigationData.getInstance().setReplayData(
							(String) response.getData());
					nsl.receiveDataLoadingStatus(response.getStatus(),
							"Successfully loaded data");
				} else if (showSummary && isTrafficOn) {

					// With summary and traffic on, the loading dialog stays open and a TRAFFIC
					// request follows; its reply, under SIMULATION_TRAFFIC_REQUEST, shows the
					// summary.
					navigationDetail = new GetNavigationDetail(this, points,
							"TRAFFIC", direction, SIMULATION_TRAFFIC_REQUEST, true,
							false, isWalkingMode, isRealTime);
					navigationDetail.start();
				} else {

					handler.post(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					});

					// Without a summary the plain route is stored with setReplayData only, and
					// success is reported.
					NavigationData.getInstance().setReplayData(
							(String) response.getData());
					nsl.receiveDataLoadingStatus(true, "Successfully Loaded");
				}

			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
					}
				});
				clearNavigationData();
				nsl.receiveDataLoadingStatus(response.getStatus(),
						response.getMessage());
			}

		} else if (response.getRequestType() == SIMULATION_TRAFFIC_REQUEST) {

			// The loading dialog is dismissed whether the traffic request succeeded or failed.
			handler.post(new Runnable() {

				@Override
				public void run() {
					pd.dismiss();
				}
			});

			if (response.getStatus()) {
				trafficResoponse = (String) response.getData();
				// With summary and traffic on, both replies are now held, and a full-screen dialog
				// built by makeView lets the user pick a route; onClick parses the chosen reply.
				if (showSummary && isTrafficOn) {

					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					// Closing the dialog without choosing clears the data and reports "No route
					// selected".
					adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callbackToSDKuser("No route selected");
						}
					});
					dialog = adb.setView(new View(context)).create();
					dialog.getWindow()
							.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

					// The dialog window's current attributes are copied, then widened to
					// MATCH_PARENT in both directions and applied to both the window and the
					// content view.
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.show();
					dialog.getWindow().setAttributes(lp);
					dialog.setTitle("Route summary");
					dialog.setContentView(makeView(), lp);

				} else {
					NavigationData.getInstance().parseNavigationData(
							(String) response.getData());

					NavigationData.getInstance().setReplayData(
							(String) response.getData());

					nsl.receiveDataLoadingStatus(true, "successfully loaded");

				}

			} else {
				clearNavigationData();
				nsl.receiveDataLoadingStatus(false, "unable generate route");
			}

		} else if (response.getRequestType() == REALTIME_TRAFFIC_REQUEST) {
			// Real-time traffic reply: after the summary choice, or directly for Quickest without
			// a summary, the route is parsed and GPS updates resume.
			if (response.getStatus()) {
				trafficResoponse = (String) response.getData();
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
					}
				});
				if (showSummary && isTrafficOn) {
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// The holders are cleared here, and callbackToSDKuser clears them
							// again when a listener is set.
							NavigationData.getInstance().clear();
							TrafficData.getInstance().clear();
							callbackToSDKuser("No route selected");
						}
					});
					dialog = adb.setView(new View(context)).create();
					dialog.getWindow()
							.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
									WindowManager.LayoutParams.FLAG_FULLSCREEN);

					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.copyFrom(dialog.getWindow().getAttributes());
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.show();
					dialog.getWindow().setAttributes(lp);
					dialog.setTitle("Route summary");
					dialog.setContentView(makeView(), lp);

				} else {

					NavigationData.getInstance().parseNavigationData(
							(String) response.getData());

					// start looking for GPS
					if (nGpsProvider != null) {
						nGpsProvider.updateLocation();
					}
					if (navListener != null) {
						navListener.receiveNavigationDataLoadingStatus(
								response.getStatus(), "Success");
					}
				}

			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
					}
				});
				clearNavigationData();
				if (navListener != null) {
					navListener.receiveNavigationDataLoadingStatus(false,
							"Unable to generate route");
				}

			}

		} else if (response.getRequestType() == REALTIME_REQUEST) {
			// Real-time plain reply. In walking mode, or without a summary, navigation starts at
			// once; with summary and traffic on, the TRAFFIC request is sent first.
			if (response.getStatus()) {
				normalResponse = (String) response.getData();
				if (isWalkingMode) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					});
					isTrafficBarEnabled = false;

					if (nGpsProvider != null) {
						nGpsProvider.updateLocation();
					}
					if (navListener != null) {
						navListener.receiveNavigationDataLoadingStatus(
								response.getStatus(), "Success");
					}
				} else if (showSummary && isTrafficOn) {

					// The loading dialog stays up until the REALTIME_TRAFFIC_REQUEST reply
					// dismisses it.
					navigationDetail = new GetNavigationDetail(this, points,
							"TRAFFIC", direction, REALTIME_TRAFFIC_REQUEST, true,
							false, isWalkingMode, isRealTime);
					navigationDetail.start();
				} else {

					handler.post(new Runnable() {

						@Override
						public void run() {
							pd.dismiss();
						}
					});

					if (nGpsProvider != null) {
						nGpsProvider.updateLocation();
					}
					if (navListener != null) {
						navListener.receiveNavigationDataLoadingStatus(response.getStatus(),
								"Success");
					}
				}

			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
					}
				});
				clearNavigationData();
				navListener.receiveNavigationDataLoadingStatus(
						response.getStatus(), response.getMessage());
			}

		} else if (response.getRequestType() == RECALCULATE_REQUEST) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
				}
			});

			if (response.getStatus()) {
				// recalculateCalled is cleared only when a listener is present; a failed reply
				// reports false to the listener.
				if (recalculateListener != null) {
					recalculateCalled = false;
					recalculateListener.recalculationOccurred(true);
				}
			} else {
				recalculateListener.recalculationOccurred(false);
			}
		} else if (response.getRequestType() == START_ADDRESS_TYPE) {

			// Address fallbacks show coordinates with at most six fraction digits in the default
			// locale; for example, latitude -26.1749267578125 prints as -26.174927 with a period
			// separator.
			NumberFormat numbf = NumberFormat.getInstance();
			numbf.setMaximumFractionDigits(6);

			if (response.getStatus()) {
				try {
					// Only the "Description" of the first "ReverseGeocode" entry is used. Any
					// failure here, such as a missing key, an empty array or non-JSON data, falls
					// back to "Unknown Location" with coordinates.
					JSONObject jsonObj = new JSONObject(response.getData()
							.toString());
					JSONArray jsonArr = jsonObj
							.getJSONArray("ReverseGeocode");
					String locationDesc = jsonArr.getJSONObject(0).getString(
							"Description");
					String address = locationDesc;
					stLocAddress = address;
				} catch (Exception e) {
					stLocAddress = "Unknown Location"
							+ "\nLatitude: "
							+ numbf.format(startLocation.getLatitude())
							+ "\n Longitude: "
							+ numbf.format(startLocation.getLongitude());
				}

			} else {
				stLocAddress = "Unknown Location" + "\nLatitude: "
						+ numbf.format(startLocation.getLatitude())
						+ "\n Longitude: "
						+ numbf.format(startLocation.getLongitude());
			}

		} else if (response.getRequestType() == END_ADDRESS_TYPE) {
			NumberFormat numbf = NumberFormat.getInstance();
			numbf.setMaximumFractionDigits(6);

			if (response.getStatus()) {
				try {
					JSONObject jsonObj = new JSONObject(response.getData()
							.toString());
					JSONArray jsonArr = jsonObj
							.getJSONArray("ReverseGeocode");
					String locationDesc = jsonArr.getJSONObject(0).getString(
							"Description");
					String address = locationDesc;
					endLocAddress = address;

				} catch (Exception e) {
					// The fallback coordinates come from the last entry of points, which the load
					// methods set to the destination.
					endLocAddress = "Unknown Location"
							+ "\nLatitude: "
							+ numbf.format(points[points.length - 1]
									.getLatitude())
							+ "\n"
							+ "Longitude: "
							+ numbf.format(points[points.length - 1]
									.getLongitude());
				}

			} else {
				endLocAddress = "Unknown Location"
						+ "\nLatitude: "
						+ numbf.format(points[points.length - 1].getLatitude())
						+ "\n"
						+ "Longitude: "
						+ numbf.format(points[points.length - 1].getLongitude());
			}

		}

	}

	/**
	 * it is used to get address for a given latitude and longitude
	 * 
	 * @param loc
	 * @param type
	 */
	private void getAddress(GeoLocation loc, int type) {
		Hashtable<String, String> paramList = new Hashtable<String, String>();
		paramList.put("Latitude", Double.toString(loc.getLatitude()));
		paramList.put("Longitude", Double.toString(loc.getLongitude()));

		// The bounding box spans 0.05 degrees on each side of the point. For example, latitude
		// -26.17 and longitude 28.04 give about 27.99,-26.22,28.09,-26.12.
		paramList.put("BoundingBox", (loc.getLongitude() - 0.05) + ","
				+ (loc.getLatitude() - 0.05) + ","
				+ (loc.getLongitude() + 0.05) + ","
				+ (loc.getLatitude() + 0.05));
		// BoundingBox="Minimum Longitude,Minimum Latitude,Maximum Longitude,Maximum
		// Latitude"

		paramList.put("Width", 1000 + "");
		paramList.put("Height", 1000 + "");

		// Only one JSON result is requested, and serverResponse reads its first array entry.
		paramList.put("Count", 1 + "");
		paramList.put("Rtype", "json");

		// The address type is passed as the request type, so the reply reaches the matching
		// address branch of serverResponse.
		Serverconnector conn_router = new Serverconnector(this, null,
				reverseGeoURL, paramList, type, 0);

		conn_router.start();
	}

	private Button getButton(String title, String msg) {
		Button btn = new Button(context);
		btn.setTypeface(Typeface.DEFAULT_BOLD);

		// The title shows in large text and the saving message in red below it, both inserted into
		// the HTML as given.
		btn.setText(Html.fromHtml(
				"<big>" + title + "</big><br/>" + "<font color='red'>" + msg + "</font>"));

		return btn;
	}

	private CheckBox getCheckBox(String msg) {
		CheckBox chk = new CheckBox(context);
		chk.setText(msg);
		return chk;
	}

	private TextView getTextView(String content) {
		TextView txt = new TextView(context);
		// Reads endLocAddress through the singleton, so it may still be null if the end address
		// reply has not arrived.
		txt.setText(content + ": " + getInstance().getEndLocationAddress());
		return txt;
	}

	private void addView(LinearLayout root, View child, int width, int height) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, height);
		// Every child gets a 5-pixel margin on all four sides.
		layoutParams.setMargins(5, 5, 5, 5);
		root.addView(child, layoutParams);

	}

	/**
	 * Distance difference between the traffic route and the normal route, 0
	 * when the normal route is longer
	 * 
	 * @return
	 */
	private String saveTimeForShortRoute() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(4);
		// Example: a plain route of 12.4 and a traffic route of 15.7 give 3.3, which
		// getDistanceWithUnit rounds to "3  KM"; a longer plain route gives "0  KM".
		if (NavigationData.getInstance().getTotalLength() <= TrafficData
				.getInstance().getTotalLength()) {
			String time[] = getDistanceWithUnit(TrafficData.getInstance()
					.getTotalLength()
					- NavigationData.getInstance().getTotalLength());
			return time[0] + " " + time[1];
		} else {
			String time[] = getDistanceWithUnit(0);
			return time[0] + " " + time[1];
		}
	}

	/**
	 * Time difference between the normal route and the traffic route, 0 when
	 * the traffic route is not quicker
	 * 
	 * @return
	 */
	private String saveTimeForQuickRoute() {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(4);
		String time;
		// Example: a plain route time of 40 and a traffic time of 25 give 15 saved, which
		// getTimeWithUnit formats as "15 MINUTES".
		if (TrafficData.getInstance().getTotalTrafficTime() >= NavigationData
				.getInstance().getTotalTrafficTime()) {
			time = getTimeWithUnit(0);
			return time;
		} else {
			time = getTimeWithUnit(NavigationData.getInstance()
					.getTotalTrafficTime()
					- TrafficData.getInstance().getTotalTrafficTime());
			return time;
		}
	}

	private String[] getDistanceWithUnit(double distance) {
		String[] arrVal = new String[2];
		// Math.round rounds halves up, so 2.5 becomes "3"; anything below 1, negative values
		// included, shows as "0".
		if (distance >= 1) {
			arrVal[0] = Math.round(distance) + "";
			arrVal[1] = "  KM";
			return arrVal;
		} else {
			arrVal[0] = "0";
			arrVal[1] = "  KM";
			return arrVal;
		}

	}

	private String getTimeWithUnit(double time) {
		String totalTime = "";
		// The input is treated as minutes and converted to whole seconds. Example: 75.5 gives 4530
		// seconds, which is 1 hour plus 930 seconds, which is 15 minutes, so the result is "01 HR
		// 15 MINUTES". Leftover seconds are dropped.
		time = Math.round(time * 60d);
		int hr = 0;
		int min = 0;
		if (time >= 3600) {
			hr = (int) (time / 3600);
			time = time % 3600;
		}
		if (hr > 0) {
			if (hr < 10) {
				if (hr > 1) {
					totalTime = totalTime + "0" + hr + " HRS ";
				} else {
					totalTime = totalTime + "0" + hr + " HR ";
				}
			} else {
				totalTime = totalTime + hr + " HRS ";
			}
		}
		if (time >= 60) {
			min = (int) (time / 60);
			time = time % 60;
		}

		// Nonzero values below 10 get a leading zero and zero does not: 0 gives "0 MINUTE", 1
		// gives "01 MINUTE" and 5 gives "05 MINUTES".
		if (min < 10) {
			if (min == 0) {
				totalTime = totalTime + min + " MINUTE";
			} else if (min > 1) {
				totalTime = totalTime + "0" + min + " MINUTES";
			} else {
				totalTime = totalTime + "0" + min + " MINUTE";
			}
		} else {
			totalTime = totalTime + min + " MINUTES";
		}

		return totalTime;
	}

	protected void setLocationListener(GPSLocationUpdateListener locationListener) {
		this.locationListener = locationListener;

	}

	public void removeLocationListener() {
		locationListener = null;
	}

	public void StopGPS() {
		// The seeker listener is cleared only when a GPS manager exists.
		if (nGpsProvider != null) {
			gsl = null;
			nGpsProvider.stopListeningForUpdate();
			nGpsProvider = null;
		}
	}

	@Override
	public void GPSTimeOut(boolean isTimeOut) {
		// During the initial seek the timeout is reported as "GPS_TIME_OUT" and StopGPS nulls the
		// provider, so the retry below is skipped; isFirstTime stays true.
		if (isFirstTime) {
			if (gsl != null) {
				gsl.receiveGpsSeekingStatus(false, "GPS_TIME_OUT");
				gsl = null;
				StopGPS();
			}
		}

		// Outside the initial seek, a timeout simply asks the provider for another fix.
		if (nGpsProvider != null) {
			nGpsProvider.updateLocation();
		}
	}

	@Override
	public void showErrorMessage(String msg) {

	}

	public boolean isTrafficOn() {
		return isTrafficOn;
	}

	public boolean isTrafficBarEnabled() {
		return isTrafficBarEnabled;
	}

	public void setRecentLocationFix(GeoLocation recentLocationFix) {
		this.recentLocationFix = recentLocationFix;
	}

	public GeoLocation getRecentLocationFix() {
		return recentLocationFix;
	}

	public GeoLocation getStartLocation() {
		return startLocation;
	}

	public String getStartLocationAddress() {
		return stLocAddress;
	}

	public String getEndLocationAddress() {
		return endLocAddress;
	}

	public GeoLocation getToLocation() {
		return toLocation;
	}

	private LinearLayout makeView() {

		NumberFormat numbF = NumberFormat.getInstance();
		// Fallback coordinates in the headline show at least five fraction digits; for example,
		// -26.17 prints as -26.17000.
		numbF.setMinimumFractionDigits(5);
		LinearLayout grouplayout = new LinearLayout(context);
		grouplayout.setOrientation(LinearLayout.VERTICAL);
		TextView txt = new TextView(context);
		addView(grouplayout, txt, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// The quickest button shows the time the traffic route saves, and the shortest button
		// shows the extra distance the traffic route takes.
		quickestButton = getButton(QUICKEST, SAVE_QUICKEST + saveTimeForQuickRoute());
		addView(grouplayout, quickestButton, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		quickestButton.setOnClickListener(this);

		shortestButton = getButton(SHORTEST, SAVE_SHORTEST + saveTimeForShortRoute());
		addView(grouplayout, shortestButton, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		shortestButton.setOnClickListener(this);

		// if traffic enabled then allows user to take his opinion
		if (isTrafficBarEnabled) {
			trafficCheckBox = getCheckBox(TRAFFIC);
			summaryCheckBox = getCheckBox(SUMMARY);

			addView(grouplayout, trafficCheckBox,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(grouplayout, summaryCheckBox,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			if (getInstance().isTrafficOn) {
				trafficCheckBox.setChecked(true);
			}
			if (showSummary) {
				summaryCheckBox.setChecked(true);
			}

			// Toggling traffic changes isTrafficOn at once and tells trafficListener, if one is
			// set.
			trafficCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (trafficCheckBox.isChecked()) {
						isTrafficOn = true;
						if (trafficListener != null) {
							trafficListener.trafficCheckboxStatusChanged(true);
						}

					} else {
						isTrafficOn = false;
						if (trafficListener != null) {
							trafficListener.trafficCheckboxStatusChanged(false);
						}
					}
				}
			});

			// Toggling the summary only tells trafficListener; it does not change showSummary for
			// the current session.
			summaryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (!summaryCheckBox.isChecked()) {
						if (trafficListener != null) {
							trafficListener.summaryCheckboxStatusChanged(false);
						}
					} else {
						if (trafficListener != null) {
							trafficListener.summaryCheckboxStatusChanged(true);
						}
					}
				}
			});

		}

		if (endLocAddress == null) {
			txt.setText(HEADLINE + ": " + "Unknown Location" + "\nLatitude: "
					+ numbF.format(points[points.length - 1].getLatitude())
					+ "\n Longitude: "
					+ numbF.format(points[points.length - 1].getLongitude()));
		} else {
			txt.setText(HEADLINE + ": " + endLocAddress);
		}

		return grouplayout;
	}

	public void setTrafficStatus(boolean status) {
		isTrafficOn = status;
	}

	@Override
	public void onClick(View v) {
		if (v == quickestButton) {
			// Remembered so that a later recalculateNavigation requests the traffic route again.
			quickestPathSelected = true;
			NavigationData.getInstance().parseNavigationData(trafficResoponse);
			NavigationData.getInstance().setReplayData(trafficResoponse);

			if (nsl != null) {
				nsl.receiveDataLoadingStatus(true, "Successfully loaded data");
			} else {
				// start looking for GPS
				if (nGpsProvider != null) {
					nGpsProvider.updateLocation();
				}
				navListener.receiveNavigationDataLoadingStatus(true,
						"Data loaded successfully");
			}

		} else if (v == shortestButton) {
			quickestPathSelected = false;
			NavigationData.getInstance().parseNavigationData(normalResponse);
			NavigationData.getInstance().setReplayData(normalResponse);
			// Choosing the plain route turns traffic off for the rest of the session.
			isTrafficOn = false;
			if (nsl != null) {
				nsl.receiveDataLoadingStatus(true, "Successfully loaded data");
			} else {
				// start looking for GPS
				if (nGpsProvider != null) {
					nGpsProvider.updateLocation();
				}
				navListener.receiveNavigationDataLoadingStatus(true,
						"Data loaded successfully");
			}
		}
	}

	/**
	 * this function is used to get correct method for couple of methods
	 * loadSimulationData*
	 * 
	 * @return correct Method for Plus or core version
	 */
	public Method getSimulationMethod() {
		try {
			String functionName = null;
			if (CommonSettings.getInstance().isPlusNavigator()) {
				functionName = "loadSimulationDataPlus";
			} else {
				functionName = "loadSimulationData";
			}

			// getDeclaredMethods includes private methods. The first method whose name matches,
			// ignoring case, is chosen, and the caller must invoke it on the instance with the
			// chosen variant's arguments in declared order.
			Method[] methods = getInstance().getClass().getDeclaredMethods();

			int method_index = 0;
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equalsIgnoreCase(functionName)) {
					method_index = i;
					break;
				}
			}
			// Needed because both load variants are private.
			methods[method_index].setAccessible(true);
			return methods[method_index];
		} catch (Exception e) {
			Logger.consolePrintStackTrace(e);
			return null;
		}

	}

	/**
	 * this function is used to get correct method for couple of methods
	 * loadRealTimeNavigationData*
	 * 
	 * @return correct Method for Plus or core version
	 */
	public Method getRealTimeMethod() {
		try {
			String functionName = null;
			if (CommonSettings.getInstance().isPlusNavigator()) {
				functionName = "loadRealTimeNavigationDataPlus";
			} else {
				functionName = "loadRealTimeNavigationData";
			}

			// Same lookup as getSimulationMethod, for the two real-time loaders.
			Method[] methods = getInstance().getClass().getDeclaredMethods();

			int method_index = 0;
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().equalsIgnoreCase(functionName)) {
					method_index = i;
					break;
				}
			}
			methods[method_index].setAccessible(true);
			return methods[method_index];
		} catch (Exception e) {
			Logger.consolePrintStackTrace(e);
			return null;
		}

	}

	Point getToPoint() {
		return toPoint;
	}

	public ArrayList<GPSLocationData> getGpsListForLastNavigation() {
		// Returns the manager's own list, so later additions and clears show through it.
		return gpsList;
	}

	void addToGpsList(GPSLocationData gl) {

		gpsList.add(gl);

	}

	public GPSLocationData getLastGpsLocationData() {
		// Returns null when no fix has been recorded since the last clear.
		if (gpsList.size() > 0) {
			return gpsList.get(gpsList.size() - 1);
		}

		return null;
	}

	public void clearGpsData() {
		gpsList.clear();
	}

	/**
	 * Set true when you want to change to walking mode, where automatically all
	 * the navigation changes to walking mode data, with out affecting any other
	 * navigation data parameter.
	 * 
	 * @param status
	 */
	public void setWalkingMode(boolean status) {
		// Read by the next load and by recalculateNavigation; a session that has already loaded
		// keeps its current route.
		isWalkingMode = status;
	}

	public boolean getWalkingModeStatus() {
		return isWalkingMode;
	}

	public void resetNavigationManager() {
		// Only the static reference is dropped; the next getInstance builds a new instance with
		// fresh state and projection.
		instance = null;
	}

	void dismissSummaryDialog() {
		// The dialog is set only when the route summary has been shown; otherwise this does
		// nothing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
