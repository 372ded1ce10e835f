/*
 * Holds one route's parsed navigation state in a single shared instance: routing points in degrees
 * and as screen points, per-segment distances, feature points with travel times, turn and visual
 * commands, via points, and buffered road and POI data per buffer ID. parseNavigationData either
 * rebuilds all of this from a server JSON response or, in optimized recalculation mode, splices a
 * new leading section in front of what is left of the old route. The splice expects the route to
 * have been trimmed at the front by removeCommandsToSpecifiedIndex and
 * removeRoutingPointAndDistancesToSpecifedIndex. It then shifts kept indices by the change from
 * previousSize, and savedCommand and savedFeature carry a command and feature across those calls.
 * Each point is projected to the screen through NavigationManager's projection as it is read.
 */
package com.obvedor.navigator.navigation.data;

import android.graphics.Point;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.navigator.navigation.NavigationManager;
import com.obvedor.navigator.navigation.ViaPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavigationData {
	/**
	 * Taken from the response's TotalPoint on a full parse; after a recalculation it is set from
	 * the actual merged list size.
	 */
	private int totalNavigationPoint;	
	
	private int totalFeatures;			
	private int totalCommands;
	private int totalPOI;
	
	private double totalTrafficTime;
	private double totalTravelTime;
	private double totalLength;

	private String response;			//Server response
	private String replayData;			//Replay Data
	/**
	 * Routing point count at the end of the last point parse; after a recalculation the index
	 * shift is previousSize minus the new count.
	 */
	private int previousSize = 0;
	/**
	 * Sum of feature travel times; a full parse adds onto the current value, and only clear() or a
	 * recalculation sets it anew.
	 */
	private double timeToReachDestination = 0;
	private double totalDistance = 0;	
	private List<Double> distances;		//Distance of each segment in meters
	
	/**
	 * IDs 50 to 68 and 71 to 88 are visual commands, encoded as two tokens (id, index); IDs 30 to
	 * 32 are destination commands.
	 */
	private  final int visCommandStart = 50;			//Start of visual command.
	private  final int visCommandEnd = 68;				//End of visual command.
	private  final int visCommandMidStart = 71;			//Start of visual command.
	private  final int visCommandMidEnd = 88;			//End of visual command.	
	private  final int reachCommandStart = 30;			//Start of reached destination commands
	private  final int reachCommandEnd = 32;			//End Of reached destination commands
	/**
	 * Route coordinates arrive as integers scaled by this value, so 9012345 becomes 90.12345
	 * degrees.
	 */
	private double divider = 100000.0;
	private int startCommandThreshold = 100;		//Threshold for starts.
	/**
	 * Indexed by routing point: the slot at a feature's point index holds that feature's travel
	 * time, and other slots stay 0.
	 */
	private double[] featureIDForRoutingSegment;		//Travel time for each routing segment 
	
	
	private List<Point> navScreenPoint;        			//Screen Routing Points
	private List<GeoLocation> navigationPointInLongLat; //Longitude ,Latitude
	private List<FeaturePoint> features;					//Feature Points
	private List<NavigationCommand> commands;			//Commands
	private List<POIData> poiData;						//POI Data
	private List<ViaPoint> viaPoints;					//Selected Via Points
	private boolean trafficOn = false;
	private boolean isFirstTurnSet = false;
	/**
	 * Returns false for every index; the argument is not read.
	 */
	public boolean isVoiceCommandByIndex(int commandIndex){
		return false;
	}
	
	private boolean isOptimizedRecalculation = false;
	private double firstTurnDistance = 0;
	
	private String requestReceivedTime;
	private String requestTime;
	private String requestURL;
	
	
	/**
	 * Keyed by buffer ID and filled by addBufferFeaturePoint; a later call with the same ID
	 * replaces the entry.
	 */
	private HashMap<Integer,BufferedPoint> bufferedPoint;  //Buffer point
	private static NavigationData instance;
	/**
	 * Flat factor turning a straight-line distance in degrees into kilometres, with no latitude
	 * correction.
	 */
	public static final double DEGREE_TO_KM = 103;
	private int firstVoiceCommandId;
	
	
	/**
	 * Visual command and its feature taken off the front by removeCommandsToSpecifiedIndex; the
	 * next recalculation parse moves their index to the end of the new section.
	 */
	private NavigationCommand savedCommand = null;
	private FeaturePoint savedFeature = null;
	
	//Singleton for navigation data.
	public static NavigationData  getInstance(){
		// Lazy creation: after clear() sets instance to null, the next call builds a fresh, empty
		// object, while references taken earlier still point to the old one.
		if(instance == null){
			instance = new NavigationData();
		}
		return instance;
	}

	public double getTotalDistance() {
		return totalDistance;
	}
	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}
	public double getTimeToReachDestination() {
		return timeToReachDestination;
	}
	public void setTimeToReachDestination(double timeToReachDestination) {
		this.timeToReachDestination = timeToReachDestination;
	}
	
	//Constructor for navigation data.
	private NavigationData(){
		// Every list starts empty; featureIDForRoutingSegment stays null until a parse sizes it.
		navScreenPoint = new ArrayList<Point>(); 
		navigationPointInLongLat = new ArrayList<GeoLocation>();
		features = new ArrayList<FeaturePoint>(); //Feature Points
		commands = new ArrayList<NavigationCommand>(); //Commands
		poiData = new ArrayList<POIData>();	
	    distances = new ArrayList<Double>();		
	    viaPoints = new ArrayList<ViaPoint>();
	    bufferedPoint = new HashMap<Integer, BufferedPoint>();
	}		
		
