package com.obvedor.navigator.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.ImageBase64Factory;
import com.obvedor.mob.geometry.calculator.PerspectiveTransformer;
import com.obvedor.mob.geometry.data.RealPoint;
import com.obvedor.navigator.navigation.audio.AudioController;
import com.obvedor.navigator.navigation.data.FeaturePoint;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.data.NavigationSummary;
import com.obvedor.navigator.navigation.data.POIData;
import com.obvedor.navigator.navigation.data.Roads;
import com.obvedor.navigator.util.CollisionDetector;
import com.obvedor.navigator.util.FileSaverGPSRoute;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The navigation view that the live and the simulated navigation share: it places the car on the
 * route of NavigationData, fills NavigationItem for the HUDs, moves the turn list and the route
 * overview, speaks the commands, and draws the route with the roads and POIs around the car in 2D
 * or 3D, turned to the heading.
 */
public abstract class NavigationCanvas extends View {

	/** Metres a window pixel of the projection (zoom 20) stands for on screen, about 1 m a pixel. */
	private static final double SCALE = 0.15;

	protected TurnViewCanvas turnViewCanvas;
	protected TopHudCanvas topHudCanvas;
	protected BottomHudCanvas bottomHudCanvas;
	protected RouteOverViewCanvas routeOverViewCanvas;
	public AudioController audioController;

	protected int width;
	protected int height;
	/** Height of the top HUD, where the landscape button column starts on low density screens. */
	public int curTimeHeight;
	private int bufferRadius;
	private boolean turnViewEnable = false;
	private Bitmap carImage;
	/**
	 * Used only in 3D; toScreen and onDraw pass it no point in 2D.
	 */
	private PerspectiveTransformer transformer = new PerspectiveTransformer(0, -1, 0, 150, 100, 30, 0, 0, 300);

	protected GeoLocation currentGeoLocation;
	protected double bearing;
	protected int segmentIndex = 0;
	/**
	 * -1 before the first feature; worked out again on every position.
	 */
	private int featureIndex = -1;
	protected boolean destinationReached = false;
	protected boolean etaStopped = false;
	private double traversedDistance = 0;
	private long startTime;
	private long endTime;
	private String startDate;
	private GenerateSummaryListener summaryListener;

	/** The command last announced (index in the command list) and how many of its distances were spoken. */
	private int spokenCommand = -1;
	/**
	 * Next index in the command distances to check; lower indices were spoken or passed over.
	 */
	private int spokenLevel = 0;
	/** When the car came within the destination buffer, 0 while outside it. */
	private long inDestinationSince = 0;

	public NavigationCanvas(Context context, int width, int height, TurnViewCanvas turnViewCanvas, TopHudCanvas topHudCanvas,
			BottomHudCanvas bottomHudCanvas, RouteOverViewCanvas routeOverViewCanvas) {
		super(context);
		this.width = width;
		this.height = height;
		this.turnViewCanvas = turnViewCanvas;
		this.topHudCanvas = topHudCanvas;
		this.bottomHudCanvas = bottomHudCanvas;
		this.routeOverViewCanvas = routeOverViewCanvas;
		audioController = AudioController.getInstance(context);
	}

