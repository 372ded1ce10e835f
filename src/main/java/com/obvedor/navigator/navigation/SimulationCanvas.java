package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obvedor.map.GeoLocation;
import com.obvedor.navigator.navigation.data.NavigationData;

import java.util.List;

/**
 * The simulated navigation view: its own thread drives the car along NavigationData's route at a
 * steady speed, and each step guides as a GPS fix does on the live view. Under the top HUD it
 * draws the playback strip: mute, pause/resume and replay.
 */
public class SimulationCanvas extends NavigationCanvas {

	/** The car's steady speed in m/s, and how often it moves, in ms. */
	private static final double SPEED = 15;
	/**
	 * Each step moves SPEED * STEP / 1000 = 1.5 m.
	 */
	private static final long STEP = 100;
	private static final int BUTTON_WIDTH = 70;
	private static final int BUTTON_HEIGHT = 40;

	private Thread simulationThread;
	private volatile boolean running = false;
	private volatile boolean paused = false;
	private volatile boolean mute = false;

	public SimulationCanvas(Context context, int width, int height, TurnViewCanvas turnViewCanvas, RouteOverViewCanvas routeOverViewCanvas,
			TopHudCanvas topHudCanvas, BottomHudCanvas bottomHudCanvas) {
		super(context, width, height, turnViewCanvas, topHudCanvas, bottomHudCanvas, routeOverViewCanvas);
	}

	@Override
	public void startNavigation() {
		super.startNavigation();
		drive();
	}

	/** Starts the thread that drives from the start of the route. */
	private void drive() {
		running = true;
		simulationThread = new Thread(new Runnable() {
			public void run() {
				List<GeoLocation> route = NavigationData.getInstance().getNavigationPointInLongLat();
				// Each step pairs point i with i + 1, so a route of fewer than two points drives
				// nothing and the thread ends at once.
				for (int i = 0; running && i < route.size() - 1; i++) {
					GeoLocation a = route.get(i);
					GeoLocation b = route.get(i + 1);
					double length = distance(a, b);
					// atan2(dLon, dLat) gives 0 for north and 90 for east; adding 360 and taking %
					// 360 keeps it in [0, 360).
					double bearing = (Math.toDegrees(Math.atan2(b.getLongitude() - a.getLongitude(), b.getLatitude() - a.getLatitude())) + 360) % 360;
					double done = 0;
					while (running && !destinationReached) {
						// While paused the thread only sleeps and keeps its place in the segment.
						if (!paused) {
							// Clamped so the last step lands exactly on b.
							done = Math.min(length, done + SPEED * STEP / 1000);
							// A zero-length segment puts the car on b and moves on at once.
							double t = length == 0 ? 1 : done / length;
							updatePosition(new GeoLocation(a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t,
									a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t), bearing, SPEED, System.currentTimeMillis());
							if (done >= length) {
								break;
							}
						}
						try {
							Thread.sleep(STEP);
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// Marks the drive as over once the route is done.
				running = false;
			}
		});
		simulationThread.start();
	}

	/** Stops the drive and waits for the thread to end. */
	private void stopDriving() {
		running = false;
		try {
			// Waiting here keeps the old thread from moving the car after a replay has reset the
			// position. Needs drive() to have run once, or simulationThread is null.
			simulationThread.join();
		} catch (InterruptedException e) {
		}
	}

	@Override
	protected boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
		if (mute) {
			// Muting also drops speech already queued.
			audioController.stopAndClearAll();
		}
	}

	public boolean getPauseState() {
		return paused;
	}

	public void setPauseState(boolean paused) {
		this.paused = paused;
	}

	/** Drives the route again from its start. */
	public void replayCalled() {
		// Order matters: the old thread is stopped before the state is reset and a new one is
		// started.
		stopDriving();
		routeChanged();
		currentGeoLocation = null;
		destinationReached = false;
		paused = false;
		drive();
	}

	public void simulationCancel() {
		running = false;
	}

	public Thread getSimulationThread() {
		return simulationThread;
	}

	/** A traffic refresh is being asked for; the drive goes on until a new route replaces this one. */
	public void setRefreshingState(boolean refreshing) {
	}

	/** With true, the drive stops so that a new route can replace the one it follows. */
	public void setRefreshState(boolean refresh) {
		if (refresh) {
			// The thread stops at its next check, within about STEP ms; nothing waits for it here.
			running = false;
		}
	}

	/** Goes on along the route that NavigationData has newly parsed, which starts where the car is. */
	public void dataUpdated() {
		routeChanged();
		// Expects the previous drive to have stopped, for example through setRefreshState(true),
		// or two threads move the car.
		drive();
	}

	public void stopCalculatingETA(boolean stop) {
		etaStopped = stop;
	}

	public int getPlaybackWidth() {
		return BUTTON_WIDTH * 3;
	}

	public int getPlaybackHeight() {
		return BUTTON_HEIGHT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// In landscape the strip sits to the left of the bottom HUD's image with a 10 px margin;
		// in portrait it is centred.
		float x = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
				? width - bottomHudCanvas.getNavImgWidth() - getPlaybackWidth() - 10 : (width - getPlaybackWidth()) / 2f;
		float y = topHudCanvas.getHudHeight() + 10;
		// Each label names what a tap does next, so it flips with the state.
		String[] words = {mute ? "SOUND" : "MUTE", paused ? "PLAY" : "PAUSE", "REPLAY"};
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(16);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(0, 42, 82));
			// A 2 px inset on each side leaves a 4 px gap between buttons.
			canvas.drawRect(x + i * BUTTON_WIDTH + 2, y, x + (i + 1) * BUTTON_WIDTH - 2, y + BUTTON_HEIGHT, paint);
			paint.setColor(Color.WHITE);
			// The text is centred on x; the +6 lowers the baseline so the 16 px text sits about
			// the button's middle.
			canvas.drawText(words[i], x + i * BUTTON_WIDTH + BUTTON_WIDTH / 2f, y + BUTTON_HEIGHT / 2f + 6, paint);
		}
	}
}
