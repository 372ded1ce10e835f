/*
 * Runs a simulated navigation screen. It builds a SimulationView, keeps direct references to its
 * canvases, and maps taps and the back key to controls: mute, pause, replay, 2D mode, day/night,
 * route overview, turn view and exit. Two background threads run while the shared flags
 * isRssFeedRunning and isRunning stay true. The first fetches an advert every minute for the top
 * HUD. The second counts down once per second to a traffic refresh, which sends the current
 * location, via points, destination and delta-encoded feature ids through GetNavigationDetail.
 * serverResponse turns the answer into per-segment travel times and a new ETA, and loads the
 * traffic route only when it saves enough time and passes the geometric checks done by the helpers
 * at the end.
 */
package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Toast;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.StringUtil;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.data.TrafficData;
import com.obvedor.navigator.navigation.response.GetNavigationDetail;
import com.obvedor.navigator.util.Advert;

import java.util.List;

/**
 * This class handles the simulation of the Navigation UI.
 */
public class SimulationActivity extends Activity implements ServerResponseListener{
	/**
	 * The canvases are taken from simulationView in onCreate and set to null by exitSimulation, so
	 * they can be used only between onCreate and finish.
	 */
	protected SimulationView simulationView;
	protected TopHudCanvas topHudCanvas;
	protected BottomHudCanvas bottomHudCanvas;
	protected SimulationCanvas navigationCanvas;
	protected TurnViewCanvas turnViewCanvas;
	protected RouteOverViewCanvas routeOverViewCanvas;
	protected AudioManager audioManager;

	/**
	 * True for any orientation other than landscape; onTouchEvent and onConfigurationChanged use
	 * it to choose between the portrait and landscape layouts.
	 */
	private boolean isPortait;
	private Thread advertThread;
	/**
	 * Written by the advert thread and read on the UI thread when the advert banner is tapped, so
	 * it holds whatever advert the last successful fetch returned.
	 */
	private Advert advert;
	/**
	 * The traffic request in flight. While it is non-null, refreshTraficData skips new requests,
	 * and both branches of serverResponse set it back to null.
	 */
	private GetNavigationDetail navigationDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// get the current device dimensions

		NavigationView.width = getWindowManager().getDefaultDisplay().getWidth();
		// The screen size goes into static fields on NavigationView that the canvases read.
		// onConfigurationChanged rewrites them after rotation.
		NavigationView.height = getWindowManager().getDefaultDisplay().getHeight();

		// get current device orientation
		isPortait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Exactly one density flag is set for any ordinary density: below 1 is low, exactly 1 is
		// medium, above 1 is high. For example, 1.5 sets DENSITY_HIGH. The landscape tap layout in
		// onTouchEvent reads DENSITY_LOW.
		if (metrics.density < 1) {
			NavigationView.DENSITY_LOW = true;
			NavigationView.DENSITY_HIGH = false;
			NavigationView.DENSITY_MEDIUM = false;
		} else if (metrics.density == 1) {
			NavigationView.DENSITY_LOW = false;
			NavigationView.DENSITY_HIGH = false;
			NavigationView.DENSITY_MEDIUM = true;
		} else if (metrics.density > 1) {
			NavigationView.DENSITY_LOW = false;
			NavigationView.DENSITY_HIGH = true;
			NavigationView.DENSITY_MEDIUM = false;
		}

		// To control the volume buttons
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		// The view must exist before the canvases can be fetched from it. From here on, the rest
		// of the activity talks to the canvases directly rather than through simulationView.
		simulationView = new SimulationView(this);
		topHudCanvas = simulationView.getTopHudCanvas();
		bottomHudCanvas = simulationView.getBottomHudCanvas();
		navigationCanvas = simulationView.getNavigationCanvas();
		turnViewCanvas = simulationView.getTurnViewCanvas();
		routeOverViewCanvas = simulationView.getRouteOverViewCanvas();
		setContentView(simulationView);
		simulationView.startSimulation();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// buffer radius based on the screen width
		navigationCanvas.setBufferRadius(NavigationView.width);