/**
 * Maps a turn ID to a phrase ending in "on "; IDs not listed, such as 9, 15 to 18 or 20, give an
 * empty string.
 */
static	public String getTurnStatus(int id) {
		String response = "";
		if (id == 10)
			response = "Start on ";
		else if (id == 1)
			response = "Turn Right on ";
		else if (id == 2)
			response = "Turn Left on ";
		else if (id == 3)
			response = "Keep Left on ";
		else if (id == 4)
			response = "Keep Right on ";
		else if (id == 5)
			response = "Sharply Left on ";
		else if (id == 6)
			response = "Sharply Right on ";
		else if (id == 7)
			response = "U Turn Left on ";
		else if (id == 8)
			response = "U Turn Right on ";
		else if (id == 11)
			response = "Keep Left and Take Highway on ";
		else if (id == 12)
			response = "Keep Right and Take Highway on ";
		else if (id == 13)
			response = "Keep Left and Take Exit on ";
		else if (id == 14)
			response = "Keep Right and Take Exit on ";
		else if (id == 19)
			response = "Take Roundabout on ";
		else if (id == 21)
			response = "Take 1st Exit from Roundabout on ";
		else if (id == 22)
			response = "Take 2nd Exit from Roundabout on ";
		else if (id == 23)
			response = "Take 3rd Exit from Roundabout on ";
		else if (id == 24)
			response = "Take 4rth Exit from Roundabout on ";
		else if (id == 25)
			response = "Take 5th Exit from Roundabout on ";
		else if (id == 26)
			response = "Take 6th Exit from Roundabout on ";
		else if (id == 27)
			response = "Take 7th Exit from Roundabout on ";
		else if (id == 28)
			response = "Take 8th Exit from Roundabout on ";
		else if (id == 29)
			response = "Take 9th Exit from Roundabout on ";
		return response;
	}	
	
	/**
	 * Besides emptying these lists, this drops the singleton, so the next getInstance call starts
	 * fresh; navScreenPoint, distances and the saved command are not touched on this object.
	 */
	public void clear(){
		totalNavigationPoint = 0;
		navigationPointInLongLat.clear();
		features.clear();
		commands.clear();
		poiData.clear();
		viaPoints.clear();
		bufferedPoint.clear();
		timeToReachDestination = 0;
		replayData = null;
		instance = null;
	}
	
	/**
	 * Drops points, screen points, buffers and collected POIs, while commands, features, distances
	 * and via points are kept.
	 */
	public void clearRoutingPoint(){
		navigationPointInLongLat.clear();
		navScreenPoint.clear();
		bufferedPoint.clear();
		poiData.clear();		
	}
	
	/**
	 * Returns true on success and false on a blank response or any parse error; on error, fields
	 * set before the failure keep their new values. setOptimizedRecalculation picks the branch.
	 */
	public boolean parseNavigationData(String response) {
		this.response = response;
		if(!isOptimizedRecalculation){	
		try {
			// First-turn state is reset on every parse, in both branches.
			isFirstTurnSet = false;
			firstTurnDistance = 0;
			if (response == null || response.trim().equals(""))
				return false;

			Logger.consolePrint("Navigation Data before parse: " + response
					);

			JSONObject mainResObj = new JSONObject(response);
			JSONObject routePointObj = mainResObj.getJSONObject("RoutePoints");
			totalNavigationPoint = routePointObj.getInt("TotalPoint");
			
			totalTrafficTime = mainResObj.has("TotalTrafficTime") ? mainResObj
					.getDouble("TotalTrafficTime") : 0.0;
			totalTravelTime = mainResObj.has("TotalTravelTime") ? mainResObj
					.getDouble("TotalTravelTime") : 0.0;
			totalLength = mainResObj.has("TotalLength") ? mainResObj
					.getDouble("TotalLength") : 0.0;
			// ViaPoints is a comma list of routing point indices such as "12,40"; an empty string
			// leaves via null, so no via points are made. The key must exist, or getString throws
			// and the parse fails.
			String[] via = null;
			if(mainResObj.getString("ViaPoints").length() > 0){
				 via = mainResObj.getString("ViaPoints").split(",");
			}
			Logger.consolePrint("String  " +mainResObj.getString("ViaPoints"));
			int viaIndex = 0;
			viaPoints.clear();
		
			Logger.consolePrint("Total length " + totalLength);			
			// New lists replace the old ones here, so lists a caller got from the getters before
			// this parse no longer follow the route.
			navigationPointInLongLat = new ArrayList<GeoLocation>(totalNavigationPoint);
			
			/*-------------------------------------------------------------------------
			 * 					Routing Points
			 *------------------------------------------------------------------------
			 */
			
			String[] navPoints = routePointObj.getString("Points").split(",");
			// Points is a flat list of integer longitude and latitude pairs: the first pair is
			// absolute, every later pair is a delta from the previous point. For
			// "9012345,2312345,100,-50" the points are (90.12345, 23.12345) and (90.12445,
			// 23.12295).
			int x = 0, y = 0;
			x = Integer.parseInt(navPoints[0]);
			y = Integer.parseInt(navPoints[1]);
			Logger.consolePrint("Start longitude...  " + x / divider);
			Logger.consolePrint("Start latitude....   " + y / divider);		
					
			GeoLocation loc = new GeoLocation(x/divider , y/divider);	
			navigationPointInLongLat.add(loc);
			
			// Via indices are matched in order against the index of the point just added, so they
			// must be ascending; once one is passed without matching, no later one can match.
			if(via != null && viaIndex < via.length && navigationPointInLongLat.size()-1 == Integer.parseInt(via[viaIndex])){					
				viaPoints.add(new ViaPoint(navigationPointInLongLat.get(0), Integer.parseInt(via[viaIndex])));
				viaIndex++;
			}
					
			navScreenPoint = new ArrayList<Point>(totalNavigationPoint);
			navScreenPoint.add(NavigationManager.getInstance().getProjection()
					.gToWindowCoordinate(loc));
					
			distances = new ArrayList<Double>(totalNavigationPoint);	
			totalDistance = 0.0;
			double dis;
			// Starts at 2 because the first pair was handled above; an odd token count makes
			// navPoints[i + 1] throw and the parse fail.
			for (int i = 2; i < navPoints.length; i = i + 2) {
				int lon = Integer.parseInt(navPoints[i]);
				int lat = Integer.parseInt(navPoints[i + 1]);
				lon = x + lon;
				lat = y + lat;
				x = lon;
				y = lat;				
				loc = new GeoLocation(lon/divider , lat/divider);
				int sz = navigationPointInLongLat.size();
				double x1 = navigationPointInLongLat.get(sz - 1).getLongitude();
				double y1 = navigationPointInLongLat.get(sz - 1).getLatitude();
				double x2 = lon/divider;
				double y2 = lat/divider;
				// Planar distance between consecutive points: with deltas of 0.001 and 0.0005
				// degrees, sqrt(0.00000125) × 103 ≈ 0.1152 km is added to totalDistance and about
				// 115.2 m is stored in distances, one entry per segment.
				dis = Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) ) * DEGREE_TO_KM;
				totalDistance = totalDistance + dis;
				distances.add(new Double(dis*1000.0));
				navigationPointInLongLat.add(loc);
				
				
				if(via != null && viaIndex < via.length && navigationPointInLongLat.size()-1 == Integer.parseInt(via[viaIndex])){					
					viaPoints.add(new ViaPoint(navigationPointInLongLat.get(navigationPointInLongLat.size()-1), Integer.parseInt(via[viaIndex])));
					viaIndex++;
				}
				
				Point p = NavigationManager.getInstance().getProjection()
						.gToWindowCoordinate(loc);		
				navScreenPoint.add(p);
			}
			previousSize =  navigationPointInLongLat.size();
			Logger.consolePrint("Via point size....." +viaPoints.size());			
			// Sized by the declared TotalPoint, so a feature index at or past that count throws
			// and fails the parse.
			featureIDForRoutingSegment = new double[totalNavigationPoint]; 
			Logger.consolePrint("totalDistance : " +totalDistance);			
			/*-------------------------------------------------------------------------
			 * 					Feature Points
			 *------------------------------------------------------------------------
			 */
			
			JSONObject featureListObj = mainResObj.getJSONObject("FeatureLists");							
			totalFeatures = featureListObj.getInt("TotalFeature");	
			features = new ArrayList<FeaturePoint>(totalFeatures);			
			
			// Features are triplets of id, routing point index and travel time; "7,0,12.5,9,14,30"
			// gives two features, at points 0 and 14.
			String[] features = featureListObj.getString("Features").split(",");
			int id = 0,index = 0;
			double travelTime = 0;
			for(int i = 0;i < features.length; i=i+3){				
				id = Integer.parseInt(features[i]);
				index = Integer.parseInt(features[i+1]);
				travelTime =  Double.parseDouble(features[i+2]);
				// Adds onto timeToReachDestination without zeroing it first.
				timeToReachDestination = timeToReachDestination + travelTime;
				FeaturePoint fp = new FeaturePoint(id,index,travelTime);
				this.features.add(fp);
				featureIDForRoutingSegment[index] = travelTime;
			}		
					
			/*-------------------------------------------------------------------------
			 * 					Command Points
			 *------------------------------------------------------------------------
			 */
			
			JSONObject commandListsObj = mainResObj.getJSONObject("CommandLists");
			totalCommands = commandListsObj.getInt("TotalCommand");
			commands = new ArrayList<NavigationCommand>(totalCommands);							
			
			// Command records differ in length by ID, so increment walks the token array while ind
			// counts the TotalCommand records.
			String[] commands = commandListsObj.getString("Commands").split(",");
		    id = 0;index = 0;String roadName = "";double length = 0;
			int ind = 0,increment = 0;
			
			for ( ;ind < totalCommands ;ind++){
				id = Integer.parseInt(commands[increment++]);
				// Visual commands carry only an id and an index.
				if ((id >= visCommandStart && id <= visCommandEnd) ||( id >= visCommandMidStart && id <= visCommandMidEnd )) {
					index = Integer.parseInt(commands[increment++]);
					this.commands.add(new NavigationCommand(id, index,NavigationCommand.VISUAL_COMMAND));	
				} else if(id >= reachCommandStart && id <= reachCommandEnd){					
					index = totalNavigationPoint - 1;
					roadName = "";length = 0;			
					if(id == 30)
						roadName = "Destination";
					else if(id == 31)
						roadName = "Destination on your right";
					else if(id == 32)
						roadName = "Destination on your left";				
					this.commands.add(new NavigationCommand(id, index, roadName, length));
					increment++;
				} else {					
					// Every other command is id, index, road name and length; "1,5,Main St,120.5"
					// is a right turn at point 5 with length 120.5.
					index = Integer.parseInt(commands[increment++]);
					roadName = commands[increment++];
					length = Double.parseDouble(commands[increment++]);
					this.commands.add(new NavigationCommand(id, index, roadName,length));
				}
			}		
			return true;
		}catch(Exception e) {
			Logger.consolePrint("443 Exception: " + e.getMessage()
					);
		}  
		return false;
		} 
		else {
		// Recalculation branch: the new section's points, features and commands are inserted at
		// the front, ahead of what remains of the previous route.
		try {
			isFirstTurnSet = false;
			firstTurnDistance = 0;
			if (response == null || response.trim().equals(""))
				return false;

			Logger.consolePrint("Navigation Data before parse during recalculation: " + response);

			// Rebuilds the running total in kilometres from the distances in metres left after the
			// route was trimmed, before adding the new section.
			totalDistance = 0.0;
			for(int i = 0;i < distances.size();i++){
				totalDistance = totalDistance + distances.get(i) / 1000.0;
			}
			JSONObject mainResObj = new JSONObject(response);
			JSONObject routePointObj = mainResObj.getJSONObject("RoutePoints");			
		
			String[] navPoints = routePointObj.getString("Points").split(",");
			int x = 0, y = 0;
			x = Integer.parseInt(navPoints[0]);
			y = Integer.parseInt(navPoints[1]);
			GeoLocation loc = new GeoLocation(x/divider , y/divider);	
			int routingListSize = 0;			
			// Insert positions count up from 0, so the new section keeps its own order in front of
			// the kept points.
			navigationPointInLongLat.add(routingListSize,loc);
			navScreenPoint.add(routingListSize,NavigationManager.getInstance().getProjection().gToWindowCoordinate(loc));
			routingListSize++;
			double dis = 0;
				
			for (int i = 2; i < navPoints.length; i = i + 2) {
				int lon = Integer.parseInt(navPoints[i]);
				int lat = Integer.parseInt(navPoints[i + 1]);
				lon = x + lon;
				lat = y + lat;
				x = lon;
				y = lat;				
				loc = new GeoLocation(lon/divider , lat/divider);				
				double x1 = navigationPointInLongLat.get(routingListSize - 1).getLongitude();
				double y1 = navigationPointInLongLat.get(routingListSize - 1).getLatitude();
				double x2 = lon/divider;
				double y2 = lat/divider;
				dis = Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) ) * DEGREE_TO_KM;
				totalDistance = totalDistance + dis;
				// Inserting at routingListSize - 1 puts new segment lengths in front of the kept
				// ones, so the length left first after trimming ends up between the last new point
				// and the first kept point.
				distances.add(routingListSize - 1,new Double(dis*1000.0));
				navigationPointInLongLat.add(routingListSize,loc);					
				Point p = NavigationManager.getInstance().getProjection().gToWindowCoordinate(loc);		
				navScreenPoint.add(routingListSize, p);
				routingListSize++;
			}			
			// Kept feature and command indices move by the change in point count since
			// previousSize; this must run after the new points are in and before previousSize is
			// updated below.
			updateFeatureIndex();
		
			// The held visual feature and command are moved to the last inserted point, where the
			// new section meets the kept route.
			if(savedFeature != null){
				savedFeature.setIndex(routingListSize-1);	
				
			}
			updateCommandIndex();
			if(savedCommand != null){				
				savedCommand.setCommandIndex(routingListSize-1);	
			}
			previousSize =  navigationPointInLongLat.size();
			// Resized to the merged point count and refilled below, since kept features now sit at
			// shifted indices.
			featureIDForRoutingSegment = new double[navigationPointInLongLat.size()]; 
			/*-------------------------------------------------------------------------
			 * 					Feature Points
			 *------------------------------------------------------------------------
			 */
			
			JSONObject featureListObj = mainResObj.getJSONObject("FeatureLists");													
			// New features keep the indices from the response as they are, because the new section
			// starts at index 0.
			String[] features = featureListObj.getString("Features").split(",");
			int id = 0,index = 0;
			int featureIndex = 0;
			double travelTime = 0;
			for(int i = 0;i < features.length; i=i+3){				
				id = Integer.parseInt(features[i]);
				index = Integer.parseInt(features[i+1]);
				travelTime =  Double.parseDouble(features[i+2]);		
				FeaturePoint fp = new FeaturePoint(id,index,travelTime);
				this.features.add(featureIndex,fp);
				featureIndex++;
			}	
			
			// Rebuilds the per-segment travel times over all features, both new and kept, using
			// their already-shifted indices, and totalTravelTime as their sum.
			totalTravelTime = 0;
			for(int i = 0; i < this.features.size();i++){
				featureIDForRoutingSegment[this.features.get(i).getIndex()] = this.features.get(i).getTravleTime();
				totalTravelTime = totalTravelTime + this.features.get(i).getTravleTime();
			}
					
			/*-------------------------------------------------------------------------
			 * 					Command Points
			 *------------------------------------------------------------------------
			 */
			
			JSONObject commandListsObj = mainResObj.getJSONObject("CommandLists");		
			int commandListIndex = 0;
			String[] commands = commandListsObj.getString("Commands").split(",");
			id = 0;index = 0;
			String roadName = "";
			double length = 0;
			int ind = 0,increment = 0;			
			// TotalCommand is read again on each pass; destination commands are dropped in this
			// branch, so the route's last command comes from the kept list.
			for ( ;ind < commandListsObj.getInt("TotalCommand") ;ind++){
				id = Integer.parseInt(commands[increment++]);
				if ((id >= visCommandStart && id <= visCommandEnd) ||( id >= visCommandMidStart && id <= visCommandMidEnd )) {
					index = Integer.parseInt(commands[increment++]);
					this.commands.add(commandListIndex,new NavigationCommand(id, index,NavigationCommand.VISUAL_COMMAND));
					commandListIndex++;
				} else if(id >= reachCommandStart && id <= reachCommandEnd){
					increment++;
				} else {
					index = Integer.parseInt(commands[increment++]);
					roadName = commands[increment++];
					length = Double.parseDouble(commands[increment++]);
					this.commands.add(commandListIndex,new NavigationCommand(id, index, roadName,length));
					commandListIndex++;
				}
			}							
		}catch(Exception e) {
			Logger.consolePrint("443 Exception: " + e.getMessage()
					);
			return false;
		}  					
		// Totals are recomputed from the merged lists, not read from the response.
		timeToReachDestination = totalTravelTime;
		totalCommands = commands.size();
		totalNavigationPoint = navigationPointInLongLat.size();
		totalFeatures = features.size();	
		// Forces the final command, which the index shifts skip, onto the last routing point. With
		// no command left, the recalculation fails.
		if (commands.isEmpty())
			return false;
		commands.get(commands.size()-1).setCommandIndex(totalNavigationPoint - 1);
		return true;
		}
	}
	
	
	/*-------------------------------------------------------------------------
	 * Update Feature Point Index After Optimized recalculation
	 *------------------------------------------------------------------------
	 */
	private void updateFeatureIndex(){		 		
		// Example: previousSize 100 and 60 points after trimming and splicing give a shift of 40,
		// so a feature at point 70 moves to 30. A result below 0 is only logged and still applied.
		int shiftIndex = previousSize - navigationPointInLongLat.size(); 
		Logger.consolePrint("Previous size..." +previousSize);
		Logger.consolePrint("Shifting index....." +shiftIndex);
		if(shiftIndex > 0){			//Less Routing point 
			 for(int i = 0; i < features.size();i++){ 
				 if(features.get(i).getIndex() - shiftIndex < 0){
					 Logger.consolePrint("Minuuuuuuuuuuuuuuuuuuuuuuuuuuussssssssssssssssss");
				 }				 
				 features.get(i).setIndex(features.get(i).getIndex()-shiftIndex);
			 }	
		} else if(shiftIndex < 0) {	/// increase routing point		
			for(int i = 0; i < features.size();i++){			
				features.get(i).setIndex(features.get(i).getIndex()+Math.abs(shiftIndex));
			}
		}
	}	
	
	/*-------------------------------------------------------------------------
	 * Update Command Index After Optimized recalculation
	 *------------------------------------------------------------------------
	 */
	private void updateCommandIndex(){		 		
		// Same shift as updateFeatureIndex, but the last command is left out; parseNavigationData
		// then places it on the final point.
		int shiftIndex = previousSize - navigationPointInLongLat.size(); 
		if(shiftIndex > 0){			//Less Routing point 
			 for(int i = 0; i < commands.size()-1 ;i++){ 
				 commands.get(i).setCommandIndex(commands.get(i).getCommandIndex()-shiftIndex);				 
			 }	
		} else if(shiftIndex < 0) {	/// increase routing point		
			for(int i = 0; i < commands.size()-1;i++){
				commands.get(i).setCommandIndex(commands.get(i).getCommandIndex()+Math.abs(shiftIndex));				
			}
		}
	}	
	
	/*-------------------------------------------------------------------------
	 * Parse time(live)
	 *------------------------------------------------------------------------
	 */
	public boolean parseTime(String response) {		
		// Refreshes the three totals from a live timing response; all three keys are required, and
		// a missing one returns false after the earlier totals were already set.
		try {			
			JSONObject mainResObj = new JSONObject(response);
			totalTrafficTime = mainResObj.getDouble("TotalTrafficTime");
			totalTravelTime = mainResObj.getDouble("TotalTravelTime");
			totalLength = mainResObj.getDouble("TotalLength");
			return true;
		}catch(Exception e) {
			Logger.consolePrint("443 Exception " + e.getMessage());
		}
		return false;
	}
	
	/*-------------------------------------------------------------------------
	 * Parse Feature By BufferID
	 *------------------------------------------------------------------------
	 */
	public boolean addBufferFeaturePoint(String result,int bufferID){		 	
		// Reads a JSON array of layer results; only layers whose Name matches the routing or POI
		// layer setting, ignoring case, are used, and the BufferedPoint is stored under bufferID
		// only if the whole array parses.
		try {							
			JSONArray mainArray = new JSONArray(result);	
			BufferedPoint bufferPoint = new BufferedPoint();
			for(int i = 0; i < mainArray.length();i++){
				JSONObject tempObj = mainArray.getJSONObject(i); 
				if(tempObj.getString("Name").equalsIgnoreCase(CommonSettings.getInstance().getRoutingLayer())){
					JSONArray bufferResult = tempObj.getJSONArray("Records");						
					bufferPoint.setFeatureID(bufferID);
					List<Roads> roads = new ArrayList<Roads>(); 
					for(int j = 0; j < bufferResult.length();j++){
						JSONObject temp = bufferResult.getJSONObject(j);		
						// PositionList holds space-separated longitude and latitude pairs such as
						// "90.1 23.7 90.2 23.8"; each pair also gets a screen point.
						String[] locations = temp.getString("PositionList").trim().split(" ");
						String roadName = temp.getString("label");
						String categoryName = temp.getString("CATEGORY");
						if(roadName.trim().equals("")){
							roadName = "(No Name Road)";
						}
						String rType = Roads.ROAD_TYPE_STREET;
						// Any CATEGORY other than the street type, compared ignoring case, counts
						// as highway.
						if(!categoryName.equalsIgnoreCase(Roads.ROAD_TYPE_STREET)){
							rType = Roads.ROAD_TYPE_HIGHWAY;													
						}
						List<GeoLocation> gLoc = new ArrayList<GeoLocation>();
						List<Point> roadPoints = new ArrayList<Point>();
						for(int k = 0; k < locations.length; k=k+2){
							double longitude = Double.parseDouble(locations[k].trim());
							double latitude = Double.parseDouble(locations[k+1].trim());
							GeoLocation loc = new GeoLocation(longitude,latitude);
							gLoc.add(loc);
							Point sPoint = NavigationManager.getInstance().getProjection().gToWindowCoordinate(loc);
							roadPoints.add(sPoint);
						}																
						Roads road = new Roads(roadName,rType,gLoc);						
						road.setRoadPoints(roadPoints);
						roads.add(road);
					}
					bufferPoint.setRoads(roads);
				} else if ( tempObj.getString("Name").equalsIgnoreCase(CommonSettings.getInstance().getNavPOILayer())){
					JSONArray bufferResult = tempObj.getJSONArray("Records");						
					Logger.consolePrint("POI Parsing..... : Total : " + bufferResult.length());	
					for(int j = 0; j < bufferResult.length();j++){
						JSONObject temp = bufferResult.getJSONObject(j);
						String[] location = temp.getString("PositionList").trim().split(" ");
						double longitude = Double.parseDouble(location[0].trim());
						double latitude = Double.parseDouble(location[1].trim());
						GeoLocation geoLocation = new GeoLocation(longitude, latitude);	
						// Here label is read as an integer ID, while the road layer reads it as a
						// name.
						int id = temp.getInt("label");
						String categoryName =temp.getString("CATEGORY");
						POIData pData = new POIData(geoLocation, id, categoryName);									
						// POIs are appended to the poiData list, which grows across calls until
						// clearRoutingPoint or clear empties it; that list is what setPois
						// receives, even when the parse later fails.
						getPoiData().add(pData);															
					}
					bufferPoint.setPois(getPoiData());
				}
			}			
			bufferedPoint.put(bufferID,bufferPoint);
			return true;
		}catch(Exception e){
			Logger.consolePrint("Exception: " + e.toString()
					);			
		}			
		return false;
	}
	
	/*-------------------------------------------------------------------------
	 * Remove commands before the given index, then up to the next visual command
	 *------------------------------------------------------------------------
	 */
	public int removeCommandsToSpecifiedIndex(int index){
		// Drops one leading feature with each removed command, pairing them by position. Example:
		// commands at points 3, 8, 12 (visual) and 20 with index 10 remove 3 and 8, then take the
		// one at 12 and return 12. Returns -1 when no visual command remains or on any exception.
		try {
			while (commands.size() > 0
					&& commands.get(0).getCommandIndex() < index) {
				commands.remove(0);				
				if(features.size() > 0){
					Logger.consolePrint("Removing feature....."+ features.get(0).getIndex());
					features.remove(0);
				}
			}
			
			
			// Non-visual commands at or after index are removed as well, until the first visual
			// one is found.
			while (commands.size() > 0) {
				 int id = 	commands.get(0).getCommandID();
				if ((id >= visCommandStart && id <= visCommandEnd) ||( id >= visCommandMidStart && id <= visCommandMidEnd )) {											
					Logger.consolePrint("Visual command found..");
					// Held for the next recalculation parse, which moves its index; it is no
					// longer in commands.
					savedCommand = commands.remove(0);
					if(features.size() > 0){
						savedFeature = features.remove(0);
					}
					return savedCommand.getCommandIndex();
					
				} else {				
					commands.remove(0);					
					if(features.size() > 0){
						features.remove(0);
					}
				}				
			}
			return -1;
		} catch (Exception e) {
		}
		return -1;
	}
	
	/*-------------------------------------------------------------------------
	 * Remove routing Points
	 *------------------------------------------------------------------------
	 */
	public void removeRoutingPointAndDistancesToSpecifedIndex(int index){
		// Removes index + 1 points from both point lists but only index distances; for index 3,
		// points 0 to 3 and segments 0 to 2 go, leaving the segment from old point 3 to old point
		// 4 first. Fewer points than that throw IndexOutOfBoundsException.
		Logger.consolePrint("Removing index.....  "+index);
		for(int i = 0;i < index;i++){
			navigationPointInLongLat.remove(0);
			navScreenPoint.remove(0);
			distances.remove(0);
		}
		navigationPointInLongLat.remove(0);
		navScreenPoint.remove(0);
	}
	
	/*-------------------------------------------------------------------------
	 * Comma separated feature ids
	 *------------------------------------------------------------------------
	 */
	
	public String getAllFeaturePoints(){
		// Joins feature IDs in list order, so IDs 4 and 7 give "4,7"; with no features the result
		// is an empty string.
		String response = "";
		Iterator<FeaturePoint> elements = this.getFeatures().iterator();
		while(elements.hasNext()){
			FeaturePoint fp = elements.next();
			response = response + fp.getId() +"," ;
		}
		if(!response.trim().equals("")){
			response = response.substring(0,response.lastIndexOf(','));
		}
		return response;
	}
	
	/*-------------------------------------------------------------------------
	 * Getter Setter For Navigation Data
	 *------------------------------------------------------------------------
	 */
	public List<Double> getDistances(){
		// The list getters return the live lists, so changes a caller makes change this object's
		// state.
		return distances;
	}
	
	public List<GeoLocation> getNavigationPointInLongLat(){
		return navigationPointInLongLat;
	}
	
	public List<Point> getNavScreenPoints(){
		return navScreenPoint;
	}
	
	public int getTotalNavigationPoint() {
		return totalNavigationPoint;
	}

	public void setTotalNavigationPoint(int totalNavigationPoint) {
		this.totalNavigationPoint = totalNavigationPoint;
	}
	
	public int getTotalFeatures() {
		return totalFeatures;
	}

	public void setTotalFeatures(int totalFeatures) {
		this.totalFeatures = totalFeatures;
	}
	
	public int getTotalPOI() {
		return totalPOI;
	}

	public void setTotalPOI(int totalPOI) {
		this.totalPOI = totalPOI;
	}
		
	public List<NavigationCommand> getCommands() {
		return commands;
	}

	/**
	 * Returns null for an unknown ID, since HashMap.get gives null.
	 */
	public BufferedPoint getAllBufferedPoints(int id){
		try {
			return bufferedPoint.get(id);	
		}catch(Exception e){
			return null;
		}		
	}
	
	public boolean isBufferedPointExist(int id){
		return bufferedPoint.containsKey(id);
	}	
	
	/**
	 * True only when every ID has a buffer; an empty array gives true.
	 */
	public boolean isBufferedPointExist(int[] id){
		for (int i = 0; i < id.length; i++) {
			if (!isBufferedPointExist(id[i]))
				return false;
		}
		return true;
	}
	
	/**
	 * An unknown ID makes get return null, and the exception from calling getRoads on it is
	 * caught, so null comes back; getPOIData works the same way.
	 */
	public List<Roads> getBufferData(int id){
		try {
			return bufferedPoint.get(id).getRoads();
		}catch(Exception e){
			return null;
		}		
	}
	
	public List<POIData> getPOIData(int id){
		try {
			return bufferedPoint.get(id).getPois();
		} catch(Exception e){
			return null;
		}		
	}
	public List<FeaturePoint> getFeatures() {
		return features;
	}
	
	
	
	public List<POIData> getPoiData() {
		return poiData;
	}

	public double getTotalLength() {
		return totalLength;
	}
	
	public double getTotalTravelTime() {
		return totalTravelTime;
	}

	public double getTotalTrafficTime() {
		return totalTrafficTime;
	}
	
	/**
	 * Fixed at 100; nothing here changes it.
	 */
	public int getstartCommandThreshold(){
		return startCommandThreshold;
	}
	
	/**
	 * Every parse resets this to 0, and nothing here sets any other value.
	 */
	public double getFirstTurnDistance(){
		return firstTurnDistance;
	}
	
	public void clearBuffer(){
		bufferedPoint.clear();
		
	}
	
	public String getReplayData(){
		return replayData;
	}
		
	public void setReplayData(String replayData){
		this.replayData = replayData;
	}

	/**
	 * Null until the first parse; after a recalculation it has one slot per merged routing point.
	 */
	public double[] getFeaturePointForSegment(){
		return featureIDForRoutingSegment;
	}

	public List<ViaPoint> getViaPoints() {
		return viaPoints;
	}
	
	/**
	 * Decides which branch the next parseNavigationData call takes; the flag stays as set until
	 * changed here.
	 */
	public void setOptimizedRecalculation(boolean status){
		 isOptimizedRecalculation = status;
	}
	
	public void setRequestTime(String requestTime){
		this.requestTime = requestTime;
	}
	
	public String getRequestTime(){
		return this.requestTime;
	}
	
	public void setRequestReceivedTime(String requestTime){
		this.requestReceivedTime = requestTime;
	}
	
	public String getRequestReceivedTime(){
		return this.requestReceivedTime;
	}
	
	public String getResponse(){
		return this.response;
	}

	public void setRequestURL(String requestURL){
		this.requestURL = requestURL;
	}
	
	public String getRequestURL(){
		return this.requestURL;
	}
}
