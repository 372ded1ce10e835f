/*
 * Runs the real-time navigation screen. onCreate builds one RealTimeNavigationView, keeps its five
 * canvases in fields, and writes the screen size and a density bucket into static NavigationView
 * fields, which finishActivity later resets. Taps on the HUD strips toggle 2D mode, day/night,
 * route overview, turn view, traffic and exit, and the back key closes overlays before it asks to
 * exit. Two worker threads share boolean flags with the UI thread: one fetches an advert each
 * minute, the other counts down to the next traffic refresh. Each refresh sends the remaining
 * feature ids and route points to GetNavigationDetail, and serverResponse then updates per-segment
 * travel times, recomputes the ETA and may switch to the traffic route.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.StringUtil;
import com.obvedor.navigator.gps.GPSLocationData;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.data.TrafficData;
import com.obvedor.navigator.navigation.response.GetNavigationDetail;
import com.obvedor.navigator.util.Advert;

import java.util.List;

/**
 * This Class is the base class that implements the real time navigation.
 */
public class NavigationActivity extends Activity implements View.OnClickListener,
		ServerResponseListener{
	
	/**
	 * Navigation class - This is the parent of all the classes that implements
	 * the graphics of the real time navigation
	 */
	protected RealTimeNavigationView realTimeNavigationView;

	/**
	 * Top banner of the HUD
	 */
	protected TopHudCanvas topHudCanvas;
	
	/**
	 * Bottom HUD strip; in landscape it also holds the traffic banner and the column of control
	 * buttons that onTouchEvent tests.
	 */
	protected BottomHudCanvas bottomHudCanvas;

	/**
	 * Main map canvas; it supplies the current location, GPS data, feature and segment indexes and
	 * the recalculation state that the traffic code reads.
	 */
	protected RealTimeNavigationCanvas navigationCanvas;

	/**
	 * Turn view overlay; its visibility is kept in step with navigationCanvas.setTurnViewEnable by
	 * onKeyDown, onTouchEvent and handleRouteOverViewMode.
	 */
	protected TurnViewCanvas turnViewCanvas;

	/**
	 * Full-screen route overview; when visible it hides the map and both HUD strips, and
	 * onTouchEvent leaves touches to it.
	 */
	protected RouteOverViewCanvas routeOverViewCanvas;

	/**
	 * View compared against the clicked view in onClick to decide whether to save a location for
	 * error reporting.
	 */
	private ImageView errorImage;

	/**
	 * True unless the configuration reports landscape, so any other orientation value is treated
	 * as portrait; it selects which HUD layout the touch and redraw code use.
	 */
	private boolean isPortait;

	/**
	 * Advert polling thread; finishActivity and the timer thread interrupt it to cut its
	 * one-minute sleep short.
	 */
	private Thread advertThread;

	/**
	 * Countdown thread; it is null whenever no countdown runs, and startTimerCount starts a new
	 * one only in that state.
	 */
	private Thread timerCounterThread;
	
	/**
	 * Last advert fetched by the advert thread; onTouchEvent reads its click URL when the advert
	 * image is tapped.
	 */
	private Advert advert;

	/**
	 * Request whose listener is removed when a failed response arrives.
	 */
	private GetNavigationDetail navigationDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base class must run first; after it, the title bar is turned off before
		// setContentView, because Android accepts window features only before content is set.
		super.onCreate(savedInstanceState);
		
		/**
		 * Turn off the window's title bar
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Shared static size read by every canvas; onConfigurationChanged refreshes it and
		// finishActivity sets it back to 0.
		NavigationView.width = getWindowManager().getDefaultDisplay().getWidth();
		NavigationView.height = getWindowManager().getDefaultDisplay().getHeight();
		
		// Read once here and again on each configuration change.
		isPortait = !(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

		/**
		 * Get the current density of this display and calculate its levels
		 */
		final DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the display metrics so the density can be bucketed below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Exactly one of the three static density flags is set: for example density 0.75 gives
		// low, 1.0 gives medium and 1.5 gives high.
		if(dm.density < 1){
			NavigationView.DENSITY_LOW = true;
			NavigationView.DENSITY_HIGH = false;
			NavigationView.DENSITY_MEDIUM = false;
		}
		else if(dm.density == 1){
			NavigationView.DENSITY_LOW = false;
			NavigationView.DENSITY_HIGH = false;
			NavigationView.DENSITY_MEDIUM = true;
		}
		else if(dm.density > 1){
			NavigationView.DENSITY_HIGH = true;
			NavigationView.DENSITY_LOW = false;
			NavigationView.DENSITY_MEDIUM = false;
		}

		// Routes the hardware volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/**
		 * Create the navigation view and get its canvases
		 */
		realTimeNavigationView = new RealTimeNavigationView(this);

		// The canvases are taken from the view before it is shown, and all later code reaches them
		// through these fields.
		topHudCanvas = realTimeNavigationView.getTopHudCanvas();
		
		bottomHudCanvas = realTimeNavigationView.getBottomHudCanvas();
		
		navigationCanvas = realTimeNavigationView.getNavigationCanvas();
		
		turnViewCanvas = realTimeNavigationView.getTurnViewCanvas();
		
		routeOverViewCanvas = realTimeNavigationView.getRouteOverViewCanvas();

		// The view is set as content before navigation starts and before the buffer radius is set
		// from the screen width.
		setContentView(realTimeNavigationView);
		realTimeNavigationView.startNavigation();
		
		navigationCanvas.setBufferRadius(NavigationView.width);
		
		/**
		 * Make the window full screen
		 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The backlight stays on only when the theme setting asks for it.
		if(ThemeManager.isKeepBacklightOn())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The countdown runs only when traffic is on and the traffic bar is enabled, since only
		// then is there a countdown to show.
		if(NavigationManager.getInstance().isTrafficOn() && NavigationManager.getInstance().isTrafficBarEnabled())
			startTimerCount();
		
		// The advert thread starts on every create, whatever the traffic settings.
		startAdvertThread();
	}

	
	/**
	 * Starts at most one countdown thread. Every second it takes 1000 from milliseconds and calls
	 * updateTimer, which refreshes traffic once the count reaches 0. The loop ends when isRunning
	 * is cleared, when an interrupt during sleep throws, or when the destination is less than 100
	 * away.
	 */
	private void startTimerCount(){
		// A second call while a thread is alive does nothing, which keeps two countdowns from
		// decrementing the same counter.
		if(timerCounterThread == null){
			timerCounterThread = new Thread(new Runnable() {
				
				public void run() {
					try{
						while(isRunning){
							// Near the destination the countdown and the advert feed are both
							// stopped from here, so no further traffic refresh or advert fetch
							// happens.
							if(NavigationItem.getInstance().getDestDistance() < 100){
								isRssFeedRunning = false;
									advertThread.interrupt();
								isRunning = false;
								break;
							}
							// The decrement comes after the sleep, so the first tick shows the
							// full interval less one second.
							Thread.sleep(1000);
							milliseconds -= 1000;
							// updateTimer runs on this worker thread; it changes only HUD text and
							// posts invalidates, and the data refresh itself is posted to the UI
							// thread by refreshTraficData.
							updateTimer();
						}
					}
					catch(Exception e){
						// An interrupt while sleeping lands here, and the thread then exits
						// normally.
						Logger.consolePrint("Exception occurred");
					}
					
					// Clearing the field lets a later startTimerCount create a fresh thread.
					timerCounterThread = null;
					
					Logger.consolePrint("Exiting from timer counter thread");
				}
			});
			timerCounterThread.start();
		}
	}
	
	/**
	 * Loop flag for the advert thread; it is written from the UI thread and from the countdown
	 * thread.
	 */
	private boolean isRssFeedRunning = true;
	/**
	 * Loop flag for the countdown thread; the traffic toggle, onBackPressed and finishActivity
	 * clear it.
	 */
	private boolean isRunning = true;


	/**
	 * Starts a thread that fetches an advert for the current location every
	 * minute and hands it to the top HUD.
	 */
	private void startAdvertThread() {
		// A new thread is created on each call, and the field keeps only the latest one for
		// interruption.
		try {
			advertThread = new Thread(new Runnable() {

				public void run() {
					while (isRssFeedRunning) {
						try {
							// A new service object is made for each fetch, and the advert is
							// requested for the map's current location.
							MarbilService marbil = new MarbilService();
							advert = marbil.getAdvert(navigationCanvas.getCurrentGeoLocation());
							// The HUD receives the new advert, and onTouchEvent later uses the
							// advert field for its click URL.
							topHudCanvas.setAdvert(advert);
							
							// An interrupt ends this sleep early with an exception that is
							// swallowed, after which the loop checks isRssFeedRunning again.
							Thread.sleep(60 * 1000); // one minute in milliseconds
						} catch (Exception e) {
						}

					}
					Logger.consolePrint("Exiting from RSS Feed");
				}

			});
			advertThread.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Recomputes orientation and screen size, then resizes every canvas so the layouts match the
	 * new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Same test as in onCreate, written as not-equal.
		isPortait = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

		NavigationView.width = getWindowManager().getDefaultDisplay().getWidth();
		NavigationView.height = getWindowManager().getDefaultDisplay().getHeight();
		
		// The buffer radius is reset from the new width, as it was in onCreate.
		navigationCanvas.changedSize(NavigationView.width, NavigationView.height);
		navigationCanvas.setBufferRadius(NavigationView.width);
		
		topHudCanvas.changedSize(NavigationView.width, NavigationView.height);

		bottomHudCanvas.changedSize(NavigationView.width, NavigationView.height);

		// In portrait the turn view starts 5 below twice the top banner bitmap height; in
		// landscape it is placed from the bottom HUD's portrait rect height and bar bitmap, and
		// its width comes from the first navigation image.
		if(isPortait){
			turnViewCanvas.changedSize(NavigationView.width, NavigationView.height, 5 + topHudCanvas.bmpTopBannerPixel.getHeight() * 2, 0, 0);
		}
		else{
			turnViewCanvas.changedSize(NavigationView.width, NavigationView.height, 5, bottomHudCanvas.portaitRectHeight + bottomHudCanvas.bmpBtmBarLand.getHeight() -4, bottomHudCanvas.navigationImgArr[0].getWidth());
		}

		// The overview map is resized as well, even while it is hidden.
		routeOverViewCanvas.getMapCanvas().customResize(NavigationView.width, NavigationView.height);


	}
	
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private int EXIT_DIALOG = 101;

	/**
	 * The back key closes overlays one at a time: first the route overview, then the turn view,
	 * and only when neither is showing does it open the exit dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (routeOverViewCanvas.getVisibility() == View.VISIBLE) {
				handleRouteOverViewMode();
			} else if(turnViewCanvas.getVisibility() == View.VISIBLE){
				// Closing the turn view also clears the canvas flag and hides the overview, so all
				// three stay consistent.
				turnViewCanvas.setVisibility(View.GONE);
				navigationCanvas.setTurnViewEnable(false);
				routeOverViewCanvas.setVisibility(View.GONE);
			} else {
				showDialog(EXIT_DIALOG);
			}
			// Back is always consumed here, so super.onKeyDown never sees it.
			return true;

		}
		return super.onKeyDown(keyCode, event);

	}


	/**
	 * Builds the exit confirmation; the dialog cannot be cancelled, so the user must pick Yes or
	 * No. Yes starts the trip summary, and No just closes the dialog.
	 */
	protected Dialog onCreateDialog(int id) {
		if(id == EXIT_DIALOG){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit Confirmation.");
			builder.setMessage("Are you sure you want to stop navigation?")
			.setCancelable(false)
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					generateSummary();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			return alert;
		}

		// Any other id gives no dialog.
		return null;
	}

	/**
	 * Acts only on ACTION_UP, and returns false for every other action. It maps the release point
	 * to HUD regions: an advert strip at y 0 to 50, a traffic banner, and a bar of five equal
	 * buttons. In portrait the bar runs along the bottom, and in landscape it runs down the right
	 * edge.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		/**
		 * If the canvas is in route over view mode or in turn view mode then do not consume touch event
		 * since it will be taken care by the route over view canvas
		 */
		if(event.getAction() == MotionEvent.ACTION_UP){

			// While an overlay is visible the release is left unconsumed, so the overlay handles
			// it.
			if(routeOverViewCanvas.getVisibility() == View.VISIBLE || turnViewCanvas.getVisibility() == View.VISIBLE)
				return false;

			// The release position in screen pixels.
			PointF pressedPoint = new PointF(event.getX(), event.getY());

			if(isPortait){

				// In portrait the advert image is centred, so a hit needs x within half the bitmap
				// width of the screen centre.
				if(pressedPoint.y >= 0 && pressedPoint.y < 50){
					Bitmap bitmap = topHudCanvas.getAdverImage();
					if(bitmap != null){
						if(pressedPoint.x > NavigationView.width/2 - bitmap.getWidth()/2 
								&& pressedPoint.x < NavigationView.width /2 + bitmap.getWidth()/2){
							if(advert.getClickUrl() != null){
								try {
									Intent browserIntent = new Intent("android.intent.action.VIEW",
											Uri.parse(advert.getClickUrl()));
									startActivity(browserIntent);
								} catch (Exception e) {
									Logger.consolePrint("Exception in clicking Marbil advert");
								}
							}
						}
					}
				}


				// A tap inside the top HUD's traffic banner band toggles traffic, provided the
				// traffic bar is enabled.
				if(pressedPoint.y > topHudCanvas.trafficBannerRange()[0] && pressedPoint.y < topHudCanvas.trafficBannerRange()[1]){
					if(NavigationManager.getInstance().isTrafficBarEnabled())
						try{
							Logger.consolePrint("Pressed in portrait mode");
							// Turning traffic off stops the countdown and clears the thread field
							// so that a later toggle can start a new thread.
							if(NavigationManager.getInstance().isTrafficOn()){
								isRunning = false;
								if(timerCounterThread != null)
									timerCounterThread.interrupt();
								timerCounterThread = null;
								NavigationManager.getInstance().setTrafficStatus(false);
							}
							else{
								// Turning traffic on refreshes at once, which also resets the
								// countdown, shows the new time and then restarts the countdown.
								NavigationManager.getInstance().setTrafficStatus(true);
								refreshTraficData();
								updateTimer();
								isRunning = true;
								startTimerCount();
							}
						}
						catch(Exception e){
							Logger.consolePrint("Exception in togglig traffic status");
						}
				}

				// The bottom bar is as tall as one navigation image; only releases below that line
				// reach the buttons.
				float pressedY = NavigationView.height - bottomHudCanvas.getNavImgWidth();

				if(pressedY < pressedPoint.y){
					// Five equal columns, each a fifth of the width. For example, at width 480
					// each column is 96 wide, so x = 150 falls in the second column, which toggles
					// day and night mode.
					float parsedX = NavigationView.width/5;
					if(pressedPoint.x >= 0 && pressedPoint.x <= parsedX){
						/**
						 * Reposition/Set the navigation map view to 2 D view
						 */
						navigationCanvas.set2DNavigationMode(!navigationCanvas.get2DNavigaionMode());
						return true;
					}
					else if(pressedPoint.x > parsedX && pressedPoint.x <= parsedX * 2){

						/**
						 * Toggle between the day mode and night mode
						 */

						navigationCanvas.setActiveMode(ThemeManager.getActiveMode() == ThemeManager.DAY_MODE ? ThemeManager.NIGHT_MODE
								: ThemeManager.DAY_MODE);
						navigationCanvas.postInvalidate();
						return true;
					}
					else if(pressedPoint.x > parsedX * 2 && pressedPoint.x <= parsedX * 3){
						/**
						 * View the route overview map
						 */
						handleRouteOverViewMode();
					}
					else if(pressedPoint.x > parsedX * 3 && pressedPoint.x <= parsedX * 4){
						// The turn view visibility follows the new canvas flag, and the overview
						// is hidden so the two overlays never show together.
						navigationCanvas.setTurnViewEnable(!navigationCanvas.getTurnViewEnable());
						if(navigationCanvas.getTurnViewEnable())
							turnViewCanvas.setVisibility(View.VISIBLE);
						else
							turnViewCanvas.setVisibility(View.GONE);

						routeOverViewCanvas.setVisibility(View.GONE);
						return true;
					}
					else if(pressedPoint.x > parsedX * 4  && pressedPoint.x <= parsedX * 5){
						/**
						 * Ask to stop the navigation
						 */
						showDialog(EXIT_DIALOG);
					}

					// Any release inside the bar is consumed, even one that hits no button.
					return true;
				}
			}
			else{

				// In landscape the advert sits at the left, so a hit needs x between 0 and the
				// bitmap width.
				if(pressedPoint.y >= 0 && pressedPoint.y < 50){
					Bitmap bitmap = topHudCanvas.getAdverImage();
					if(bitmap != null){
						if(pressedPoint.x > 0 
								&& pressedPoint.x < bitmap.getWidth()){
							if(advert.getClickUrl() != null){
								Intent browserIntent = new Intent("android.intent.action.VIEW",
										Uri.parse(advert.getClickUrl()));
								startActivity(browserIntent);
							}
						}
					}
				}

				// The landscape traffic banner is bounded by a y range and a maximum x, taken from
				// the bottom HUD.
				if(pressedPoint.y > bottomHudCanvas.trafficBannerRange()[0] 
						&& pressedPoint.y < bottomHudCanvas.trafficBannerRange()[1]
								&& pressedPoint.x < bottomHudCanvas.trafficBannerRange()[2]){

					try{
						Logger.consolePrint("Pressed in landscap mode");
						if(NavigationManager.getInstance().isTrafficBarEnabled()){

							Logger.consolePrint("Pressed in landscap mode");
							// Unlike portrait, the thread field is not cleared here; the thread
							// clears it itself when it exits.
							if(NavigationManager.getInstance().isTrafficOn()){
								isRunning = false;
								NavigationManager.getInstance().setTrafficStatus(false);
								if(timerCounterThread != null)
									timerCounterThread.interrupt();
							}
							else{
								NavigationManager.getInstance().setTrafficStatus(true);
								refreshTraficData();
								isRunning = true;
								startTimerCount();
							}
						}
					}
					catch(Exception e){
						Logger.consolePrint("Exception in toggling traffic status in landscape mode");
					}

				}

				// The buttons form a column as wide as one navigation image at the right edge.
				float pressedX = NavigationView.width - bottomHudCanvas.getNavImgWidth();
				if(pressedX < pressedPoint.x){

					float parsedY;
					float initPositionY;
					// At low density the column starts below the current-time area; otherwise it
					// starts at 0 and the bottom bar height is left out. For example, with height
					// 320 and a bar height of 40 each slot is 56 high, so y = 130 lies in the
					// third slot, which opens the route overview.
					if(NavigationView.DENSITY_LOW){
						parsedY = (NavigationView.height - navigationCanvas.curTimeHeight)/5;
						initPositionY = navigationCanvas.curTimeHeight;
					}
					else{
						parsedY = (NavigationView.height - bottomHudCanvas.getBtmBarHeight())/5;
						initPositionY = 0;
					}

					if(pressedPoint.y >= initPositionY && pressedPoint.y <= initPositionY + parsedY ){
						/**
						 * Reposition/Set the navigation map view to 2 D view
						 */
						navigationCanvas.set2DNavigationMode(!navigationCanvas.get2DNavigaionMode());
						return true;
					}
					else if(pressedPoint.y > initPositionY + parsedY && pressedPoint.y <=  initPositionY + parsedY * 2){

						/**
						 * Toggle between the day mode and night mode
						 */
						navigationCanvas.postInvalidate();

						navigationCanvas.setActiveMode(ThemeManager.getActiveMode() == ThemeManager.DAY_MODE ? ThemeManager.NIGHT_MODE
								: ThemeManager.DAY_MODE);

						return true;
					}
					else if(pressedPoint.y > initPositionY + parsedY * 2 && pressedPoint.y <=  initPositionY + parsedY * 3){
						/**
						 * View the route overview map
						 */
						handleRouteOverViewMode();
					}
					else if(pressedPoint.y > initPositionY + parsedY * 3 && pressedPoint.y <=  initPositionY + parsedY * 4){
						navigationCanvas.setTurnViewEnable(!navigationCanvas.getTurnViewEnable());
						if(navigationCanvas.getTurnViewEnable())
							turnViewCanvas.setVisibility(View.VISIBLE);
						else
							turnViewCanvas.setVisibility(View.GONE);

						routeOverViewCanvas.setVisibility(View.GONE);
						return true;
					}
					else if(pressedPoint.y > initPositionY + parsedY * 4 && pressedPoint.y <=  initPositionY + parsedY * 5){
						/**
						 * Ask to stop the navigation
						 */
						showDialog(EXIT_DIALOG);
					}

					// Any release inside the column is consumed.
					return true;
				}
			}
			/**
			 * Consume the touch since the touch is not meant for other 
			 * canvas.
			 */
			return true;
		}
		else
			return false;

	}

	/**
	 * Handles the route overview mode
	 */
	private void handleRouteOverViewMode() {
		// Toggles between the overview shown alone and the map with both HUD strips; either way
		// the turn view is closed and its flag is cleared.
		if(routeOverViewCanvas.getVisibility() == View.GONE){
			routeOverViewCanvas.setVisibility(View.VISIBLE);
			navigationCanvas.setVisibility(View.GONE);
			bottomHudCanvas.setVisibility(View.GONE);
			topHudCanvas.setVisibility(View.GONE);
		}
		else{
			routeOverViewCanvas.setVisibility(View.GONE);
			navigationCanvas.setVisibility(View.VISIBLE);
			bottomHudCanvas.setVisibility(View.VISIBLE);
			topHudCanvas.setVisibility(View.VISIBLE);
		}
		turnViewCanvas.setVisibility(View.GONE);
		navigationCanvas.setTurnViewEnable(false);
	}

	/**
	 * The end time is recorded before the summary is built, so the summary covers the whole trip
	 * up to now.
	 */
	private void generateSummary(){
		navigationCanvas.setEndTime();
		navigationCanvas.generateSummary();
	}

	/**
	 * Tears down in this order: location updates and GPS stop, both threads are told to stop and
	 * interrupted, canvas references are dropped, the shared static sizes and density flags are
	 * reset, and the route data is cleared. Once this has run, any method that uses a canvas field
	 * fails.
	 */
	private void finishActivity(){

		NavigationManager.getInstance().removeLocationListener();

		NavigationManager.getInstance().StopGPS();


		// Clearing the flags first means an interrupted thread leaves its loop instead of running
		// again.
		isRunning = false;
		isRssFeedRunning = false;

		if(timerCounterThread != null){
			timerCounterThread.interrupt();
			timerCounterThread = null;
		}
		
		if(advertThread != null){
			advertThread.interrupt();
			advertThread = null;
		}
		topHudCanvas = null;
		bottomHudCanvas = null;
		navigationCanvas = null;
		realTimeNavigationView = null;
		turnViewCanvas = null;
		routeOverViewCanvas = null;

		// Resetting the statics makes the next instance measure the screen again.
		NavigationView.height = 0;
		NavigationView.width = 0;
		NavigationView.DENSITY_HIGH = false;
		NavigationView.DENSITY_MEDIUM = false;
		NavigationView.DENSITY_LOW = false;

		NavigationData.getInstance().clear();
	}

	/**
	 * Any view routed here is cast to ImageView, so only ImageView clicks may use this listener.
	 */
	public void onClick(View v) {
		ImageView iv = (ImageView) v;

		if (iv == errorImage) {
			GPSLocationData gpsData = navigationCanvas.getGPSData();
			// Without GPS data nothing is recorded, but the toast is still shown.
			if(gpsData != null){
				new RouteErrorData(gpsData.getLocation(), gpsData.getTime());
			}

			Toast.makeText(this, "Location saved for error reporting", Toast.LENGTH_LONG).show();

		}
	}

	/**
	 * Gives other code the view that holds all the canvases; it is null after finish.
	 */
	public RealTimeNavigationView getNavigationView() {
		return realTimeNavigationView;
	}

	/**
	 * Refresh interval in milliseconds, read from the setting in minutes when the activity object
	 * is constructed; for example, 5 gives 300000.
	 */
	private long TIME_TO_REFRESH = CommonSettings.getInstance().getTrafficUpdateInterval() * 60 * 1000; 
	/**
	 * Countdown to the next refresh; the timer thread lowers it, and refreshTraficData resets it
	 * to TIME_TO_REFRESH.
	 */
	private long milliseconds = TIME_TO_REFRESH;

	/**
	 * Refreshes traffic when the countdown reaches 0, then formats the remaining time. For
	 * example, 125000 ms gives 2 minutes and 5 seconds, shown as "Next update in 2:05 mins". Both
	 * HUD strips get the text, but only the strip that shows it in the current orientation is
	 * redrawn.
	 */
	private void updateTimer(){

		if(milliseconds <= 0){
			refreshTraficData();
		}

		String time;
		// Seconds below 10 get a leading zero so the display keeps two digits.
		if(milliseconds / 1000 % 60 < 10)
			time = String.format("Next update in %d:0%d mins", milliseconds / 60000 % 60,milliseconds / 1000 % 60);
		else
			time = String.format("Next update in %d:%d mins", milliseconds / 60000 % 60,milliseconds / 1000 % 60);

		topHudCanvas.setRemainingTime(time);
		bottomHudCanvas.setRemainingTime(time);
		/**
		 * Redraw the region
		 */
		if(isPortait){
			// postInvalidate is used because this runs on the countdown thread, not the UI thread.
			topHudCanvas.postInvalidate(0, 0, topHudCanvas.getHudWidth(), topHudCanvas.getHudHeight());
		}
		else
			bottomHudCanvas.postInvalidate(0, getWindowManager().getDefaultDisplay().getHeight() - bottomHudCanvas.getHeight(), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
	}

	/**
	 * Request code passed with every traffic request.
	 */
	private int REAL_TRAFFIC_REQ = 100;
	/**
	 * Comma-separated ids of the remaining features built by refreshTraficData; each response path
	 * clears it.
	 */
	private String featureIDs = "";
	/**
	 * Feature index at request time; serverResponse uses it to line the returned times up with the
	 * features, and -1 means no request is pending.
	 */
	int currentIndex = -1;
	/**
	 * Kilometres per degree used by getGeoDistance.
	 */
	private static final double DEGREE_TO_KM = 103;

	/**
	 * Resets the countdown, then on the UI thread builds and sends a traffic request for the rest
	 * of the route. The answer arrives in serverResponse, because this activity is the listener.
	 */
	private void refreshTraficData(){

		// The countdown is reset before any early return, so a skipped request still waits a full
		// interval.
		milliseconds = TIME_TO_REFRESH;

		runOnUiThread(new Runnable() {
			public void run() {
				try{
					if(routeOverViewCanvas.getVisibility() == View.VISIBLE)
						routeOverViewCanvas.reload();

					List<FeaturePoint> featurePoint = NavigationData.getInstance().getFeatures();
					currentIndex = navigationCanvas.getCurrentFeatureIndex();
					// -1 means the map has no current feature, and then no request is sent.
					if(currentIndex == -1){
						return;
					}


					// First id in full, the following ones as differences to the previous id
					long previousId = featurePoint.get(currentIndex).getId();
					// Ids after the first are sent as differences from the previous id: ids 1000,
					// 1003 and 1010 give "1000,3,7".
					featureIDs = "" + previousId;
					for(int i = currentIndex+1; i < featurePoint.size(); i++){
						featureIDs = featureIDs + "," + (featurePoint.get(i).getId() - previousId);
						previousId = featurePoint.get(i).getId();
					}  

					// The current location, each via point and the destination, in that order; two
					// via points make an array of 4.
					GeoLocation [] points = new GeoLocation[NavigationData.getInstance().getViaPoints().size() + 2];
					points[0] = navigationCanvas.getCurrentGeoLocation();
					for(int i = 0; i < NavigationData.getInstance().getViaPoints().size(); i++){
						points[i+1] = NavigationData.getInstance().getViaPoints().get(i).getLocaion();
					}
					points[points.length - 1] = NavigationManager.getInstance().getToLocation(); 

					// The heading is truncated to whole degrees for the request.
					int direction = (int)(navigationCanvas.getGPSData().getBearing());

					/**
					 * Avoid refreshing when recalculation is in progress
					 */
					if(!NavigationManager.getInstance().isRecalculateCalled() && !navigationCanvas.isRecalcTimerRunning())
						new GetNavigationDetail(NavigationActivity.this, points, "TRAFFIC", 
								direction, REAL_TRAFFIC_REQ, true, featureIDs, true).start();
				}
				catch(Exception e){
					// Any failure, such as missing GPS data, only skips this refresh.
					Logger.consolePrint("Exception in refresh traffic data");
				}
			}
		});
	}

	/**
	 * Formats a time in minutes. From 60 up it is shown in hours through
	 * StringUtil.roundDownNumber with 1 as its second argument; below 60, adding 0.5 before
	 * rounding moves the value up, so 30 gives "31 mins" and 0.5 gives "1  min". The unit is
	 * singular only when the value is 1 or less.
	 */
	private String getTimeWithUnit(double time){
		String [] arrVal = new String[2];
		if(time >= 60)
		{ 
			time = (time/60.0);
			arrVal[0] = ""+ StringUtil.roundDownNumber(time, 1);
			arrVal[1] = time > 1 ? "  hrs" : "  hr";
		}
		else 
		{
			arrVal[0] = ""+ (Math.round(time + 0.5));
			arrVal[1] = arrVal[1] =  time > 1 ? " mins" : "  min";
		}

		return arrVal[0] + arrVal[1];
	}

	/**
	 * Sums the segment distances from index up to the last navigation point; an index at or past
	 * the last point gives 0.
	 */
	private double distanceFromIndex(int index){

		double distance = 0.0;

		for(int i = index; i < NavigationData.getInstance().getTotalNavigationPoint() - 1; i++)
		{
			distance = distance + NavigationData.getInstance().getDistances().get(i);
		}

		return distance;
	}

	/**
	 * Estimates the time left. It scans back from the current segment to the nearest nonzero
	 * travel time, which marks the start of the current feature, and forward to the next one. The
	 * part of the current feature still ahead is charged pro rata; for example, 6 time units over
	 * 1000 m with 250 m left gives 1.5. It then adds every travel time from the next feature to
	 * the end.
	 */
	private double calculateNewETA(){

		double eta = 0;

		int currentRoutingSegmentIndex = navigationCanvas.getCurrentRoutingSegmentIndex();
		double previousTravelTime = 0.0, nextTravelTime = 0.0;
		int previousIndex = -1, nextIndex = -1;
		double distanceFromNextSegment = 0.0;
		double remainingDistanceFromCurrentLocation = 0.0, featureLengthFromCurrentLoc = 0.0;
		double remainingTimeInCurrentSegment = 0.0;

		// Time taken to reach the next feature point from current location
		
		for(int i = currentRoutingSegmentIndex; i >= 0; i--)
		{
			if(NavigationData.getInstance().getFeaturePointForSegment()[i] != 0.0)
			{
				previousTravelTime = NavigationData.getInstance().getFeaturePointForSegment()[i];
				previousIndex = i;
				break;
			}
		}
		 
		for(int i = currentRoutingSegmentIndex + 1; i < NavigationData.getInstance().getTotalNavigationPoint(); i++)
		{
			if(NavigationData.getInstance().getFeaturePointForSegment()[i] != 0.0)
			{
				nextTravelTime = NavigationData.getInstance().getFeaturePointForSegment()[i];
				nextIndex = i;
				break;
			}
		}

		// Distance from the start of the current feature to the end of the route.
		double distanceFromPreviousSegment = distanceFromIndex(previousIndex);

		// With no later feature the rest of the route lies in the current feature, so nothing is
		// subtracted.
		if(nextIndex != -1)
		{
			distanceFromNextSegment = distanceFromIndex(nextIndex);
		}
		else if(nextIndex == -1)
			distanceFromNextSegment = 0.0;

		double featureLength = distanceFromPreviousSegment - distanceFromNextSegment;
		// The distance left from the current position is the distance to the next navigation point
		// plus everything after it.
		remainingDistanceFromCurrentLocation = distanceFromIndex( currentRoutingSegmentIndex + 1 ) +
		getGeoDistance(navigationCanvas.getCurrentGeoLocation(), NavigationData.getInstance().getNavigationPointInLongLat().get(currentRoutingSegmentIndex + 1 ));

		featureLengthFromCurrentLoc = remainingDistanceFromCurrentLocation - distanceFromNextSegment;
		
		remainingTimeInCurrentSegment = (previousTravelTime * featureLengthFromCurrentLoc) / featureLength;

		// Time taken from next feature point to destination
		if(nextIndex != -1)
		{
			// The entries between feature starts are 0, so summing every entry adds only the
			// feature times.
			for(int i = nextIndex; i < NavigationData.getInstance().getTotalNavigationPoint(); i++)
			{
				eta += NavigationData.getInstance().getFeaturePointForSegment()[i];
			}

		}

		eta += remainingTimeInCurrentSegment;

		return eta;
	}

	/**
	 * Called when a traffic request completes. On success the work moves to the UI thread; on
	 * failure only the stored request's listener is dropped. Every path that does not take the new
	 * route clears featureIDs, currentIndex and TrafficData, so the next refresh starts clean.
	 */
	public void serverResponse(final Response response) {
		if (response.getStatus()) {
			
			/**
			 * If they are recalculating route when we get this response then ignore
			 * the response
			 */
			 if(NavigationManager.getInstance().isRecalculateCalled() || navigationCanvas.isRecalcTimerRunning()){
				 // A recalculated route would make the indexes of this response stale, so it is
				 // thrown away.
				 featureIDs = "";
				 currentIndex = -1;
				 TrafficData.getInstance().clear();
				 return;
			}
			/**
			 * Depending on the difference in times and other criterions take the traffic route
			 */
			
			 try {
				runOnUiThread(new Runnable() {
					
					public void run() {
						 try{
								 double currentETA = 0.0;
								if(NavigationManager.getInstance().isTrafficOn()){
									
									Logger.consolePrint("First turn distance in navigation item   " + NavigationItem.getInstance().getTurnDistance());
									
									// Without updated feature times there is nothing to compare,
									// and the state is left for the next refresh.
									if(TrafficData.getInstance().getUpdatedFeatures() == null)
										return;
									
									if(TrafficData.getInstance().getUpdatedFeatures() != null){
										
										/**
										 *  Update the travel times of the remaining features from the traffic data
										 */
										
										List<FeaturePoint> featurePoint = NavigationData.getInstance().getFeatures();
										String [] temp = TrafficData.getInstance().getUpdatedFeatures();
										 // The returned strings are read at every second position
										 // starting at 1, one travel time for each remaining
										 // feature.
										 int j = 1;
										 // When the current feature begins at navigation point 0,
										 // its time is scaled by the distance between the first
										 // two feature points divided by the first feature length
										 // from the traffic data.
										 if(featurePoint.get(currentIndex).getIndex() == 0){
											 GeoLocation g1 = NavigationData.getInstance().getNavigationPointInLongLat().get(featurePoint.get(currentIndex).getIndex()); 
											 GeoLocation g2 = NavigationData.getInstance().getNavigationPointInLongLat().get(featurePoint.get(currentIndex + 1).getIndex());
											 double distBetweenFirstTwoPoints = getGeoDistance(g1, g2);
											 double timeBetweenFirstTwoPoints = (Double.parseDouble(temp[j])  * distBetweenFirstTwoPoints) / TrafficData.getInstance().getFirstFeatureLength();
											 NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(currentIndex).getIndex()] = timeBetweenFirstTwoPoints;
											 
											 j = j + 2;
											 for(int i = currentIndex + 1; i < featurePoint.size() - 1; i++ ){
												 NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(i).getIndex()] = Double.parseDouble(temp[j]);
												 j = j + 2;
											 }
												 
										 }
										 else{
										 
										 // Otherwise each remaining feature except the last takes
										 // its returned time as is.
										 for(int i = currentIndex; i < featurePoint.size() - 1; i++ ){
											
											 NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(i).getIndex()] = Double.parseDouble(temp[j]);
											 
											 j = j + 2;
										 }
										 }
										 
										 // The last feature's time is the final returned value
										 // scaled by the distance from that feature to the
										 // destination over the last feature length.
										 double remainingTimeFromLastFeature = (Double.parseDouble(temp[temp.length - 1])  * 
												 getGeoDistance(NavigationData.getInstance().getNavigationPointInLongLat().get(featurePoint.get(featurePoint.size() - 1).getIndex()), NavigationManager.getInstance().getToLocation()))
												 /TrafficData.getInstance().getLastFeatureLength();
										 
										 NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(featurePoint.size() - 1).getIndex()] = remainingTimeFromLastFeature; 
										 
									}
								
								// The ETA is computed from the travel times that were just
								// updated.
								currentETA = calculateNewETA();
								/**
								 * Take the traffic route when it saves at least 4 time units, the traffic
								 * data is valid and both first turns are more than 100 away.
								 */
								
								 if(currentETA  - TrafficData.getInstance().getTotalTrafficTime() >= 4 && isValidTrafficData() && 
										 TrafficData.getInstance().getFirstTurnDistance() > 100 && NavigationItem.getInstance().getTurnDistance() > 100){
									// The canvas is marked refreshed before the new route data
									// replaces the old one.
									navigationCanvas.setRefreshed(true);
									Toast.makeText(NavigationActivity.this, "Traffic Optimized Route taken. " +
											 getTimeWithUnit(currentETA - TrafficData.getInstance().getTotalTrafficTime() ) + " saved.", Toast.LENGTH_LONG).show();
									/**
									 * Clear the optimized recalculation flag and load the new route
									 */
									NavigationData.getInstance().setOptimizedRecalculation(false);
									// The response body is parsed as the new route, after which
									// the traffic state is cleared.
									NavigationData.getInstance().parseNavigationData((String)response.getData());
									TrafficData.getInstance().clear();
									featureIDs = "";
									currentIndex = -1;

									navigationCanvas.refreshingOccured(false);

								}
								 else{
										featureIDs = "";
										currentIndex = -1;
										TrafficData.getInstance().clear();
								}
							}
							else{
									featureIDs = "";
									currentIndex = -1;
									TrafficData.getInstance().clear();
								}
						}
						 catch(Exception e){
							 featureIDs = "";
							 currentIndex = -1;
							 TrafficData.getInstance().clear();
							 Logger.consolePrint("Exception in ui thread in server response of realtime navigation");
						 }
					}
				});
				
			} catch (Exception e) {
				featureIDs = "";
				currentIndex = -1;
				TrafficData.getInstance().clear();
				Logger.consolePrint("Execption in server response in RealTimeNavigation activity");
			}

		} else {

			// navigationDetail is nulled after the listener is removed, so this is done at most
			// once per stored request.
			if (navigationDetail != null) {
				navigationDetail.removeListener();
				navigationDetail = null;
			}
		}
	}


	/**
	 * Checks that the current location lies on the traffic route by finding its segment, then sets
	 * the distance to the first turn on that route. Returns false when no segment matches or any
	 * step throws.
	 */
	private boolean isValidTrafficData(){

		
		try{
			int segmentIndex = determineCorrectRoutingSegmentIndex(navigationCanvas.getCurrentGeoLocation());
			double nextTurnDistance = 0;
			if(segmentIndex == -1){
				Logger.consolePrint("Invalid traffic data");
				return false;
			}

			Logger.consolePrint("Segment index in traffic data  " + segmentIndex);
			// The distance to the end of the current segment starts the turn distance.
			nextTurnDistance = getGeoDistance(navigationCanvas.getCurrentGeoLocation(),
					TrafficData.getInstance().getNavigationPointInLatLong().get(segmentIndex+1));
			
			for(int i = segmentIndex + 1; i < TrafficData.getInstance().getTotalNavigationPoint(); i++){
				if(TrafficData.getInstance().getCommands()[i] != null){
					final int id = TrafficData.getInstance().getCommands()[i].getCommandID();

					// Command ids from 10 to 14 are passed over; the first other command stops the
					// scan after its segment distances are added.
					if(id < 10 || id > 14){
						for(int j = segmentIndex + 1; j < TrafficData.getInstance().getCommands()[i].getCommandIndex(); j++){
							nextTurnDistance += TrafficData.getInstance().getDistances().get(j);
						}
						break;
					}
				}
			}
			TrafficData.getInstance().setFirstTurnDistance(nextTurnDistance);

			
			Logger.consolePrint("First turn distance in traffic data...." + TrafficData.getInstance().getFirstTurnDistance());
			Logger.consolePrint("First turn distance in navigation item...." + NavigationItem.getInstance().getTurnDistance());
		}
		catch(Exception e){
			Logger.consolePrint("Exception in validating traffic data");
			return false;
		}
			
		return true;
	}

	/**
	 * Flat approximation: the Euclidean distance in degrees, with longitude and latitude weighted
	 * alike, times 103 km per degree, in metres. For example, points 0.01 degrees apart give 1030
	 * m.
	 */
	private double getGeoDistance(GeoLocation g1, GeoLocation g2)
	{
		double x1 = g1.getLongitude();
		double y1 = g1.getLatitude();

		double x2 = g2.getLongitude();
		double y2 = g2.getLatitude();

		double dis = Math.sqrt(Math.abs((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1-y2)));

		/**
		 * Convert the distance in degrees to kilometres
		 */
		dis = dis * DEGREE_TO_KM; 

		/**
		 * Convert it meters and return that value
		 */
		return dis * 1000;
	}

	/**
	 * Tolerance that lets points on a box edge count as inside.
	 */
	private static double eps = 1.0E-10;

	/**
	 * Corners of the previous segment's rectangle
	 */
	GeoLocation upperRight = new GeoLocation(0.0, 0.0), lowerRight = new GeoLocation(0.0, 0.0), upperLeft = new GeoLocation(0.0, 0.0), lowerLeft = new GeoLocation(0.0, 0.0);

	/**
	 * Finds the first of up to 50 traffic-route segments whose 60 m corridor holds g1, and returns
	 * -1 if none does. From the second segment on, it also tests two boxes joining the previous
	 * segment's end corners to this segment's start corners, so points at a bend are not missed.
	 * upperRight and lowerRight carry the previous end corners between iterations and keep the
	 * last values after the call.
	 */
	private int determineCorrectRoutingSegmentIndex(GeoLocation g1){

		int correctSegmentIndex = -1;
		int beginIndex = 0;
		// Limits the search to 50 segments, or fewer on a shorter route.
		int endIndex = Math.min(TrafficData.getInstance().getTotalNavigationPoint() - 1 , 50);

		GeoLocation points[] = new GeoLocation[4], cornerPoints[] = new GeoLocation[4];

		for(int j = 0; j < 4; j++){
			points[j] = new GeoLocation(0.0, 0.0);
			cornerPoints[j] = new GeoLocation(0.0, 0.0);
		}

		for(int i = beginIndex; i < endIndex; i++){

			double lon1 = TrafficData.getInstance().getNavigationPointInLatLong().get(i).getLongitude();
			double lat1 = TrafficData.getInstance().getNavigationPointInLatLong().get(i).getLatitude(); 

			double lon2 = TrafficData.getInstance().getNavigationPointInLatLong().get(i + 1).getLongitude();
			double lat2 = TrafficData.getInstance().getNavigationPointInLatLong().get(i + 1).getLatitude(); 

			// 60 m is the corridor half-width on each side of the segment.
			points = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);

			upperLeft = points[0];
			lowerLeft = points[1];


			if(checkIfThePointInsideTheRectangularRegion(g1, points)){

				correctSegmentIndex = i;
				break;
			}
			else{
				// The first segment has no previous corners, so it skips the bend tests.
				if(i > 0){

					// Check the corner regions between the previous and the current segment
					lon1 = upperRight.getLongitude();
					lat1 = upperRight.getLatitude(); 

					lon2 = lowerLeft.getLongitude();
					lat2 = lowerLeft.getLatitude(); 
					cornerPoints = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);

					if(checkIfThePointInsideTheRectangularRegion(g1, cornerPoints)){
						correctSegmentIndex = i;
						break;
					}
					else{
						lon1 = upperLeft.getLongitude();
						lat1 = upperLeft.getLatitude(); 

						lon2 = lowerRight.getLongitude();
						lat2 = lowerRight.getLatitude(); 
						cornerPoints = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);
						if(checkIfThePointInsideTheRectangularRegion(g1, cornerPoints)){
							correctSegmentIndex = i;
							break;
						}	
					}
				}

				// Saved only after a miss, so the next iteration compares against this segment's
				// end corners.
				upperRight = points[2];
				lowerRight = points[3];
			}
		}

		upperRight = points[2];
		lowerRight = points[3];

		return correctSegmentIndex;
	}

	/**
	 * Returns four corners: start plus offset, start minus offset, end plus offset and end minus
	 * offset, where the offset is distance metres perpendicular to the segment, converted to
	 * degrees.
	 */
	public static GeoLocation[] calculateRectanglePoitns(double longitude1, double latitude1, double longitude2, double latitude2, double distance){

		/**
		 * Container will hold the corners
		 * upperLeft
		 * lowerLeft
		 * upperRight
		 * lowerRight
		 */
		GeoLocation container [] = new GeoLocation[4];
		for(int i = 0; i < 4; i++){
			container[i] = new GeoLocation(longitude2, latitude2);
		}

		double EPSILON = 1.0E-9;
		/**
		 * Calculate diff between the longitudes of two points
		 */
		double diffLon = longitude2 - longitude1;

		/**
		 * Calulate diff between the latitudes of two points
		 * 
		 */
		double diffLat = latitude2 - latitude1;

		/**
		 * Factors converting metres to degrees of latitude and longitude;
		 * the longitude factor depends on the latitude.
		 */
		double factorLatitude = 9.03E-6;
		// Metres to degrees of longitude, which varies with latitude; at latitude -27 it is
		// 0.001009/100, that is 1.009E-5.
		double factorLongitude = (0.001009- (latitude1 + 27.0)*0.000011)/100;
		double factorLongitude2 = (0.001009- (latitude2 + 27.0)*0.000011)/100;

		/**
		 * Horizontal or vertical segment
		 */
		if(Math.abs(diffLat) < EPSILON){

			container[0].setLatitude(latitude1 + distance * factorLatitude);
			container[1].setLatitude(latitude1 - distance * factorLatitude);
			container[2].setLatitude(latitude2 + distance * factorLatitude);
			container[3].setLatitude(latitude2 - distance * factorLatitude);

			container[0].setLongitude(longitude1);
			container[1].setLongitude(latitude1);
			container[2].setLongitude(longitude2);
			container[3].setLongitude(longitude2);
		}
		else if(Math.abs(diffLon) < EPSILON){

			container[0].setLatitude(latitude1);
			container[1].setLatitude(latitude1);
			container[2].setLatitude(latitude2);
			container[3].setLatitude(latitude2);

			container[0].setLongitude(longitude1 + distance *  factorLongitude);
			container[1].setLongitude(longitude1 - distance *  factorLongitude);
			container[2].setLongitude(longitude2 + distance *  factorLongitude2);
			container[3].setLongitude(longitude2 - distance *  factorLongitude2);
		}

		double slope = diffLat / diffLon;

		// Length of the segment in degrees, used to build the perpendicular direction.
		double divisor = Math.sqrt(diffLat * diffLat + diffLon * diffLon);

				/**
				 * Offsets perpendicular to the segment
				 */
				double lonDistance = distance * (Math.abs(diffLat) / divisor);
				// The perpendicular offset swaps the direction's components: with differences of 3
				// in longitude and 4 in latitude the length is 5, so the offset is 48 m in
				// longitude and 36 m in latitude.
				double latDistance = distance * (Math.abs(diffLon) / divisor);
				
				double lon1X = lonDistance * factorLongitude;
				double lon2X = lonDistance * factorLongitude2;
				double latY = latDistance * factorLatitude;
				
		// With a positive slope, the corner that moves up in latitude moves left in longitude;
		// with a zero or negative slope both move the same way.
		if(slope > 0){

			container[0].setLatitude(latitude1 + latY);
			container[1].setLatitude(latitude1 - latY);
			container[2].setLatitude(latitude2 + latY);
			container[3].setLatitude(latitude2 - latY);

			container[0].setLongitude(longitude1 - lon1X);
			container[1].setLongitude(longitude1 + lon1X);
			container[2].setLongitude(longitude2 - lon2X);
			container[3].setLongitude(longitude2 + lon2X);
			return container;
		}
		else{
			container[0].setLatitude(latitude1 + latY);
			container[1].setLatitude(latitude1 - latY);
			container[2].setLatitude(latitude2 + latY);
			container[3].setLatitude(latitude2 - latY);

			container[0].setLongitude(longitude1 + lon1X);
			container[1].setLongitude(longitude1 - lon1X);
			container[2].setLongitude(longitude2 + lon2X);
			container[3].setLongitude(longitude2 - lon2X);

			return container;
		}
	}


	/**
	 * Tests g1 against the axis-aligned bounding box of the four corners, with edges counting as
	 * inside within eps. For a diagonal segment that box is larger than the rotated rectangle, so
	 * points slightly off the corridor still pass.
	 */
	public static boolean checkIfThePointInsideTheRectangularRegion(GeoLocation g1, GeoLocation points[]){

		double x = g1.getLongitude();
		double y = g1.getLatitude();

		double MinX = points[0].getLongitude(), MinY = points[0].getLatitude(), MaxX = points[0].getLongitude(), MaxY = points[0].getLatitude();

		for(int k = 1; k < 4; k++){

			MinX = Math.min(MinX, (points[k].getLongitude()));
			MinY = Math.min(MinY, (points[k].getLatitude()));
			MaxX = Math.max(MaxX, (points[k].getLongitude()));
			MaxY = Math.max(MaxY, (points[k].getLatitude()));
		}

		boolean xfound = false, yfound = false;

		if(  (x > MinX || Math.abs(x - MinX) < eps) && (x < MaxX || Math.abs(x - MaxX) < eps))
		{
			xfound = true;
		}

		if(  (y > MinY || Math.abs(y - MinY) < eps) && (y < MaxY || Math.abs(y - MaxY) < eps))
		{
			yfound = true;
		}

		if(xfound && yfound){
			return true;
		}
		else
			return false;
	}

	@Override
	public void onBackPressed() {
		// Both loop flags are cleared before the base class handles back.
		stopTimerThread();
		isRssFeedRunning = false;
		super.onBackPressed();
	}

	/**
	 * Only clears the flag; the thread sees it after its current one-second sleep.
	 */
	private void stopTimerThread(){
		isRunning = false;
	}

	@Override
	public void finish() {
		// Tearing down before finishing means every finish path stops GPS, the threads and the
		// shared state.
		finishActivity();
		super.finish();
	}

	/**
	 * Passes the listener to the map canvas, so it must be called after onCreate and before
	 * finish, while navigationCanvas is set.
	 */
	public void setGenerateSummaryListener(GenerateSummaryListener gsl){
		navigationCanvas.setGenerateSummaryListener(gsl);
	}


}