		// to keep the backlight on if enabled in settings
		if (ThemeManager.isKeepBacklightOn())
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The traffic countdown starts here only when the traffic bar is enabled and traffic is
		// on. Otherwise a portrait tap on the traffic banner can start it later.
		if (NavigationManager.getInstance().isTrafficBarEnabled() && NavigationManager.getInstance().isTrafficOn()) {

			startTimerCount();
		}
		// The advert loop starts regardless of the traffic settings.
		startAdvertThread();
	}

	/**
	 * Starts at most one advert thread, guarded by the null check. Each pass fetches an advert for
	 * the canvas's current location, hands it to the top HUD, then sleeps 60 seconds. Every
	 * exception, including the InterruptedException from exitSimulation's interrupt, is swallowed,
	 * and the loop re-checks isRssFeedRunning. So clearing that flag is what ends it, and an
	 * interrupt only cuts the sleep short.
	 */
	private void startAdvertThread() {
		try {
			// start the rss feed thread
			if (advertThread == null) {
				advertThread = new Thread(new Runnable() {
					@Override
					public void run() {
						while (isRssFeedRunning) {
							try {
								MarbilService marbil = new MarbilService();
								// A new MarbilService is created on every pass, so no connection
								// state is kept between fetches.
								advert = marbil.getAdvert(navigationCanvas.getCurrentGeoLocation());
								topHudCanvas.setAdvert(advert);
								Thread.sleep(60 * 1000L);
							} catch (Exception e) {
							}
						}
						Logger.consolePrint("Exiting from RSS Feed");
					}
				});
				advertThread.start();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// recording the current device orientation
		isPortait = (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);

		// obtaining the new dimension
		NavigationView.width = getWindowManager().getDefaultDisplay().getWidth();
		NavigationView.height = getWindowManager().getDefaultDisplay().getHeight();
		// resizing the canvases to the new dimension
		navigationCanvas.changedSize(NavigationView.width, NavigationView.height);
		navigationCanvas.setBufferRadius(NavigationView.width);
		topHudCanvas.changedSize(NavigationView.width, NavigationView.height);
		bottomHudCanvas.changedSize(NavigationView.width, NavigationView.height);
		if (isPortait) {
			// In portrait the turn view is offset from the top by 5 pixels plus twice the top
			// banner bitmap's height, so a 40-pixel banner gives 85.
			turnViewCanvas.changedSize(NavigationView.width, NavigationView.height, 5 + 2 * topHudCanvas.bmpTopBannerPixel.getHeight(), 0, 0);

		} else {

			// In landscape the top offset is 5. The bottom offset is the bottom HUD's portrait
			// rect height plus its landscape bar bitmap height minus 4, and the width of the first
			// navigation icon is also passed to the turn view.
			turnViewCanvas.changedSize(NavigationView.width, NavigationView.height, 5, bottomHudCanvas.portaitRectHeight + bottomHudCanvas.bmpBtmBarLand.getHeight() - 4,
					bottomHudCanvas.navigationImgArr[0].getWidth());
		}

		// The route overview is resized through its map canvas rather than with changedSize.
		routeOverViewCanvas.getMapCanvas().customResize(NavigationView.width, NavigationView.height);
	}

	/**
	 * This is a listener to the touch events on this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_UP is acted on; every other action returns false.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// While the route overview or the turn view is showing, taps are left unhandled here;
			// the back key closes them instead.
			if (routeOverViewCanvas.getVisibility() == View.VISIBLE || turnViewCanvas.getVisibility() == View.VISIBLE) {
				return false;
			}

			PointF pressedPoint = new PointF(event.getX(), event.getY());
			// The playback strip's left edge depends on orientation. In portrait it is centred: a
			// width of 480 with a 180-wide strip gives 150. In landscape it sits left of the nav
			// image column with a 10-pixel margin: 800 − 80 − 180 − 10 gives 530.
			int multmediaImageGap = 0;

			// check for the multimedia controls area
			if (isPortait) {

				multmediaImageGap = (NavigationView.width - navigationCanvas.getPlaybackWidth()) / 2;
			} else {

				multmediaImageGap = NavigationView.width - bottomHudCanvas.getNavImgWidth() - navigationCanvas.getPlaybackWidth() - 10;
			}
			// Vertically, the strip starts 10 pixels below the top HUD and is getPlaybackHeight
			// tall.
			if ((pressedPoint.x > multmediaImageGap && pressedPoint.x < (multmediaImageGap + navigationCanvas.getPlaybackWidth())) && (pressedPoint.y > (topHudCanvas.getHudHeight() + 10) && pressedPoint.y < (topHudCanvas.getHudHeight() + 10 + navigationCanvas.getPlaybackHeight()))) {

				// The strip is split into three equal parts: mute, pause/resume and replay. With a
				// gap of 150 and a width of 180, each part is 60 wide: 150–210 mutes, 210–270
				// pauses or resumes, 270–330 replays.
				float pressedX = (navigationCanvas.getPlaybackWidth()) / 3;
				if (pressedPoint.x >= multmediaImageGap && pressedPoint.x <= (multmediaImageGap + pressedX)) {
					Logger.consolePrint("Sound");
					// mute or unmute the voice instruction

					if (!navigationCanvas.isMute()) {

						navigationCanvas.setMute(true);
						Toast.makeText(SimulationActivity.this, "Mute On", 3000).show();
					} else {
						navigationCanvas.setMute(false);
						Toast.makeText(SimulationActivity.this, "Mute Off", 3000).show();
					}

				} else if (pressedPoint.x >= (multmediaImageGap + pressedX) && pressedPoint.x <= (multmediaImageGap + 2 * pressedX)) {

					if (navigationCanvas.getPauseState()) {
						resumeNavigation();
					} else {
						pauseNavigation();
					}

					return true;
				} else if (pressedPoint.x >= (multmediaImageGap + 2 * pressedX) && pressedPoint.x <= (multmediaImageGap + 3 * pressedX)) {
					Logger.consolePrint("Forward");
					navigationCanvas.replayCalled();
					Toast.makeText(SimulationActivity.this, "Replay", 3000).show();
					return true;

				}
				// Only the mute branch reaches this redraw; the other two return early.
				navigationCanvas.postInvalidate();
				return true;
			}

			if (isPortait) {

				// check if the user clicked on the Adv. bar or not
				if (pressedPoint.y >= 0 && pressedPoint.y < 50) {

					Bitmap bitmap = topHudCanvas.getAdverImage();
					if (bitmap != null) {

						if (pressedPoint.x > (NavigationView.width / 2 - bitmap.getWidth() / 2) && pressedPoint.x < (NavigationView.width / 2 + bitmap.getWidth() / 2)) {

							if (advert.getClickUrl() != null) {
								try {
									Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(advert.getClickUrl()));
									startActivity(browserIntent);
								} catch (Exception e) {
									Logger.consolePrint("Exception in clicking Marbil advert");
								}
							}
						}
					}
				}

				// The traffic banner toggles traffic only in the Plus edition. Turning traffic off
				// clears isRunning and interrupts the countdown thread.
				if (pressedPoint.y > topHudCanvas.trafficBannerRange()[0] && pressedPoint.y < topHudCanvas.trafficBannerRange()[1] && CommonSettings.getInstance().isPlusNavigator()) {

					try {
						if (NavigationManager.getInstance().isTrafficOn()) {

							isRunning = false;
							timerCounterThread.interrupt();
							NavigationManager.getInstance().setTrafficStatus(false);
						} else {

							// Order matters. refreshTraficData resets the countdown to the full
							// interval, so updateTimer then shows the full time. isRunning must be
							// true before startTimerCount, or the new thread's loop would end at
							// once.
							NavigationManager.getInstance().setTrafficStatus(true);
							refreshTraficData();
							updateTimer();
							isRunning = true;
							// This does nothing while the old thread reference is still set; that
							// thread clears it only when it exits.
							startTimerCount();

						}
					} catch (Exception e) {
						Logger.consolePrint("Exception in togglig traffic status");
					}

				}
				// The bottom bar starts getNavImgWidth pixels above the bottom edge and is split
				// into five equal columns. A width of 480 gives 96 each: 2D toggle, day/night,
				// route overview, turn view, then exit.
				float pressedY = NavigationView.height - bottomHudCanvas.getNavImgWidth();
				if (pressedY < pressedPoint.y) {

					float parsedX = (float) (NavigationView.width / 5);
					if (pressedPoint.x >= 0 && pressedPoint.x <= parsedX) {
						navigationCanvas.set2DNavigationMode(!navigationCanvas.get2DNavigaionMode());

					} else if (pressedPoint.x > parsedX && pressedPoint.x <= 2 * parsedX) {
						// Any mode other than DAY_MODE switches to DAY_MODE; DAY_MODE switches to
						// NIGHT_MODE.
						navigationCanvas.setActiveMode(ThemeManager.getActiveMode() == ThemeManager.DAY_MODE ? ThemeManager.NIGHT_MODE : ThemeManager.DAY_MODE);
						navigationCanvas.postInvalidate();
					} else if (pressedPoint.x > 2 * parsedX && pressedPoint.x <= 3 * parsedX) {
						handleRouteOverViewMode();
					} else if (pressedPoint.x > 3 * parsedX && pressedPoint.x <= 4 * parsedX) {
						// Toggling the turn view also hides the route overview, so at most one of
						// the two overlays is left visible by this branch.
						navigationCanvas.setTurnViewEnable(!navigationCanvas.getTurnViewEnable());
						if (navigationCanvas.getTurnViewEnable()) {
							turnViewCanvas.setVisibility(View.VISIBLE);
						} else {
							turnViewCanvas.setVisibility(View.GONE);
						}

						routeOverViewCanvas.setVisibility(View.GONE);
					} else if (pressedPoint.x > 4 * parsedX && pressedPoint.x <= 5 * parsedX) {
						showDialog(EXIT_DIALOG);
					}

				}
			} else {
				// In landscape the advert bitmap sits at the left edge, so a tap counts when x
				// lies between 0 and the bitmap width.
				if (pressedPoint.y >= 0 && pressedPoint.y < 50) {

					Bitmap bitmap = topHudCanvas.getAdverImage();
					if (bitmap != null) {

						if (pressedPoint.x > 0 && pressedPoint.x < bitmap.getWidth()) {

							if (advert.getClickUrl() != null) {

								Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(advert.getClickUrl()));
								startActivity(browserIntent);
							}
						}
					}
				}

				if (pressedPoint.y > bottomHudCanvas.trafficBannerRange()[0] && pressedPoint.y < bottomHudCanvas.trafficBannerRange()[1] && pressedPoint.x < bottomHudCanvas.trafficBannerRange()[2]) {

				}

				// In landscape the controls are a right-hand column getNavImgWidth wide, split
				// into five equal rows.
				float pressedX = NavigationView.width - bottomHudCanvas.getNavImgWidth();
				if (pressedX < pressedPoint.x) {

					// At low density the rows start below curTimeHeight and fill the rest of the
					// height; a height of 320 with curTimeHeight 40 gives 56-pixel rows from 40 to
					// 320. Otherwise they start at 0 and share height − btmBarHeight; 480 − 80
					// gives 80-pixel rows, and taps from 400 to 480 match no row.
					float parsedY = 0;
					float initPositionY = 0;
					if (NavigationView.DENSITY_LOW) {
						parsedY = (NavigationView.height - navigationCanvas.curTimeHeight) / 5;
						initPositionY = navigationCanvas.curTimeHeight;
					} else {
						parsedY = (NavigationView.height - bottomHudCanvas.getBtmBarHeight()) / 5;
					}

					if (pressedPoint.y >= (initPositionY + 0) && pressedPoint.y <= (initPositionY + parsedY)) {
						navigationCanvas.set2DNavigationMode(!navigationCanvas.get2DNavigaionMode());

					} else if (pressedPoint.y > (initPositionY + parsedY) && pressedPoint.y <= (initPositionY + 2 * parsedY)) {
						navigationCanvas.postInvalidate();
						navigationCanvas.setActiveMode(ThemeManager.getActiveMode() == ThemeManager.DAY_MODE ? ThemeManager.NIGHT_MODE : ThemeManager.DAY_MODE);

					} else if (pressedPoint.y > (initPositionY + 2 * parsedY) && pressedPoint.y <= (initPositionY + 3 * parsedY)) {

						handleRouteOverViewMode();
					} else if (pressedPoint.y > (initPositionY + 3 * parsedY) && pressedPoint.y <= (initPositionY + 4 * parsedY)) {
						// turn view enable
						navigationCanvas.setTurnViewEnable(!navigationCanvas.getTurnViewEnable());
						if (navigationCanvas.getTurnViewEnable()) {
							turnViewCanvas.setVisibility(View.VISIBLE);
						} else {
							turnViewCanvas.setVisibility(View.GONE);
						}

						routeOverViewCanvas.setVisibility(View.GONE);

					} else if (pressedPoint.y > (initPositionY + 4 * parsedY) && pressedPoint.y <= (initPositionY + 5 * parsedY)) {
						showDialog(EXIT_DIALOG);
					}

				}
			}
			// Any ACTION_UP that reaches this point is consumed, even when it hit no control.
			return true;

		}
		return false;
	}

	/**
	 * Toggles the route overview. Showing it hides the navigation canvas and the top HUD and
	 * leaves the bottom HUD as it is; hiding it restores all three. Either way the turn view is
	 * hidden and disabled.
	 */
	private void handleRouteOverViewMode() {
		if (routeOverViewCanvas.getVisibility() == View.GONE) {
			routeOverViewCanvas.setVisibility(View.VISIBLE);
			navigationCanvas.setVisibility(View.GONE);
			topHudCanvas.setVisibility(View.GONE);
		} else {
			routeOverViewCanvas.setVisibility(View.GONE);
			navigationCanvas.setVisibility(View.VISIBLE);
			bottomHudCanvas.setVisibility(View.VISIBLE);
			topHudCanvas.setVisibility(View.VISIBLE);
		}
		turnViewCanvas.setVisibility(View.GONE);
		navigationCanvas.setTurnViewEnable(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (routeOverViewCanvas.getVisibility() == View.VISIBLE) {
				handleRouteOverViewMode();
			} else if (turnViewCanvas.getVisibility() == View.VISIBLE) {
				turnViewCanvas.setVisibility(View.GONE);
				navigationCanvas.setTurnViewEnable(false);
				routeOverViewCanvas.setVisibility(View.GONE);
			} else
				showDialog(EXIT_DIALOG);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// dialog constant
	private int EXIT_DIALOG = 101;

	/**
	 * Builds the dialog only for EXIT_DIALOG and returns null for any other id. It cannot be
	 * cancelled, so the user must choose Yes (which produces the trip summary) or No.
	 */
	protected Dialog onCreateDialog(int id) {
		if (id == EXIT_DIALOG) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit Confirmation.");

			builder.setMessage("Are you sure you want to stop navigation?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					generateSummary();

				}

			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			return alert;

		}
		return null;
	}

	/**
	 * Records the end time, cancels the simulation, and waits with join for its thread to finish
	 * before the summary is built, so the summary sees the final state. The join blocks the
	 * calling thread, and any exception, including an interrupt, is silently dropped.
	 */
	private void generateSummary() {
		try {
			navigationCanvas.setEndTime();
			navigationCanvas.simulationCancel();
			navigationCanvas.getSimulationThread().join();
			navigationCanvas.generateSummary();
		} catch (Exception e) {
		}
	}

	/**
	 * Runs from finish. It stops audio, clears each loop flag before interrupting its thread so
	 * the loop ends instead of looping again, then clears the shared TrafficData and
	 * NavigationData singletons.
	 */
	private void exitSimulation() {
		try {
			navigationCanvas.audioController.stopAndClearAll();
			isRunning = false;
			if (timerCounterThread != null) {
				timerCounterThread.interrupt();
				timerCounterThread = null;
			}
			isRssFeedRunning = false;
			if (advertThread != null) {
				advertThread.interrupt();
				advertThread = null;
			}
			TrafficData.getInstance().clear();
			NavigationData.getInstance().clear();

		} catch (Exception e) {
			Logger.consolePrint("Exception in handling exit");
		} finally {
			Logger.consolePrint("In finally block of handle exit simulation");
			if (advert != null)
				advert = null;
			// The finally block drops the canvas references and clears NavigationData again, so
			// that data is cleared even if an earlier step threw.
			routeOverViewCanvas = null;
			turnViewCanvas = null;
			navigationCanvas = null;
			topHudCanvas = null;
			bottomHudCanvas = null;
			NavigationData.getInstance().clear();
		}
	}

	/*
	 * pause the navigation
	 */
	public void pauseNavigation() {
		// The countdown thread checks this pause state and stops counting while it is set.
		navigationCanvas.setPauseState(true);
	}

	public void resumeNavigation() {
		navigationCanvas.setPauseState(false);
	}

	/**
	 * Returns the simulation view.
	 */
	public SimulationView getSimulationView() {
		return simulationView;
	}

	/**
	 * The traffic update interval setting, in minutes, converted to milliseconds: 5 gives 300000.
	 * It is read once when the activity is constructed.
	 */
	private long TIME_TO_REFRESH = CommonSettings.getInstance().getTrafficUpdateInterval() * 60 * 1000;
	/**
	 * Remaining countdown time. The timer thread lowers it by 1000 each second, and
	 * refreshTraficData resets it.
	 */
	private long milliseconds = TIME_TO_REFRESH;

	/**
	 * Refreshes traffic once the countdown reaches zero or below, then formats minutes and seconds
	 * for both HUDs. For example, 65000 becomes "Next update in 1:05 mins". Minutes are taken
	 * modulo 60, so 3600000 shows 0:00.
	 */
	private void updateTimer() {

		if (milliseconds <= 0) {
			refreshTraficData();
		}

		String time = "";
		// Seconds below 10 get a leading zero, so 5 prints as 05.
		if (((milliseconds / 1000) % 60) < 10) {
			time = String.format("Next update in %d:0%d mins", (milliseconds / 60000) % 60, (milliseconds / 1000) % 60);
		} else {
			time = String.format("Next update in %d:%d mins", (milliseconds / 60000) % 60, (milliseconds / 1000) % 60);
		}

		topHudCanvas.setRemainingTime(time);
		bottomHudCanvas.setRemainingTime(time);
	}

	/**
	 * Flags shared between the UI thread and the worker threads. isRunning drives the countdown
	 * loop and isRssFeedRunning the advert loop. Only the traffic banner tap sets isRunning back
	 * to true.
	 */
	private boolean isRunning = true;
	private boolean isRssFeedRunning = true;
	private Thread timerCounterThread;

	/**
	 * Starts at most one countdown thread. While navigation is paused, the loop re-checks without
	 * sleeping or decrementing, so the countdown freezes. Within 100 of the destination, by
	 * getDestDistance, it stops both loops. Otherwise it sleeps one second, subtracts 1000 and
	 * updates the label. Any exception, including an interrupt during the sleep, ends the loop.
	 */
	private void startTimerCount() {
		if (timerCounterThread == null) {
			timerCounterThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (isRunning) {
							// check the pause state of navigation
							if (navigationCanvas.getPauseState()) {
								continue;
							}
							// stop this thread if you are closer than 100 m to
							// your destination
							if (NavigationItem.getInstance().getDestDistance() < 100) {
								isRssFeedRunning = false;
								advertThread.interrupt();
								isRunning = false;
								break;
							}
							Thread.sleep(1000);
							milliseconds = milliseconds - 1000;
							updateTimer();
						}
					} catch (Exception e) {
						Logger.consolePrint("Exception occurred");
					}
					// Clearing its own reference lets startTimerCount create a fresh thread later.
					timerCounterThread = null;
					Logger.consolePrint("Exiting from timer counter thread");

				}
			});
			timerCounterThread.start();

		}

	}

	/**
	 * Only clears the flag, so the thread ends after its current one-second sleep.
	 */
	private void stopTimerThread() {
		isRunning = false;
	}

	/**
	 * Passed to GetNavigationDetail with every traffic request.
	 */
	private int SIMULATION_TRAFFIC_REQ = 100;
	private String featureIDs = "";
	/**
	 * The feature index the in-flight request starts from. serverResponse reads it to line the
	 * returned times up with features, and it is set back to -1 after each handled response.
	 */
	int currentIndex = -1;

	/**
	 * Resets the countdown on the calling thread, then does the rest on the UI thread. It skips
	 * the refresh when a request is in flight or there is no current feature. The request carries
	 * the current feature's id followed by deltas: ids 1000, 1004 and 1010 become "1000,4,6".
	 */
	private void refreshTraficData() {
		// The reset happens before the busy check, so even a skipped refresh restarts the
		// countdown.
		milliseconds = TIME_TO_REFRESH;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (navigationDetail != null) {
						Logger.consolePrint("Navigation detail is busy......");
						return;
					}
					if (routeOverViewCanvas.getVisibility() == View.VISIBLE) {
						// refresh the route overview panel to show the via
						// waypoints
						routeOverViewCanvas.reload();
					}

					// collect the ids of the features from the current one
					// onwards, each after the first as a delta to the previous
					List<FeaturePoint> featurePoint = NavigationData.getInstance().getFeatures();

					currentIndex = navigationCanvas.getCurrentFeatureIndex();

					if (currentIndex == -1)
						return;
					long previousId = featurePoint.get(currentIndex).getId();

					featureIDs = "" + previousId;
					for (int i = currentIndex + 1; i < featurePoint.size(); i++) {
						featureIDs += "," + (featurePoint.get(i).getId() - previousId);
						previousId = featurePoint.get(i).getId();
					}

					// The route points are the current location, each via point in order, and the
					// destination; two via points give four entries.
					GeoLocation[] points = new GeoLocation[NavigationData.getInstance().getViaPoints().size() + 2];
					points[0] = navigationCanvas.getCurrentGeoLocation();
					for (int i = 0; i < NavigationData.getInstance().getViaPoints().size(); i++) {
						points[i + 1] = NavigationData.getInstance().getViaPoints().get(i).getLocaion();
					}
					points[points.length - 1] = NavigationManager.getInstance().getToLocation();
					// The canvas is marked as refreshing before the request starts.
					navigationCanvas.setRefreshingState(true);
					navigationDetail = new GetNavigationDetail(SimulationActivity.this, points, "TRAFFIC", 0, SIMULATION_TRAFFIC_REQ, true, featureIDs, false);
					navigationDetail.start();
				} catch (Exception e) {
					Logger.consolePrint("Exception in refresh traffic");
				}

			}
		});

	}

	/**
	 * At 60 or more, the value is divided by 60 and rounded down to one decimal: 90 gives "1.5
	 * hrs". Below 60, it is rounded after adding 0.5: 4.2 becomes round(4.7), which is 5. Singular
	 * or plural is chosen from the unrounded value.
	 */
	private String getTimeWithUnit(double time) {

		String[] arrVal = new String[2];
		if (time >= 60) {
			time = time / 60;
			arrVal[0] = "" + (StringUtil.roundDownNumber(time, 1));
			arrVal[1] = time > 1 ? "  hrs" : "  hr";

			return arrVal[0] + arrVal[1];
		}

		arrVal[0] = "" + Math.round((time + 0.5));

		// to maintain the space between value and unit
		arrVal[1] = arrVal[1] = time > 1 ? " mins" : "  min";

		return arrVal[0] + arrVal[1];
	}

	/**
	 * Sums the segment distances from the point at index to the end of the route, giving the
	 * remaining length. The last point gives 0.
	 */
	private double distanceFromIndex(int index) {
		double distance = 0;
		for (int i = index; i < NavigationData.getInstance().getTotalNavigationPoint() - 1; i++) {
			distance += NavigationData.getInstance().getDistances().get(i);
		}
		return distance;
	}

	/**
	 * Segments where a feature starts hold that feature's travel time in
	 * getFeaturePointForSegment; all others hold zero. The method finds the feature at or before
	 * the current segment and the next one after it, and prorates the current feature's time by
	 * how much of its length is left. A 1000 m feature taking 120 with 250 m left contributes 30.
	 * The times of all later features are then added.
	 */
	private double calculateNewETA() {

		double eta = 0;
		int currentRoutingSegmentIndex = navigationCanvas.getCurrentRoutingSegmentIndex();

		double previousTravelTime = 0;
		double nextTravelTime = 0;
		int previousIndex = -1;
		int nextIndex = -1;
		double distanceFromNextSegment = 0;
		double distanceFromPreviousSegment = 0;
		double remainingDistanceFromCurrentLocation = 0;
		double featureLengthFromCurrentLoc = 0;
		double newTimeFromCurrentLocation = 0;
		double featureLength = 0;
		for (int i = currentRoutingSegmentIndex; i >= 0; i--) {
			if (NavigationData.getInstance().getFeaturePointForSegment()[i] != 0) {
				previousTravelTime = NavigationData.getInstance().getFeaturePointForSegment()[i];
				previousIndex = i;
				break;
			}
		}
		for (int i = currentRoutingSegmentIndex + 1; i < NavigationData.getInstance().getTotalNavigationPoint(); i++) {
			if (NavigationData.getInstance().getFeaturePointForSegment()[i] != 0) {
				nextTravelTime = NavigationData.getInstance().getFeaturePointForSegment()[i];
				nextIndex = i;
				break;
			}
		}

		distanceFromPreviousSegment = distanceFromIndex(previousIndex);

		if (nextIndex != -1)
			distanceFromNextSegment = distanceFromIndex(nextIndex);
		else if (nextIndex == -1)
			distanceFromNextSegment = 0;

		featureLength = distanceFromPreviousSegment - distanceFromNextSegment;
		// The remaining distance is the route after the next point plus the straight-line distance
		// to that point.
		remainingDistanceFromCurrentLocation = distanceFromIndex(currentRoutingSegmentIndex + 1)

		+ getGeoDistance(navigationCanvas.getCurrentGeoLocation(), NavigationData.getInstance().getNavigationPointInLongLat().get(currentRoutingSegmentIndex + 1));

		featureLengthFromCurrentLoc = remainingDistanceFromCurrentLocation - distanceFromNextSegment;
		newTimeFromCurrentLocation = (previousTravelTime * featureLengthFromCurrentLoc) / featureLength;
		if (nextIndex != -1) {

			for (int i = nextIndex; i < NavigationData.getInstance().getTotalNavigationPoint(); i++) {
				eta += NavigationData.getInstance().getFeaturePointForSegment()[i];
			}
		}
		eta += newTimeFromCurrentLocation;

		return eta;
	}

	@Override
	public void serverResponse(Response response) {
		if (response.getStatus()) {

			try {

				double currentETA = 0;
				if (NavigationManager.getInstance().isTrafficOn()) {
					navigationCanvas.stopCalculatingETA(true);
					if (TrafficData.getInstance().getUpdatedFeatures() == null) {
						return;
					}
					// code for time calculation
					if (TrafficData.getInstance().getUpdatedFeatures() != null) {

						List<FeaturePoint> featurePoint = NavigationData.getInstance().getFeatures();
						String[] temp = TrafficData.getInstance().getUpdatedFeatures();
						// Times are read from every second entry of the updated features array,
						// starting at index 1.
						int j = 1;

						// When the current feature starts at route point 0, its time is prorated
						// by the straight-line distance between the first two feature points over
						// the first feature's length. Otherwise the times are copied directly,
						// starting from currentIndex.
						if (featurePoint.get(currentIndex).getIndex() == 0) {
							GeoLocation firstGeo = NavigationData.getInstance().getNavigationPointInLongLat().get(featurePoint.get(currentIndex).getIndex());
							GeoLocation secondGeo = NavigationData.getInstance().getNavigationPointInLongLat().get(featurePoint.get(currentIndex + 1).getIndex());
							// For example, a time of 60 over 300 m of a 600 m first feature gives
							// 30.
							double firstFeatureTime = ((Double.parseDouble(temp[j]) * getGeoDistance(firstGeo, secondGeo)) / TrafficData.getInstance().getFirstFeatureLength());
							NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(currentIndex).getIndex()] = firstFeatureTime;
							j += 2;
							for (int i = currentIndex + 1; i < featurePoint.size() - 1; i++) {
								NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(i).getIndex()] = Double.parseDouble(temp[j]);
								j += 2;
							}
						} else {
							for (int i = currentIndex; i < featurePoint.size() - 1; i++) {

								NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(i).getIndex()] = Double.parseDouble(temp[j]);
								j += 2;
							}

						}

						// The last feature's time is prorated by the straight-line distance from
						// its start point to the destination over the last feature's length.
						double remainingTimeFromLastFeature = (Double.parseDouble(temp[temp.length - 1]) * getGeoDistance(NavigationData.getInstance().getNavigationPointInLongLat().get(
								featurePoint.get(featurePoint.size() - 1).getIndex()), NavigationManager.getInstance().getToLocation()))
								/ TrafficData.getInstance().getLastFeatureLength();
						NavigationData.getInstance().getFeaturePointForSegment()[featurePoint.get(featurePoint.size() - 1).getIndex()] = remainingTimeFromLastFeature;

					}

					// comparison between old and new route ETA
					currentETA = calculateNewETA();
					navigationCanvas.stopCalculatingETA(false);
					// The new route is kept only if the new ETA minus the total traffic time is at
					// least 2, the location matches a traffic route segment, and both the traffic
					// route's first turn and the current turn are more than 100 away. Because of
					// the && order, isValidTrafficData runs before getFirstTurnDistance is read,
					// so the comparison uses the distance it has just stored.
					if (!((currentETA - TrafficData.getInstance().getTotalTrafficTime()) >= 2 && isValidTrafficData() && TrafficData.getInstance().getFirstTurnDistance() > 100
							&& NavigationItem.getInstance().getTurnDistance() > 100)) {
						featureIDs = "";
						currentIndex = -1;
						TrafficData.getInstance().clear();
						return;

					}

					navigationCanvas.setRefreshState(true);
					// Waits for the simulation thread to end before the route data is replaced
					// underneath it.
					navigationCanvas.getSimulationThread().join();
					// if the new eta is less than existing eta then execute the
					// reroute activity
					Toast.makeText(SimulationActivity.this, "Traffic Optimized Route taken. " + getTimeWithUnit(currentETA - TrafficData.getInstance().getTotalTrafficTime()) + " saved.", Toast.LENGTH_LONG)
							.show();
					NavigationData.getInstance().setOptimizedRecalculation(false);
					// The response data, as a string, becomes the new navigation data, and
					// dataUpdated tells the canvas to use it.
					NavigationData.getInstance().parseNavigationData((String) response.getData());
					featureIDs = "";
					currentIndex = -1;
					TrafficData.getInstance().clear();

					navigationCanvas.dataUpdated();
					return;
				}

				// Traffic off: the request state is simply discarded.
				featureIDs = "";
				currentIndex = -1;
				TrafficData.getInstance().clear();
			} catch (Exception e) {
				Logger.consolePrint("Exceptin in server response in NavSimulationActivity");
			} finally {
				// ETA calculation resumes, unless the simulation has exited, and the request is
				// released whatever the outcome, so that refreshTraficData can start a new request.
				if (navigationCanvas != null)
					navigationCanvas.stopCalculatingETA(false);
				if (navigationDetail != null) {
					navigationDetail.removeListener();
					navigationDetail = null;
				}
			}
			return;

		} else {
			if (navigationDetail != null) {
				navigationDetail.removeListener();
				navigationDetail = null;
			}
		}

	};

	/**
	 * Accepts the traffic route only if the current location falls on one of its first segments.
	 * It then stores the distance to the first command whose id is outside 10–14: the
	 * straight-line distance to the end of the matched segment plus the lengths of the segments up
	 * to that command's index. Any exception counts as invalid.
	 */
	private boolean isValidTrafficData() {

		try {
			int segmentIndex = determineCorrectRoutingSegmentIndex(navigationCanvas.getCurrentGeoLocation());
			double nextTurnDistance = 0;
			if (segmentIndex == -1) {
				Logger.consolePrint("Invalid traffic data");
				return false;
			}
			Logger.consolePrint("Segment index in traffic data  " + segmentIndex);

			nextTurnDistance = getGeoDistance(navigationCanvas.getCurrentGeoLocation(), TrafficData.getInstance().getNavigationPointInLatLong().get(segmentIndex + 1));
			for (int i = segmentIndex + 1; i < TrafficData.getInstance().getTotalNavigationPoint(); i++) {
				if (TrafficData.getInstance().getCommands()[i] != null) {
					int id = TrafficData.getInstance().getCommands()[i].getCommandID();
					// command ids 10 to 14 are not turns
					if (id < 10 || id > 14) {

						for (int j = segmentIndex + 1; j < TrafficData.getInstance().getCommands()[i].getCommandIndex(); j++) {
							nextTurnDistance += TrafficData.getInstance().getDistances().get(j);
						}
						break;
					} else {
						continue;
					}

				}
			}
			TrafficData.getInstance().setFirstTurnDistance(nextTurnDistance);
			Logger.consolePrint("First turn distance in traffic data...." + TrafficData.getInstance().getFirstTurnDistance());
			Logger.consolePrint("First turn distance in navigation item...." + NavigationItem.getInstance().getTurnDistance());
		} catch (Exception e) {
			Logger.consolePrint("Exception in validating traffic data");
			return false;
		}

		return true;
	}

	/**
	 * Approximates the distance in meters between two points from their difference in degrees.
	 */
	private double getGeoDistance(GeoLocation g1, GeoLocation g2) {
		// Treats the degree differences as flat coordinates. A latitude-only difference of 0.001
		// degrees gives 0.001 × 103 km, which is 103 m.
		double x1 = g1.getLongitude();
		double y1 = g1.getLatitude();
		double x2 = g2.getLongitude();
		double y2 = g2.getLatitude();
		// Calculates Euclidean distance between the two points
		double dis = (Math.sqrt(Math.abs((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)))) * DEGREE_TO_KM;

		// return the distance in meter
		return dis * 1000;
	}

	private static final double DEGREE_TO_KM = 103.0;

	/**
	 * Tolerance that makes the box test include points lying exactly on an edge.
	 */
	private static double eps = 0.0000000001;
	/**
	 * Corner points carried between iterations of determineCorrectRoutingSegmentIndex. Being
	 * instance fields, they also keep their last values between calls.
	 */
	GeoLocation upperRight = new GeoLocation(0.0, 0.0);
	GeoLocation lowerRight = new GeoLocation(0.0, 0.0);
	GeoLocation upperLeft = new GeoLocation(0.0, 0.0);

	GeoLocation lowerLeft = new GeoLocation(0.0, 0.0);

	/*
	 * determines in which traffic feature index segment the current location lies. Takes current location geolocation as an input.
	 */
	private int determineCorrectRoutingSegmentIndex(GeoLocation g1) {
		// Scans at most the first 50 traffic segments; with 10 points, segments 0 to 8 are
		// checked. Each segment gets a box extending 60 on either side. From the second segment
		// on, two more boxes are checked, spanning the previous segment's end corners and this
		// one's start corners, which covers the turn between them. It returns the first matching
		// segment, or -1 if none match.
		int correctSegmentIndex = -1, j;
		int beginIndex = 0, endIndex;

		endIndex = Math.min(TrafficData.getInstance().getTotalNavigationPoint() - 1, 50);
		// Rectangular points.
		GeoLocation[] points = new GeoLocation[4];
		GeoLocation[] cornerPoints = new GeoLocation[4];
		for (j = 0; j < 4; j++) {
			points[j] = new GeoLocation(0.0, 0.0);
			cornerPoints[j] = new GeoLocation(0.0, 0.0);
		}
		for (int i = beginIndex; i < endIndex; i++) {
			// checking region for route
			double lon1 = TrafficData.getInstance().getNavigationPointInLatLong().get(i).getLongitude();
			double lat1 = TrafficData.getInstance().getNavigationPointInLatLong().get(i).getLatitude();
			double lon2 = TrafficData.getInstance().getNavigationPointInLatLong().get(i + 1).getLongitude();
			double lat2 = TrafficData.getInstance().getNavigationPointInLatLong().get(i + 1).getLatitude();
			points = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);

			// store the upper left and lower left corner things...
			upperLeft = points[0];
			lowerLeft = points[1];
			if (checkIfThePointInsideTheRectangularRegion(g1, points)) {
				correctSegmentIndex = i;
				break;
			}

			// At i = 0 there is no previous segment from this call, so the corner boxes are
			// skipped.
			if (i > 0) {

				// check region for lower edge. Between lower left and upper
				// right;
				lon1 = upperRight.getLongitude();
				lat1 = upperRight.getLatitude();
				lon2 = lowerLeft.getLongitude();
				lat2 = lowerLeft.getLatitude();
				cornerPoints = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);
				if (checkIfThePointInsideTheRectangularRegion(g1, cornerPoints)) {
					correctSegmentIndex = i;
					break;
				}

				// checking region for lower edge between upper left and lower
				// right.

				lon1 = upperLeft.getLongitude();
				lat1 = upperLeft.getLatitude();
				lon2 = lowerRight.getLongitude();
				lat2 = lowerRight.getLatitude();
				cornerPoints = calculateRectanglePoitns(lon1, lat1, lon2, lat2, 60);
				if (checkIfThePointInsideTheRectangularRegion(g1, cornerPoints)) {
					correctSegmentIndex = i;
					break;
				}

			}

			// storing the things
			upperRight = points[2];
			lowerRight = points[3];

		}
		// After the loop the end corners are set to the last computed box, or to the initial zero
		// points if no segment was scanned.
		upperRight = points[2];
		lowerRight = points[3];
		return correctSegmentIndex;
	}

	/*
	 * Returns the four corner points of an approximate rectangular region extending the given distance on both sides of the segment between
	 * the two points.
	 */
	public static GeoLocation[] calculateRectanglePoitns(double longitude1, double latitude1, double longitude2, double latitude2, double distance) {

		// Entries 0 and 1 are offset from the first point and entries 2 and 3 from the second, on
		// opposite sides of the line between them.
		GeoLocation[] points = new GeoLocation[4];
		for (int i = 0; i < 4; i++)
			points[i] = new GeoLocation(longitude2, latitude2);
		double EPSILON = 0.000000001;

		double diffLon = longitude2 - longitude1;
		double diffLat = latitude2 - latitude1;
		double latConstant = 0.0000090300;
		double LonConstant1 = (0.001009 - (27 + latitude1) * 0.000011) / 100;
		double LonConstant2 = (0.001009 - (27 + latitude2) * 0.000011) / 100;
		// Checking for divide by zero case.
		if (Math.abs(diffLat) < EPSILON) {
			points[0].setLatitude(latitude1 + distance * latConstant);
			points[1].setLatitude(latitude1 - distance * latConstant);
			points[2].setLatitude(latitude2 + distance * latConstant);
			points[3].setLatitude(latitude2 - distance * latConstant);

			points[0].setLongitude(longitude1);
			points[1].setLongitude(latitude1);
			points[2].setLongitude(longitude2);
			points[3].setLongitude(longitude2);

		} else if (Math.abs(diffLon) < EPSILON) {
			points[0].setLatitude(latitude1);
			points[1].setLatitude(latitude1);
			points[2].setLatitude(latitude2);
			points[3].setLatitude(latitude2);

			points[0].setLongitude(longitude1 + distance * LonConstant1);
			points[1].setLongitude(longitude1 - distance * LonConstant1);
			points[2].setLongitude(longitude2 + distance * LonConstant2);
			points[3].setLongitude(longitude2 - distance * LonConstant2);
		}

		// The offsets are split so they stay perpendicular to the segment. If the longitude
		// difference is 0 and the latitude difference is positive, the slope is +Infinity, so the
		// whole distance goes to longitude and none to latitude. For a 45-degree segment each part
		// is 60/√2, about 42.4. Latitude is scaled by latConstant and longitude by a constant that
		// depends on latitude.
		double slope = diffLat / diffLon;
		double divisor = Math.sqrt(diffLat * diffLat + diffLon * diffLon);
		double LonDistance = distance * Math.abs(diffLat) / divisor;
		double latDistance = distance * Math.abs(diffLon) / divisor;

		double Lon1X = LonDistance * LonConstant1;
		double Lon2X = LonDistance * LonConstant2;
		double LatY = latDistance * latConstant;

		// With a positive slope, the side moved north is also moved west (for example entry 0),
		// which keeps the offset perpendicular. With zero or negative slope, north pairs with east
		// instead.
		if (slope > 0) {

			points[0].setLatitude(latitude1 + LatY);
			points[1].setLatitude(latitude1 - LatY);
			points[2].setLatitude(latitude2 + LatY);
			points[3].setLatitude(latitude2 - LatY);

			points[0].setLongitude(longitude1 - Lon1X);
			points[1].setLongitude(longitude1 + Lon1X);
			points[2].setLongitude(longitude2 - Lon2X);
			points[3].setLongitude(longitude2 + Lon2X);
		}

		else {// slope <= 0

			points[0].setLatitude(latitude1 + LatY);
			points[1].setLatitude(latitude1 - LatY);
			points[2].setLatitude(latitude2 + LatY);
			points[3].setLatitude(latitude2 - LatY);

			points[0].setLongitude(longitude1 + Lon1X);
			points[1].setLongitude(longitude1 - Lon1X);
			points[2].setLongitude(longitude2 + Lon2X);
			points[3].setLongitude(longitude2 - Lon2X);

		}

		return points;
	}

	/*
	 * Checks if the point g1 lies in the bounding box of the four corner points of the rectangle stored in a 1d array with 4 elements.
	 */
	public static boolean checkIfThePointInsideTheRectangularRegion(GeoLocation g1, GeoLocation[] points) {
		// Tests against the axis-aligned bounding box of the four corners, not the rotated
		// rectangle itself, so for diagonal segments the accepted area is larger than the strip.
		// Edges count as inside, within eps.
		double x = g1.getLongitude();
		double y = g1.getLatitude();

		double MinX = points[0].getLongitude();
		double MinY = points[0].getLatitude();
		double MaxX = points[0].getLongitude();
		double MaxY = points[0].getLatitude();
		for (int k = 1; k < 4; k++) {
			MinX = Math.min(MinX, points[k].getLongitude());
			MinY = Math.min(MinY, points[k].getLatitude());

			MaxX = Math.max(MaxX, points[k].getLongitude());
			MaxY = Math.max(MaxY, points[k].getLatitude());

		}
		boolean xfound = false, yfound = false;

		if ((x > MinX || Math.abs(x - MinX) < eps) && (x < MaxX || Math.abs(x - MaxX) < eps)) {
			xfound = true;
		}

		if ((y > MinY || Math.abs(y - MinY) < eps) && (y < MaxY || Math.abs(y - MaxY) < eps)) {
			yfound = true;
		}

		if (xfound == true && yfound == true)
			return true;
		else
			return false;
	}

	@Override
	public void onBackPressed() {

		stopTimerThread();
		isRssFeedRunning = false;
		super.onBackPressed();
	}

	@Override
	public void finish() {
		// Cleanup runs before the activity is finished, so the threads are told to stop and the
		// shared data is cleared.
		exitSimulation();
		super.finish();
	}

	/**
	 * Forwards the listener to the navigation canvas, so it must be called after onCreate and
	 * before finish, while that reference is set.
	 */
	public void setGenerateSummaryListener(GenerateSummaryListener gsl) {
		navigationCanvas.setGenerateSummaryListener(gsl);
	}
}
