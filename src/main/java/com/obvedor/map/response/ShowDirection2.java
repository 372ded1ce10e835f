/*
 * Builds a routing request from a list of way points as soon as it is constructed, sends it
 * through a Serverconnector, and parses the JSON reply into a route polyline, a summed distance, a
 * summed travel time and a list of driving-direction nodes. serverResponse passes the four results
 * to the CommonResponseListener as one Object array, or passes null with a message when the
 * request or the parsing fails. The route and direction lists are fields shared by serverResponse,
 * the getters and clear, so the getters return parsed data only after a successful reply has been
 * handled.
 */
package com.obvedor.map.response;

import android.content.Context;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.ddirection.DrivingDirectionNode;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;
import com.obvedor.navigator.navigation.data.NavigationCommand;
import com.obvedor.navigator.navigation.data.NavigationData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class ShowDirection2 implements ServerResponseListener {

	private String tag = "ShowDirection2";
	private CommonResponseListener showDirectionSearchResponseListener;

	private int reqNo;

	/**
	 * Coordinates in the reply arrive scaled by this factor, so dividing turns 7712345 into
	 * 77.12345.
	 */
	private double  divider         = 100000.0;

	/**
	 * Flat multiplier applied to straight-line distance in coordinate units; a step of 0.01 on
	 * both axes gives sqrt(0.0002), about 0.01414, times 103, about 1.457 km.
	 */
	private final static double DEGREE_TO_KM = 103;

	private int     totalCommands;

	/**
	 * Ids 50 to 68 and 71 to 88 are visual commands that carry only a point index, ids 30 to 32
	 * are arrival commands, and every other id carries an index, a road name and a length.
	 */
	private final int   visCommandStart      = 50;
	private final int   visCommandEnd        = 68;
	private final int   visCommandMidStart   = 71;
	private final int   visCommandMidEnd     = 88;    
	private final int   reachCommandStart    = 30;
	private final int   reachCommandEnd      = 32;

	/** The routing points. */
	private ArrayList<GeoLocation> routingPath = new ArrayList<GeoLocation>(1);

	private String  totalLength;

	/** The travelTime */
	private String  travelTime;

	private ArrayList<GeoLocation> startEndPoints = new ArrayList<GeoLocation>(1);

	private ArrayList<DrivingDirectionNode> drivingDirections = new ArrayList<DrivingDirectionNode>(1);
	public static final String SPLITTER = "%";
	private Context context;

	/**
	 * All fields are assigned before the request is sent from inside the constructor. geoLocations
	 * must hold at least one point, or get(0) throws.
	 */
	public ShowDirection2(CommonResponseListener showDirectionSearchResponseListener, ArrayList<GeoLocation> geoLocations, int reqNo, Context context ){
		this.showDirectionSearchResponseListener = showDirectionSearchResponseListener;
		this.reqNo = reqNo;
		this.context = context;
		startEndPoints = geoLocations;
		requestDrivingDirection();
	}

	/**
	 * Request web service server for driving direction
	 */
	private void requestDrivingDirection() {
		// Construct wayPoints
		// START POINT
		String wayPoints = "LATLONG,"
			+ startEndPoints.get(0).getLongitude() + "," + startEndPoints.get(0).getLatitude();
		// Each point is written longitude first and points are joined by "^", so two points give
		// "LATLONG,77.1,28.6^LATLONG,77.2,28.7".
		for (int i = 1; i< startEndPoints.size(); i++) {
			wayPoints = wayPoints + "^" + "LATLONG,"
				+ startEndPoints.get(i).getLongitude() + "," + startEndPoints.get(i).getLatitude();
		}
		// END POINT

		Hashtable<String, String> parameters = new Hashtable<String, String>();
		parameters.put("REQUEST", "GetNavigationRouteAG");
		// The value joins routing layer, routing parameter and way points with "$".
		parameters.put("ROUTING",
				CommonSettings.getInstance().getRoutingLayer() + "$"
						+ CommonSettings.getInstance().getRoutingParam() + "$"
						+ wayPoints);

		parameters.put("VERSION", "1.1.6");
		parameters.put("OUTPUTFORMAT", "JSON-GZIP");

		// reqNo is passed on so that serverResponse can match the reply's request type against it.
		Serverconnector sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(), parameters, reqNo, 0);
		sc.setGZipValue(true);
		sc.start();
	}

	/**
	 * Server response
	 * @param response
	 */
	@Override
	public void serverResponse(Response response) {
		// A failed transport is reported with null data and the connector's message.
		if(!response.getStatus()) {
			showDirectionSearchResponseListener.serverResponse(null, reqNo, false, response.getMessage());
			return;
		}

		// Replies carrying any other request type are ignored without calling the listener.
		if (response.getRequestType() == reqNo) {
			// Retrieve JSON object
			routingPath.clear();
			routingPath = new ArrayList<GeoLocation>(1);
			String data = (String) response.getData();
			try {
				if(data==null || data.trim().equals("")) {
					showDirectionSearchResponseListener.serverResponse(null, reqNo, false, "Data set empty.");
					return;
				}

				JSONObject mainResObj = new JSONObject(data);
				// RoutePoints
				JSONObject routePointObj = mainResObj.getJSONObject("RoutePoints");

				routingPath.clear();
				// Points
				String[] navPoints = routePointObj.getString("Points").split(",");
				//this is for first point.
				double startLongitude = Double.parseDouble(navPoints[0]);
				// Only the first pair is absolute; later pairs are offsets from the previous
				// point. For example, "7700000,2860000,100,-50" yields (77.0, 28.6), then (77.001,
				// 28.5995).
				double startLatitude = Double.parseDouble(navPoints[1]);
				GeoLocation loc = new GeoLocation(startLongitude / divider, startLatitude / divider);
				routingPath.add(loc);
				startLongitude = loc.getLongitude();
				startLatitude = loc.getLatitude();
				double totalDistance = 0.0;

				// Values are read in pairs; an odd count makes navPoints[i + 1] throw, which the
				// catch below reports as a failure.
				for (int i = 2; i < navPoints.length; i += 2) {
					double currentLon = Double.parseDouble(navPoints[i]);
					double currentLat = Double.parseDouble(navPoints[i + 1]);

					currentLon = startLongitude + (currentLon/divider);
					currentLat = startLatitude + (currentLat/divider);
					startLatitude = currentLat;
					startLongitude = currentLon;

					loc = new GeoLocation(currentLon, currentLat);
					int sz = routingPath.size();
					double x1 = routingPath.get(sz - 1).getLongitude();
					double y1 = routingPath.get(sz - 1).getLatitude();
					double x2 = currentLon;
					double y2 = currentLat;

					// Longitude and latitude are treated as equal planar axes for this Euclidean
					// step.
					double dis = Math.sqrt((x1-x2) * (x1-x2) + (y1-y2) * (y1-y2));
					dis = dis* DEGREE_TO_KM;

					totalDistance += dis;
					routingPath.add(loc);
				}
				// The sum is written as an unformatted double followed by " km".
				totalLength = totalDistance + " km";


				// FeatureLists
				JSONObject featureListObj = mainResObj.getJSONObject("FeatureLists");

				String[] featurePoints = featureListObj.getString("Features").split(",");
				double timeToReachDestination = 0;
				double currentLocationTime;
				// Features come in triples and only the third value of each is summed;
				// "1,200,30.5,2,400,12" gives 42.5. A non-integer in the first two slots still
				// throws.
				for(int i=0; i<featurePoints.length; i=i+3) {
					// feature and distance indexes are parsed but not used
					Integer.parseInt(featurePoints[i]);
					Integer.parseInt(featurePoints[i+1]);
					currentLocationTime = Double.parseDouble(featurePoints[i+2]);		
					timeToReachDestination += currentLocationTime;
				}
				travelTime = "" + timeToReachDestination;


				// Driving direction
				drivingDirections.clear();
				JSONObject commandListsObj = mainResObj.getJSONObject("CommandLists");

				// TotalCommand, not the array length, sets the loop count, and each command
				// consumes a variable number of tokens through increment.
				totalCommands = commandListsObj.getInt("TotalCommand");
				Logger.consolePrint("Navigation Data: total commands" + totalCommands);
				Logger.consolePrint("RoadNames: " + commandListsObj.getString("Commands") );

				String[] commandsList = commandListsObj.getString("Commands").split(",");
				int id = 0;
				int commandIndex = 0;
				String roadName = "";
				double length = 0;

				String desc = "";
				int increment = 0;
				for(int ind=0; ind < totalCommands; ind++) {
					id = Integer.parseInt(commandsList[increment++]);
					// Visual commands consume two tokens and add no node to drivingDirections.
					if( (id >= visCommandStart && id <= visCommandEnd) || (id >= visCommandMidStart && id <= visCommandMidEnd) ) {
						// visual command
						commandIndex = Integer.parseInt(commandsList[increment++]);

						NavigationCommand navCommand = new NavigationCommand(id, commandIndex, NavigationCommand.VISUAL_COMMAND );
						desc = NavigationData.getTurnStatus(navCommand.getCommandID()) + navCommand.getRoadName();
						Logger.consolePrint("1Des("+navCommand.getCommandID()+"):" + desc);
					} else if(id >= reachCommandStart && id <= reachCommandEnd) {                    
						// Destination
						commandIndex = routingPath.size() - 1;
						roadName = "";
						length = 0;
						if(id == 30) { // Destination
							roadName = "Destination";
						} else if(id == 31) { // Destination on your right
							roadName = "Destination on your right";
						} else if(id == 32) { // Destination on your left
							roadName = "Destination on your left";
						}

						NavigationCommand navCommand = new NavigationCommand(id, commandIndex, roadName, length );
						desc = NavigationData.getTurnStatus(navCommand.getCommandID()) + navCommand.getRoadName();

						drivingDirections.add(new DrivingDirectionNode(navCommand.getCommandID(), commandIndex, 0.0, 
								routingPath.get(commandIndex).getLongitude(), routingPath.get(commandIndex).getLatitude(), desc));
						increment++;
						Logger.consolePrint("2Des: " + desc);
					} else {
						//NOT visCommand 
						commandIndex = Integer.parseInt(commandsList[increment++]);
						roadName = commandsList[increment++];
						length = Double.parseDouble(commandsList[increment++]);

						NavigationCommand navCommand = new NavigationCommand(id, commandIndex, roadName, length );
						desc = NavigationData.getTurnStatus(navCommand.getCommandID()) + navCommand.getRoadName();

						drivingDirections.add(new DrivingDirectionNode(navCommand.getCommandID(), commandIndex, 0.0, 
								routingPath.get(commandIndex).getLongitude(), routingPath.get(commandIndex).getLatitude(), desc));
						Logger.consolePrint("3Des: " + desc);
					}
				}

				// report result to listener
				showDirectionSearchResponseListener.serverResponse(new Object[]{totalLength, travelTime, drivingDirections, routingPath}, reqNo, true, "");
			}
			catch(Exception ex){
				ex.printStackTrace();
				// Any parse error is reported with its message, and lists filled before the error
				// keep their partial contents.
				showDirectionSearchResponseListener.serverResponse(null, reqNo, false, ex.getMessage());
			}
		}
	}

	/**
	 * The getters return the live lists, not copies.
	 */
	public ArrayList<GeoLocation> getRoutingPath(){
		return routingPath;
	}
	public  String  getTravelTime(){
		return travelTime;
	}
	public ArrayList<DrivingDirectionNode> getDrivingDirections(){
		return drivingDirections;
	}

	/**
	 * CLEAR data
	 */
	public void clear() {
		// clear empties the existing lists before replacing them, so lists already handed out
		// through the getters or the listener are emptied too.
		if(drivingDirections!=null) {
			drivingDirections.clear();
			drivingDirections = null;
			drivingDirections = new ArrayList<DrivingDirectionNode>(1);
		}
		if(routingPath !=null) {
			routingPath.clear();
			routingPath = null;
			routingPath = new ArrayList<GeoLocation>();
		}

	}
}
