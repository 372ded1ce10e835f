/*
 * Parses a route response that carries traffic times into one shared instance, and keeps the
 * result for other navigation code to read. parseNavigationData turns the JSON into absolute
 * geographic points, one projected screen point per geographic point, per-segment distances,
 * feature travel times and a command array indexed by route point. parseTime refreshes only the
 * three totals from a smaller response. clear() resets the core lists and drops the shared
 * instance, so the next getInstance() builds a fresh object.
 */
package com.obvedor.navigator.navigation.data;

import android.graphics.Point;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.navigator.navigation.NavigationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class TrafficData implements NavigationDataConstants {

	/**
	 * Lazily created by getInstance() and set back to null by clear(); there is no locking around
	 * creation.
	 */
	private static TrafficData instance = null;
	private TrafficData() {
	}

	public static TrafficData getInstance() {
		if (instance == null) {
			instance = new TrafficData();
		}
		return instance;
	}
	/**
	 * Sums every feature travel time parsed. Only clear() resets it, so repeated parses on one
	 * instance keep adding to it.
	 */
	private double timeToReachDestination = 0;
	private int totalFeatures;

	private double totalTravelTime, totalTrafficTime;
	private double totalLength;
	public double getTotalLength() {
		return totalLength;
	}

	public double getTotalTravelTime() {
		return totalTravelTime;
	}

	public double getTotalTrafficTime() {

		return totalTrafficTime;
	}

	private double totalDistance = 0;
	/**
	 * Reset at the start of every parse. firstTurnDistance can be changed afterwards only through
	 * setFirstTurnDistance.
	 */
	private boolean isFirstTurnSet = false;
	private double firstTurnDistance = 0;

	/**
	 * Navigation points used for the navigation.
	 */
	private List<GeoLocation> navigationPointInLongLat = new ArrayList<GeoLocation>();

	/**
	 * Total navigation point used in entire navigation.
	 */
	private int totalNavigationPoint;

	/**
	 * List of screen coordinates of the navigation point.
	 */
	private List<Point> navScreenPoint = new ArrayList<Point>();
	/**
	 * Features received after the navigation.
	 */
	private List<FeaturePoint> features = new ArrayList<FeaturePoint>();
	private int totalCommands;
	/**
	 * Sized to totalNavigationPoint and indexed by route point index, so slots with no command
	 * stay null.
	 */
	private NavigationCommand[] commands;
	private List<Double> distances = new ArrayList<Double>();
    private int firstVoiceCommandId;
	/**
	 * Filled only when FeatureTrafficTime is present and non-empty; otherwise it keeps the value
	 * from an earlier parse, or stays null.
	 */
	private String[] updatedFeatues = null;
	private double lastFeatureLength = 0.0;
	private double firstFeatureLength = 0.0;

	/**
	 * Returns false on null or blank input, or when any key, number or array index fails. Fields
	 * assigned before the failing step keep their new values, so a false result can leave partly
	 * updated state.
	 */
	public boolean parseNavigationData(String navData) {
	
		isFirstTurnSet = false;
		firstTurnDistance = 0;
		try {
			if ((navData != null) && (!(navData.trim().equals("")))) {

				Logger.consolePrint("Traffic Data before parse: " + navData);

				JSONObject mainResObj = new JSONObject(navData);

				// The three totals, RoutePoints, FeatureLists and CommandLists are required:
				// getDouble and getJSONObject throw when a key is missing, and the catch turns
				// that into false.
				totalTrafficTime = mainResObj.getDouble("TotalTrafficTime");
				totalTravelTime = mainResObj.getDouble("TotalTravelTime");
				totalLength = mainResObj.getDouble("TotalLength");
				
				// The comma-split array is kept as raw strings and is not converted to numbers
				// here.
				if (mainResObj.has("FeatureTrafficTime") && mainResObj.getString("FeatureTrafficTime").length() > 0)
				{
					updatedFeatues = mainResObj.getString("FeatureTrafficTime").split(",");
				}
				
				// Stored as received; getLastFeatureLength and getFirstFeatureLength multiply by
				// 1000 on read.
				if (mainResObj.has("LastFeatureLength"))
				{
					lastFeatureLength  = mainResObj.getDouble("LastFeatureLength");
				}
				if (mainResObj.has("FirstFeatureLength"))
				{
					firstFeatureLength  = mainResObj.getDouble("FirstFeatureLength");
				}
				// Parsing the RoutePoints details
				JSONObject routePointObj = mainResObj.getJSONObject("RoutePoints");
				// The declared TotalPoint only presizes the lists and the command array. The
				// number of points actually added comes from the length of the Points string.
				totalNavigationPoint = routePointObj.getInt("TotalPoint");
				navigationPointInLongLat = new ArrayList<GeoLocation>(totalNavigationPoint);
				navScreenPoint = new ArrayList<Point>(totalNavigationPoint);
				String[] navPoints = routePointObj.getString("Points").split(",");

				// First point in the navigation List
				double startLongitude = Double.parseDouble(navPoints[0]);
				// Points are flat lon,lat pairs. Only the first pair is absolute; each later pair
				// is an offset added to the point before it, both divided by divider from the
				// implemented constants.
				double startLatitude = Double.parseDouble(navPoints[1]);
				GeoLocation loc = new GeoLocation(startLongitude / divider, startLatitude / divider);
				navigationPointInLongLat.add(loc);
				// Carries the divided first point forward so the loop can add offsets to it. For
				// example, tokens a,b,c,d give a second point of (a/divider + c/divider, b/divider
				// + d/divider).
				startLongitude = loc.getLongitude();
				startLatitude = loc.getLatitude();

				// The projected screen point is appended right after its geographic point, so both
				// lists share one index.
				Point p = NavigationManager.getInstance().getProjection().gToWindowCoordinate(loc);
				navScreenPoint.add(p);

				distances = new ArrayList<Double>(totalNavigationPoint);
				double dis;
				totalDistance = 0d;

				// Following points are offsets from the previous point
				for (int i = 2; i < navPoints.length; i+=2) {

					// An odd token count makes i+1 run past the array; the exception ends the
					// parse with false.
					double currentLon = Double.parseDouble(navPoints[i]);
					double currentLat = Double.parseDouble(navPoints[i+1]);
					currentLon = startLongitude + (currentLon / divider);
					currentLat = startLatitude + (currentLat / divider);
					// Chaining through startLongitude/startLatitude makes each offset relative to
					// the previous point, not to the first one.
					startLatitude = currentLat;
					startLongitude = currentLon;
					loc = new GeoLocation(currentLon,currentLat);
					int sz = navigationPointInLongLat.size();

					double x1 = navigationPointInLongLat.get(sz-1).getLongitude();
					double y1 = navigationPointInLongLat.get(sz-1).getLatitude();
					double x2 = currentLon;
					double y2 = currentLat;

					// Planar degree distance times DEGREE_TO_KM. dis is added to totalDistance as is, and
					// distances stores dis*1000 for each segment, so distances has one entry fewer
					// than the number of points.
					dis = (Math.sqrt(((x1-x2)*(x1-x2) + (y1-y2)*(y1-y2)))) * DEGREE_TO_KM;
										
					totalDistance += dis;

					distances.add(new Double(dis*1000));

					navigationPointInLongLat.add(loc);

					p = NavigationManager.getInstance().getProjection().gToWindowCoordinate(loc);
					navScreenPoint.add(p);

				}
				
				// creating list of navigation commands.

				commands = new NavigationCommand[totalNavigationPoint];
				// totalDistance is the plain sum of the unscaled segment values, not the values
				// ×1000 stored in distances.
				Logger.consolePrint("totalDistance : "+totalDistance);

				// Parsing the Features details
				JSONObject featureListObj = mainResObj.getJSONObject("FeatureLists");
				totalFeatures = featureListObj.getInt("TotalFeature");
				// Features are replaced on each parse, not appended.
				features.clear();

				String[] featurePoints = featureListObj.getString("Features").split(",");

				// Features come as id,index,travelTime triples. For example, "4,0,12.5,9,6,3.0"
				// gives two features whose travel times add 15.5 to timeToReachDestination.
				for (int i = 0; i < featurePoints.length; i+=3) {

					int id = Integer.parseInt(featurePoints[i]);
					int index = Integer.parseInt(featurePoints[i+1]);
					double travelTime = Double.parseDouble(featurePoints[i+2]); 

					timeToReachDestination += travelTime;

					FeaturePoint fp = new FeaturePoint(id, index, travelTime);
					features.add(fp);
				}


				double length = 0;
				String roadName = "";
				int commandIndex = 0;
				// Reach commands are placed at the last route point, so the array needs at least
				// TotalPoint slots.
				final int totalPts = totalNavigationPoint-1;

				JSONObject commandListsObj = mainResObj.getJSONObject("CommandLists");
				totalCommands = commandListsObj.getInt("TotalCommand");
				Logger.consolePrint("Navigation Data: total commands"+ totalCommands);

				// Each command's token count depends on its id: visible commands take id,index;
				// reach commands take id and one more token that is skipped; all other commands
				// take id,index,roadName,length.
				String[] commandsList = commandListsObj.getString("Commands").split(",");
				int id = 0;
				int increment = 0;
				// The loop runs TotalCommand times and reads commandsList in order. A mismatch
				// with the real token count throws, or misreads fields as the wrong types.
				for (int ind = 0; ind < totalCommands; ++ind) {

					id = Integer.parseInt(commandsList[increment++]);

					if ((id >= visCommandStart &&
							id <= visCommandEnd) ||
							(id >= visCommandMidStart &&
							id <= visCommandMidEnd)) {
						// For these ids only the index is read; no NavigationCommand is stored in
						// the array.
						commandIndex = Integer.parseInt(commandsList[increment++]);
					}
					else if ((id >= reachCommandStart &&
							id <= reachCommandEnd)) {
						commandIndex = totalPts;
						roadName = "";
						length = 0;
						// Ids 30–32 get a fixed destination label; other ids in the reach range
						// keep an empty name. Length is always 0.
						if (id == 30) {
							roadName = "Destination";
						}
						else if (id == 31) {
							roadName = "Destination on your right";
						}
						else if (id == 32) {
							roadName = "Destination on your left";
						}

						commands[commandIndex] = new NavigationCommand(id, commandIndex, roadName, length);
						// Consumes the second token of a reach entry without reading it.
						++increment;
					}
					else {
						// commandIndex must be below TotalPoint; a larger value throws
						// ArrayIndexOutOfBoundsException and the parse returns false.
						commandIndex = Integer.parseInt(commandsList[increment++]);
						roadName = commandsList[increment++];
						length = Double.parseDouble(commandsList[increment++]);

						commands[commandIndex] = new NavigationCommand(id, commandIndex, roadName, length);
					}
				}
			}
			else {
				return false;
			}
		}
		catch (Exception e) {
			Logger.consolePrint("443 Exception: "+e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Resets the parsed data and drops the shared instance.
	 */
	public void clear() {

		totalNavigationPoint = 0;
		navigationPointInLongLat.clear();
		features.clear();
		commands = null;
		timeToReachDestination = 0;
		// Code that kept the old reference still holds this object after the reset, with
		// distances, navScreenPoint and the totals unchanged.
		instance = null;
	}

	/**
	 * Updates only the three totals; points, features and commands from the last full parse stay
	 * as they were. A missing key or a bad string returns false.
	 */
	public boolean parseTime(String trafficTimeData) {
		try {
			JSONObject mainResObj = new JSONObject(trafficTimeData);

			totalTrafficTime = mainResObj.getDouble("TotalTrafficTime");
			totalTravelTime = mainResObj.getDouble("TotalTravelTime");
			totalLength = mainResObj.getDouble("TotalLength");
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	public List<Point> getNavScreenPoints() {
		return navScreenPoint;
	}

	public int getTotalNavigationPoint() {
		return totalNavigationPoint;
	}

	public double getFirstTurnDistance() {
		return firstTurnDistance;
	}

	public int getFirstVoiceCommandId() {
		return firstVoiceCommandId;
	}

	/**
	 * Holds the same list that parseNavigationData fills; the list is not copied.
	 */
	public List<GeoLocation> getNavigationPointInLatLong() {

		return navigationPointInLongLat;
	}

	public NavigationCommand[] getCommands() {
		return commands;
	}

	public List<Double> getDistances() {
		return distances;
	}

	public void setFirstTurnDistance(double d)
	{
		firstTurnDistance = d;
	}
	
	public String[] getUpdatedFeatures()
	{
		return updatedFeatues;
	}
	/**
	 * The stored value is scaled by 1000 here, the same factor parseNavigationData applies to each
	 * entry of distances.
	 */
	public double getLastFeatureLength()
	{
		return lastFeatureLength * 1000;
	}
	
	public double getFirstFeatureLength()
	{
		return firstFeatureLength * 1000;
	}
	private String requestURL;

	public void setRequestURL(String url)
	{
		requestURL = url;
	}

	public String getRequestURL()
	{

		return requestURL;
	}

	private String requestTime;
	private String responseReceivedTime;
	public void setRequestTime()
	{
		// Stamps the current device time; GetNavigationDetail calls this when it builds a traffic
		// request.
		requestTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date());
	}

	public String getRequestTime() {
		return requestTime;
	}

	public String getResponseTime() {
		return responseReceivedTime;

	}

	public void setResponseTime(String text) {
		responseReceivedTime = text;

	}
}
