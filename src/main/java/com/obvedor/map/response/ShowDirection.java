/*
 * Asks the routing server for a driving route through the given points and turns its reply into
 * route coordinates, total length, travel time and turn-by-turn nodes. The constructor checks
 * authentication, builds the waypoint string and starts a Serverconnector with this object as
 * listener. serverResponse later parses the reply and passes Object[]{totalLength, travelTime,
 * drivingDirections, routingPath} to the CommonResponseListener under the same request number, or
 * null data and a message on failure. The parsed values stay in fields, readable through the
 * getters, until clear resets the lists.
 */
package com.obvedor.map.response;

import android.content.Context;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.ddirection.DrivingDirectionNode;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class ShowDirection implements ServerResponseListener{
	// response listener of the search result of the above request
	private CommonResponseListener showDirectionSearchResponseListener;

	private int reqNo;
	
	// travel time
	private String travelTime;
	
	// total length
	private String totalLength;
	
	// driving direction request result 
	private ArrayList<DrivingDirectionNode> drivingDirections ;
	
	// routing path
	private ArrayList<GeoLocation> routingPath;
	
	// the starting point and ending point of the direction request
	private ArrayList<GeoLocation> startEndPoints;
	
	/**
	 * It's used to separate the between individual points co-ordinates
	 */
	public static final String SPLITTER = "%";
	
	private Context context;
	/**
	 * 
	 * @param searchResponseListener the search response listener
	 * @param points the start and end points of the Show Direction Request
	 * @param requestNumber the reference request number for the 
	 * Response Identification
	 * @param context Application context
	 */
	public ShowDirection(CommonResponseListener searchResponseListener,ArrayList<GeoLocation> points, int requestNumber,Context context) {
		// startEndPoints is replaced by the caller's own list a few lines on; the list is
		// assigned, not copied.
		this.routingPath = new ArrayList<GeoLocation>(1);
		this.startEndPoints = new ArrayList<GeoLocation>(1);
		this.drivingDirections  = new ArrayList<DrivingDirectionNode>(1);
		
		showDirectionSearchResponseListener = searchResponseListener;
		this.reqNo = requestNumber;
		this.context = context;
		this.startEndPoints = points;
		// Without successful authentication no request is made, and the listener hears of the
		// failure from inside the constructor, before it returns.
		if(AGAuthManager.getInstance().isAuthenticationSuccess()){
				requestDrivingDirection();
		}else{
			showDirectionSearchResponseListener.serverResponse(null, this.reqNo, false,AGAuthManager.getInstance().getAuthenticatinFailedMsg());
		}
	}
	
	private void requestDrivingDirection() {
		// Needs at least one point. Each point becomes LATLONG,longitude,latitude and points are
		// joined with '^'; start 77.1,28.6 and end 77.2,28.7 give
		// LATLONG,77.1,28.6^LATLONG,77.2,28.7.
		String wayPoints = "LATLONG," + startEndPoints.get(0).getLongitude()+","+startEndPoints.get(0).getLatitude();
		for (int i = 1; i < startEndPoints.size(); i++) {
			GeoLocation currentGeoLocation = startEndPoints.get(i);			
			wayPoints += "^LATLONG," + currentGeoLocation.getLongitude()+","+currentGeoLocation.getLatitude();
			Logger.consolePrint("waypoints:"+wayPoints);
		}
		
		
		Hashtable<String,String> paramList = new Hashtable<String,String>();
		paramList.put("RoutingLayer",CommonSettings.getInstance().getRoutingLayer());
		paramList.put("RoutingParameter",CommonSettings.getInstance().getRoutingParam());
		paramList.put("WayPoints",wayPoints);
			Serverconnector sc = new Serverconnector(this,context, CommonSettings.getInstance().getMobileMapsServerUrl()+"GetRouteDetail.ashx?", paramList, reqNo,0);
			sc.start();
}

	@Override
	@SuppressWarnings("unused")
	public void serverResponse(Response response) {
		if (!response.getStatus()) {
			showDirectionSearchResponseListener.serverResponse(null, reqNo, false, response.getMessage());
			return;
		}
		// Responses tagged with another request number are ignored and produce no callback.
		if (response.getRequestType() == reqNo) {
			// Clearing the old list also empties any list handed out earlier through
			// getRoutingPath or a previous callback; a fresh list then takes its place.
			routingPath.clear();
			routingPath = new ArrayList<GeoLocation>(1);
			String data = response.getData().toString();
			// checking the exception
			try {
				// A reply that parses as JSON with an "Error" key is reported as a failure; any
				// other reply, including non-JSON text that makes this throw, falls through to the
				// delimited-text parsing below.
				JSONObject jObj = new JSONObject((String)response.getData());
				if (jObj.has("Error")) {
					showDirectionSearchResponseListener.serverResponse(null, reqNo, false, jObj.getString("Error"));
					return;
				}
			} catch (Exception  e) {
					e.printStackTrace();
			} 
			
			// From here on '|' and '%' are treated alike, so every field split uses SPLITTER.
			data = data.replace('|', '%');
			// checking the exception
			if (data.indexOf("Error") != -1) {
				// An error reply is expected as separated fields, with the message in the second
				// field.
				String errorMsg = data.split(SPLITTER)[1];
				showDirectionSearchResponseListener.serverResponse(null, reqNo, false, errorMsg);
				return;
			}
			// routing points before the first '@', length and travel time between the '@' marks
			int firstPosition = data.indexOf('@');
			int secondPosition = data.lastIndexOf('@');
			String stringVal = "";
			// When the reply starts with '@' the server sent no route geometry, so the requested
			// points are used as the path.
			if (!data.startsWith("@")) {
				for (int i = 0; i < firstPosition; i++) {
					// Each point is two comma-separated numbers ended by a '%'; the last point
					// before '@' has no separator and is added after the loop.
					if (data.charAt(i) == SPLITTER.charAt(0)) {
						String[] values = stringVal.split(",");
						routingPath.add(new GeoLocation(Double.parseDouble(values[0]), Double.parseDouble(values[1])));
						stringVal = "";
					} else {
						stringVal += data.charAt(i);
					}
				}
				String[] values = stringVal.split(",");
				routingPath.add(new GeoLocation(Double.parseDouble(values[0]), Double.parseDouble(values[1])));
				stringVal = "";
			} else {
				for (int i = 0; i < startEndPoints.size(); i++) {
					routingPath.add(startEndPoints.get(i));
				}
			}
			
			// The text between the two '@' marks holds the length in km and the travel time in
			// minutes, separated by '%'.
			String lenAndTravTimeStr = data.substring(firstPosition + 1, secondPosition).replace('|', '%');
			String[] lengthAndTravelTime = lenAndTravTimeStr.split(SPLITTER);
			totalLength = lengthAndTravelTime[0] + " km";
			double approxTime = Double.parseDouble(lengthAndTravelTime[1]);
			int hour = 0;
			int min = 0;
			// Minutes are rounded, then split into hours and minutes; 135.6 gives "2 h 16 m" and
			// 119.6 gives "2 h 0 m".
			long roundedTime = Math.round(approxTime);
			hour = (int)(roundedTime/60);
			min = (int)(roundedTime%60);
			if (hour > 0) {
				travelTime = hour + " h " + min + " m";
			} else {
				travelTime = min + " m";
			}
			
			// driving direction
			for (int i = secondPosition + 1; i < data.length(); i++) {
				if (data.charAt(i) == '~') {
				// new direction node
					String[] values = stringVal.split(SPLITTER);
						int index = Integer.parseInt(values[0]);
						double angle = Double.parseDouble(values[1]);
						double longitude = Double.parseDouble(values[2]);
						double latitude = Double.parseDouble(values[3]);
						String description = values[4];
						int imageIndex = 0;
						// Icon index: 7 for arrival, 0 for the start, otherwise 1 to 6 by the size
						// of the angle, plus 7 for a negative angle; an angle of 50 gives 3 and
						// -50 gives 10.
						if (description.startsWith("You have reached")) {
							imageIndex = 7;
						} else if(description.startsWith("Start")) {
									imageIndex = 0;
		} else {
			double absAngle = angle;
			if (absAngle < 0) {
				imageIndex += 7;
				absAngle = -absAngle;
			}
			if (absAngle >= 0 && absAngle <= 10) {
				imageIndex += 1;
			} else if (absAngle > 10 && absAngle <= 35) {
				imageIndex += 2;
			} else if (absAngle > 35 && absAngle <= 70) {
				imageIndex += 3;
			} else if (absAngle > 70 && absAngle <= 120) {
				imageIndex += 4;
			} else if (absAngle > 120 && absAngle <= 165) {
				imageIndex += 5;
			} else if (absAngle >= 165) {
				imageIndex += 6;
			}
		}
						// drivingDirections is not reset in serverResponse, so nodes from earlier
						// responses stay in the list until clear is called.
						drivingDirections.add(new DrivingDirectionNode(imageIndex, index, angle, longitude, latitude, description));
						stringVal = "";
					} else {
						stringVal += data.charAt(i);
					}
				}
			// The last node has no trailing '~', so it is parsed here with the same icon rules as
			// in the loop.
			String[] values = stringVal.split(SPLITTER);
			int index = Integer.parseInt(values[0]);
			double angle = Double.parseDouble(values[1]);
			double longitude = Double.parseDouble(values[2]);
			double latitude = Double.parseDouble(values[3]);
			String description = values[4];
			int imageIndex = 0;
			if (description.startsWith("You have reached")) {
				imageIndex = 7;
			} else if(description.startsWith("Start")) {
						imageIndex = 0;
			} else {
				double absAngle = angle;
				if (absAngle < 0) {
					imageIndex += 7;
					absAngle = -absAngle;
				}
				if (absAngle >= 0 && absAngle <= 10) {
					imageIndex += 1;
				} else if (absAngle > 10 && absAngle <= 35) {
					imageIndex += 2;
				} else if (absAngle > 35 && absAngle <= 70) {
					imageIndex += 3;
				} else if (absAngle > 70 && absAngle <= 120) {
					imageIndex += 4;
				} else if (absAngle > 120 && absAngle <= 165) {
					imageIndex += 5;
				} else if (absAngle >= 165) {
					imageIndex += 6;
				}
			}
			drivingDirections.add(new DrivingDirectionNode(imageIndex, index, angle, longitude, latitude, description));
			// adding the last record, the destination, to the routing end point
				routingPath.add(new GeoLocation(longitude, latitude));
			// sending the value back to the response listener	
			showDirectionSearchResponseListener.serverResponse(new Object[]{totalLength, travelTime,drivingDirections, routingPath}, reqNo, true, "");
		}
	}
	
	/**
	 * 
	 * @return the routing path
	 */
	public ArrayList<GeoLocation> getRoutingPath() {
		// Returns the live list, which the next matching response clears and replaces.
		return routingPath;
	}
	
	/**
	 * 
	 * @return the total travel time
	 */
	public String getTravelTime() {
		return travelTime;
	}
	
	/**
	 * 
	 * @return the list of driving directions
	 */
	public ArrayList<DrivingDirectionNode> getDrivingDirections () {
		return drivingDirections;
	}
	
	/**
	 * Empties both lists and puts fresh ones in their place, so later responses start from
	 * nothing; travelTime and the total length keep their values.
	 */
	public void clear () {
		if (drivingDirections != null) {
			drivingDirections.clear();
			drivingDirections = null;
			drivingDirections = new ArrayList<DrivingDirectionNode> (1);
		}
		if (routingPath != null) {
			routingPath.clear();
			routingPath = null;
			routingPath = new ArrayList<GeoLocation>();
		}

	}
}