	/** Starts guidance on the loaded route. */
	public void startNavigation() {
		startTime = System.currentTimeMillis();
		// The start date, handed on when the driven route is saved.
		startDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date(startTime));
		carImage = ThemeManager.getCarImage(getContext(), NavigationManager.getInstance().getWalkingModeStatus());
		// Route length as the sum of its segment lengths, shown until the first position comes.
		double length = 0;
		for (Double d : NavigationData.getInstance().getDistances()) {
			length += d;
		}
		NavigationItem.getInstance().setDestDistance(length);
		speak(AudioController.START_COMMAND, 0);
	}

	/** Whether spoken guidance is silenced. */
	protected boolean isMute() {
		// Subclasses override this to silence guidance; the start, the commands and the arrival
		// all check it.
		return false;
	}

	protected void speak(int command, int distance) {
		if (!isMute()) {
			Vector<Integer> commands = new Vector<Integer>();
			commands.add(command);
			audioController.play(commands, distance);
		}
	}

	/** Metres between two locations, on the flat 103 km a degree that the route data uses. */
	static double distance(GeoLocation a, GeoLocation b) {
		// Flat approximation with degrees of longitude and latitude taken alike: 0.001 degree of
		// either is 103 m.
		double dx = a.getLongitude() - b.getLongitude();
		double dy = a.getLatitude() - b.getLatitude();
		return Math.sqrt(dx * dx + dy * dy) * NavigationData.DEGREE_TO_KM * 1000;
	}

	/** Metres from a location to the segment a-b. */
	static double distanceToSegment(GeoLocation p, GeoLocation a, GeoLocation b) {
		double dx = b.getLongitude() - a.getLongitude();
		double dy = b.getLatitude() - a.getLatitude();
		double t = 0;
		// A zero-length segment keeps t at 0, the distance to a.
		if (dx != 0 || dy != 0) {
			t = ((p.getLongitude() - a.getLongitude()) * dx + (p.getLatitude() - a.getLatitude()) * dy) / (dx * dx + dy * dy);
			// Clamped so the nearest point stays on the segment, not on its extension.
			t = Math.max(0, Math.min(1, t));
		}
		return distance(p, new GeoLocation(a.getLongitude() + t * dx, a.getLatitude() + t * dy));
	}

	/** The audio command that speaks a route command. */
	static int audioCommand(int commandId) {
		// Command ids without a case here are passed on unchanged as audio commands.
		switch (commandId) {
		case 8:
			return AudioController.U_TURN_COMMAND;
		case 11:
		case 12:
			return AudioController.TAKE_THE_HIGHWAY_COMMAND;
		case 13:
		case 14:
			return AudioController.TAKE_THE_EXIT_COMMAND;
		case 30:
			return AudioController.DESTINATION_COMMAND;
		case 31:
			return AudioController.DESTINATION_ON_RIGHT;
		case 32:
			return AudioController.DESTINATION_ON_LEFT;
		default:
			return commandId;
		}
	}

	/** The distance that a command is announced at, as the spoken distances have it: whole hundreds of metres, whole kilometres from 1 km. */
	static int spokenDistance(int metres) {
		// 449 gives 400, 450 gives 500, 1499 gives 1000, 1500 gives 2000.
		return metres >= 1000 ? Math.round(metres / 1000f) * 1000 : Math.round(metres / 100f) * 100;
	}

	/**
	 * The distances at which a command is announced at this speed: CommandRange holds the speeds
	 * (km/h) where the next row of CommandDistance takes over.
	 */
	static Vector<Integer> commandDistances(double speedKmh) {
		List<Vector<Integer>> rows = CommonSettings.getInstance().getCommandDistance();
		int row = 0;
		// Counts the limits the speed has reached: with limits 30 and 60, 45 km/h gives row 1 and
		// 60 km/h row 2.
		for (Integer limit : CommonSettings.getInstance().getCommandRange()) {
			if (speedKmh >= limit) {
				row++;
			}
		}
		// A row past the end uses the last row; an empty table gives no distances, so nothing is
		// announced.
		return rows.isEmpty() ? new Vector<Integer>() : rows.get(Math.min(row, rows.size() - 1));
	}

	/**
	 * Places the car at the location on the route and updates the HUDs, the turn list, the
	 * overview and the spoken guidance. Returns the distance from the route in metres.
	 */
	protected synchronized double updatePosition(GeoLocation location, double bearing, double speed, long time) {
		NavigationData data = NavigationData.getInstance();
		List<GeoLocation> route = data.getNavigationPointInLongLat();
		// At least one segment is needed; after arrival positions are ignored and 0 is returned.
		if (route.size() < 2 || destinationReached) {
			return 0;
		}
		// The first position adds no distance.
		if (currentGeoLocation != null) {
			// The driven distance adds straight lines between positions, not lengths along the
			// route.
			traversedDistance += distance(currentGeoLocation, location);
		}
		currentGeoLocation = location;
		this.bearing = bearing;

		// the nearest segment from the current one on
		segmentIndex = Math.min(segmentIndex, route.size() - 2);
		// The search starts at the current segment, so segments already passed are never matched
		// again.
		int best = segmentIndex;
		double offRoute = Double.MAX_VALUE;
		for (int i = segmentIndex; i < route.size() - 1; i++) {
			double d = distanceToSegment(location, route.get(i), route.get(i + 1));
			if (d < offRoute) {
				offRoute = d;
				best = i;
			}
		}
		segmentIndex = best;

		List<Double> distances = data.getDistances();
		// Remaining distance: to the end of the current segment, then the lengths of all later
		// segments.
		double toNextPoint = distance(location, route.get(best + 1));
		double remaining = toNextPoint;
		for (int i = best + 1; i < route.size() - 1; i++) {
			remaining += distances.get(i);
		}

		// the next command ahead, and the street the car is on
		List<NavigationCommand> commands = data.getCommands();
		// Visual commands are skipped for both the street and the next command.
		int next = -1;
		String street = "";
		for (int c = 0; c < commands.size(); c++) {
			NavigationCommand command = commands.get(c);
			if (command.getCommandType() == NavigationCommand.VISUAL_COMMAND) {
				continue;
			}
			// Commands at or before the current segment name the street driven; the first one
			// after it is the next command.
			if (command.getCommandIndex() <= best) {
				street = command.getRoadName();
			} else if (next == -1) {
				next = c;
			}
		}
		// With no command ahead, the turn distance is the distance to the destination.
		double turnDistance = remaining;
		NavigationItem item = NavigationItem.getInstance();
		if (next != -1) {
			NavigationCommand command = commands.get(next);
			turnDistance = toNextPoint;
			// E.g. 40 m to the next point plus segments of 100 m and 60 m before the command's
			// point gives 200 m.
			for (int i = best + 1; i < command.getCommandIndex(); i++) {
				turnDistance += distances.get(i);
			}
			item.setTurnImage(ImageBase64Factory.getNavigationCommandImage(command.getCommandID(), getContext()));
			item.setStreetName(command.getRoadName());
			turnViewCanvas.setTurnViewIndex(next);
			announce(commands, next, turnDistance, speed);
		}
		item.setTurnDistance(turnDistance);
		item.setDestDistance(remaining);
		item.setCurrentStreetName(street);
		item.setSpeed(speed);

		// the feature the car is on, and the minutes left: the rest of it and the features after it
		List<FeaturePoint> features = data.getFeatures();
		// The feature the car is on is the last that starts at or before the current segment;
		// every feature after it adds its full time.
		featureIndex = -1;
		double eta = 0;
		for (int f = 0; f < features.size(); f++) {
			FeaturePoint feature = features.get(f);
			if (feature.getIndex() <= best) {
				featureIndex = f;
			} else {
				eta += feature.getTravleTime();
			}
		}
		// While etaStopped is set, the ETA shown stays as it was.
		if (!etaStopped) {
			if (featureIndex != -1 && best < distances.size() && distances.get(best) > 0) {
				// The current feature's time is scaled by the part of the current segment still
				// ahead, at most all of it: 4 minutes with 25 of 100 m left adds 1.
				eta += features.get(featureIndex).getTravleTime() * Math.min(1, toNextPoint / distances.get(best));
			}
			item.setETA(eta);
		}

		routeOverViewCanvas.updateCarPosition(location);
		checkDestination(location, route.get(route.size() - 1), remaining, time, commands);
		postInvalidate();
		// Distance to the nearest segment ahead, in metres.
		return offRoute;
	}

	/**
	 * Announces the command at each of the command distances as the car comes within it; a
	 * following command within CommandMerge metres is spoken with it.
	 */
	private void announce(List<NavigationCommand> commands, int next, double turnDistance, double speed) {
		NavigationCommand command = commands.get(next);
		if (command.getCommandID() >= 30 && command.getCommandID() <= 32) {
			return; // the destination is spoken on arrival
		}
		// A new next command starts its distances over.
		if (next != spokenCommand) {
			spokenCommand = next;
			spokenLevel = 0;
		}
		// speed is in m/s; 3.6 turns it into km/h, so 10 m/s is 36 km/h.
		Vector<Integer> levels = commandDistances(speed * 3.6);
		int level = -1;
		// Takes the highest index not yet spoken that the car is within; indices passed over in
		// one step are never spoken.
		for (int l = spokenLevel; l < levels.size(); l++) {
			if (turnDistance <= levels.get(l)) {
				level = l;
			}
		}
		if (level == -1) {
			return;
		}
		spokenLevel = level + 1;
		Vector<Integer> sequence = new Vector<Integer>();
		sequence.add(audioCommand(command.getCommandID()));
		if (next + 1 < commands.size()) {
			NavigationCommand following = commands.get(next + 1);
			double gap = 0;
			// The route length between the two commands' points.
			for (int i = command.getCommandIndex(); i < following.getCommandIndex(); i++) {
				gap += NavigationData.getInstance().getDistances().get(i);
			}
			// A following command with id 30 or above is never merged.
			if (following.getCommandID() < 30 && gap <= CommonSettings.getInstance().getCommandMergingThreshold()) {
				sequence.add(audioCommand(following.getCommandID()));
			}
		}
		if (!isMute()) {
			// The level's distance is spoken, rounded, not the actual one: a 480 m level is said
			// as 500.
			audioController.play(sequence, spokenDistance(levels.get(level)));
		}
	}

	/**
	 * The destination is reached within DestinationReachedBuffer metres of it, after
	 * TimeToDestBuffer seconds within InDestBuffer metres, or on leaving OutDestBuffer metres
	 * after having come within InDestBuffer metres.
	 */
	private void checkDestination(GeoLocation location, GeoLocation destination, double remaining, long time,
			List<NavigationCommand> commands) {
		CommonSettings settings = CommonSettings.getInstance();
		double direct = distance(location, destination);
		// The direct distance counts too, so a car off the route near the end still arrives.
		double toDestination = Math.min(remaining, direct);
		boolean reached = toDestination <= settings.getDestinationReachedBuffer();
		if (toDestination <= settings.getInDestBuffer()) {
			// Only the first time inside InDestBuffer is recorded.
			if (inDestinationSince == 0) {
				inDestinationSince = time;
			}
			// time is in ms and TimeToDestBuffer in seconds: 10 s needs 10000 ms inside.
			reached |= time - inDestinationSince >= settings.getTimeToDestBuffer() * 1000L;
		} else if (inDestinationSince != 0 && direct > settings.getOutDestBuffer()) {
			reached = true;
		}
		if (reached) {
			// From here on updatePosition ignores positions.
			destinationReached = true;
			NavigationItem.getInstance().setTurnDistance(0);
			NavigationItem.getInstance().setDestDistance(0);
			// The last command is spoken if its id is 30 to 32; otherwise, or with no commands,
			// the destination is spoken by id 30.
			int last = commands.isEmpty() ? 30 : commands.get(commands.size() - 1).getCommandID();
			speak(audioCommand(last >= 30 && last <= 32 ? last : 30), 0);
		}
	}

	/** Screen position of a point of the projection's window, for the car at carPoint. */
	private float[] toScreen(Point carPoint, int x, int y, float carX, float carY, RealPoint car3D) {
		// Offset from the car in window pixels, times SCALE.
		double dx = (x - carPoint.x) * SCALE;
		double dy = (y - carPoint.y) * SCALE;
		double a = Math.toRadians(bearing);
		// Turned by the bearing, so the map turns with the heading.
		double rx = dx * Math.cos(a) + dy * Math.sin(a);
		double ry = -dx * Math.sin(a) + dy * Math.cos(a);
		if (car3D == null) {
			return new float[] {(float) (carX + rx), (float) (carY + ry)};
		}
		if (ry > 140) {
			return null; // behind the camera
		}
		// Measured from the car's own transformed point, so the car stays at carX, carY in 3D as
		// in 2D.
		RealPoint p = transformer.transform(-rx, -ry);
		return new float[] {(float) (carX + p.getX() - car3D.getX()), (float) (carY + p.getY() - car3D.getY())};
	}

	private Path path(Point carPoint, List<Point> points, int from, float carX, float carY, RealPoint car3D) {
		Path path = new Path();
		boolean open = false;
		// Starts at from, so the route drawing leaves out the segments passed.
		for (int i = from; i < points.size(); i++) {
			float[] s = toScreen(carPoint, points.get(i).x, points.get(i).y, carX, carY, car3D);
			// A dropped point breaks the line; the next visible point starts a new sub-path
			// instead of joining across the gap.
			if (s == null) {
				open = false;
			} else if (open) {
				path.lineTo(s[0], s[1]);
			} else {
				path.moveTo(s[0], s[1]);
				open = true;
			}
		}
		return path;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ThemeManager theme = ThemeManager.getInstance();
		canvas.drawColor(theme.getBackgroundColor());
		// Read on every draw, so the layout follows the current HUD height.
		curTimeHeight = topHudCanvas.getHudHeight();
		NavigationData data = NavigationData.getInstance();
		// Only the background before the first position or without a route.
		if (currentGeoLocation == null || data.getNavScreenPoints().size() < 2) {
			return;
		}
		Projection projection = NavigationManager.getInstance().getProjection();
		Point carPoint = projection.gToWindowCoordinate(currentGeoLocation);
		boolean twoD = get2DNavigaionMode();
		float carX = width / 2f;
		// Two thirds down in 2D, three quarters in 3D: 400 or 450 on a 600 pixel high view.
		float carY = height * (twoD ? 2 / 3f : 3 / 4f);
		RealPoint car3D = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (!twoD) {
			car3D = transformer.transform(0, 0);
			// The horizon is where a point far ahead lands; the sky fills the view above it.
			float horizon = (float) (carY + transformer.transform(0, 1e6).getY() - car3D.getY());
			paint.setColor(theme.getSkyColor());
			canvas.drawRect(0, 0, width, horizon, paint);
		}

		// the roads around the route, with their names kept apart
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		// Keeps the labels placed so far, so road names do not overlap.
		CollisionDetector labels = new CollisionDetector(0, 0, width, height);
		List<Roads> roads = data.getBufferData(4005);
		if (roads != null) {
			for (Roads road : roads) {
				paint.setColor(theme.getRoadSegmentColor(road.getType()));
				canvas.drawPath(path(carPoint, road.getRoadPoints(), 0, carX, carY, car3D), paint);
			}
		}

		// the route ahead
		paint.setStrokeWidth(14);
		// Drawn after the roads, and wider, so the route lies on top of them.
		paint.setColor(theme.getMainRoadColor());
		canvas.drawPath(path(carPoint, data.getNavScreenPoints(), segmentIndex, carX, carY, car3D), paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(14);
		if (roads != null) {
			for (Roads road : roads) {
				List<Point> points = road.getRoadPoints();
				// The label sits halfway between the first point and the middle one, so each road
				// needs at least one point.
				Point middle = points.get(points.size() / 2);
				float[] s = toScreen(carPoint, (points.get(0).x + middle.x) / 2, (points.get(0).y + middle.y) / 2, carX, carY, car3D);
				int w = (int) paint.measureText(road.getName()) + 6;
				// A box w wide and 20 high, from 16 above the baseline, placed only where it
				// misses the earlier labels.
				if (s != null && labels.canPlace((int) s[0], (int) s[1] - 16, w, 20)) {
					labels.addRectangle((int) s[0], (int) s[1] - 16, w, 20);
					paint.setColor(theme.getLabelBackgroundColourFromRoad(road));
					canvas.drawRect(s[0], s[1] - 16, s[0] + w, s[1] + 4, paint);
					paint.setColor(theme.getLabelForegroundColourFromRoad(road));
					canvas.drawText(road.getName(), s[0] + 3, s[1], paint);
				}
			}
		}

		// the POIs within the buffer radius
		for (POIData poi : data.getPoiData()) {
			Point p = projection.gToWindowCoordinate(poi.getGeoLocation());
			float[] s = toScreen(carPoint, p.x, p.y, carX, carY, car3D);
			// bufferRadius is counted in screen pixels from the car; points behind the camera are
			// never drawn.
			if (s != null && Math.hypot(s[0] - carX, s[1] - carY) <= bufferRadius) {
				Bitmap icon = ImageBase64Factory.getPOIIcon(poi.getCategoryName(), getContext());
				canvas.drawBitmap(icon, s[0] - icon.getWidth() / 2f, s[1] - icon.getHeight() / 2f, null);
			}
		}

		// The car is drawn last, over everything else.
		canvas.drawBitmap(carImage, carX - carImage.getWidth() / 2f, carY - carImage.getHeight() / 2f, null);
	}

	/**
	 * Only stored; no redraw is asked for here.
	 */
	public void changedSize(int w, int h) {
		width = w;
		height = h;
	}

	public void setBufferRadius(int bufferRadius) {
		this.bufferRadius = bufferRadius;
	}

	public void set2DNavigationMode(boolean twoDNavigationMode) {
		// The mode lives in ThemeManager, so everything reading it shares it; the car image is
		// loaded again to match.
		ThemeManager.setDimensinMode(twoDNavigationMode ? ThemeManager.DIMENSION_2D : ThemeManager.DIMENSION_3D);
		carImage = ThemeManager.getCarImage(getContext(), NavigationManager.getInstance().getWalkingModeStatus());
		postInvalidate();
	}

	public boolean get2DNavigaionMode() {
		return ThemeManager.getDimensinMode() == ThemeManager.DIMENSION_2D;
	}

	public void setActiveMode(int mode) {
		ThemeManager.setActiveMode(mode);
		carImage = ThemeManager.getCarImage(getContext(), NavigationManager.getInstance().getWalkingModeStatus());
		postInvalidate();
	}

	public void setTurnViewEnable(boolean enable) {
		turnViewEnable = enable;
	}

	public boolean getTurnViewEnable() {
		return turnViewEnable;
	}

	public GeoLocation getCurrentGeoLocation() {
		return currentGeoLocation;
	}

	public int getCurrentRoutingSegmentIndex() {
		return segmentIndex;
	}

	/** Index in NavigationData's features of the feature the car is on, -1 before the first. */
	public int getCurrentFeatureIndex() {
		return featureIndex;
	}

	/** Guidance goes on along a route that NavigationData has newly parsed. */
	protected synchronized void routeChanged() {
		// The old segment index and spoken state refer to the old route, so they start over.
		segmentIndex = 0;
		spokenCommand = -1;
		spokenLevel = 0;
	}

	public void setEndTime() {
		endTime = System.currentTimeMillis();
	}

	public void setGenerateSummaryListener(GenerateSummaryListener summaryListener) {
		this.summaryListener = summaryListener;
	}

	/**
	 * Saves the driven route and gives the listener the summary: the start and end addresses,
	 * the distance driven in km and the time taken in minutes.
	 */
	public void generateSummary() {
		NavigationManager manager = NavigationManager.getInstance();
		// Needs setEndTime first; 90000 ms gives 1.5 minutes.
		double minutes = (endTime - startTime) / 60000.0;
		// Kilometres: the metres driven divided by 1000.
		FileSaverGPSRoute.getInstance().save(getContext(), startTime, startDate, traversedDistance / 1000, minutes);
		NavigationSummary summary = new NavigationSummary(manager.getStartLocationAddress(), manager.getEndLocationAddress(),
				traversedDistance / 1000, minutes, new ArrayList<RouteErrorData>());
		if (summaryListener != null) {
			summaryListener.receiveNavigationSummary(summary);
		}
	}
}
