/*
 * Builds a GetNavigationRouteAG request from a list of waypoints, picks the map server or the
 * traffic server, and sends it when start() is called. serverResponse parses a successful reply
 * into the NavigationData or TrafficData singleton and then forwards the reply to the listener. A
 * parse failure is replaced by a failed Response with a user-facing message. After a normal or
 * recalculated route parses, a GetBufferNFeatureAG request is fired for the first feature.
 * removeListener() makes later replies be ignored without parsing.
 */
package com.obvedor.navigator.navigation.response;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;
import com.obvedor.navigator.navigation.NavigationManager;
import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.TrafficData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is generic for getting detail of navigation with different constructors.
 *
 */
public class GetNavigationDetail implements ServerResponseListener {

	/**
	 * Passed to Serverconnector and returned on the Response, so the listener can tell requests
	 * apart.
	 */
	private int requestType = 120;
	private boolean isTrafficData = false;
	private boolean isRecalculateReq = false;
	private ServerResponseListener srl;
	private Serverconnector sc;

	/**
	 * Builds a navigation route request.
	 * @param listener
	 * @param navigationPoints requested navigation points
	 * @param routingAlgo routing parameters used for navigation
	 * @param direction direction angle, sent when isRealTime is set
	 * @param requestType type of the request
	 * @param isTrafficDataReq is Traffic data request
	 */
	public GetNavigationDetail(ServerResponseListener listener, GeoLocation[] navigationPoints, String routingAlgo
			,int direction, int requestType, boolean isTrafficDataReq, boolean isRecalcRequest
			,boolean iswalkingMode,boolean isRealTime) {

		// The request timestamp goes to the same singleton that will parse the reply.
		if (isTrafficDataReq) {
			TrafficData.getInstance().setRequestTime();
		}
		else {
			NavigationData.getInstance().setRequestTime( new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()));
		}
		srl = listener;
		this.requestType = requestType;
		this.isTrafficData = isTrafficDataReq;
		this.isRecalculateReq = isRecalcRequest;

		// Waypoints join as LATLONG,lon,lat with "^" between them. For example, (77.1,28.6) and
		// (77.2,28.7) give "LATLONG,77.1,28.6^LATLONG,77.2,28.7". An empty array throws here.
		String wayPoints = "LATLONG,"+ navigationPoints[0].getLongitude() +","+navigationPoints[0].getLatitude();
		for (int i = 1; i < navigationPoints.length; i++) {
			wayPoints = wayPoints + "^LATLONG,"+ navigationPoints[i].getLongitude() +","+navigationPoints[i].getLatitude();
		}

		Hashtable<String, String> requestParameters = new Hashtable<String, String>();
		requestParameters.put("REQUEST", "GetNavigationRouteAG");
		
		// Walking mode replaces routingAlgo with WALKING and sends neither AVOIDTOLLROADS nor
		// DIRANGLE.
		if(iswalkingMode){
			requestParameters.put("ROUTING",CommonSettings.getInstance().getRoutingLayer()+"$WALKING$"+wayPoints);

		}else{
			requestParameters.put("ROUTING", CommonSettings.getInstance().getRoutingLayer()+"$"+routingAlgo+"$"+wayPoints);
			requestParameters.put("AVOIDTOLLROADS", "false");
			if(isRealTime){
				requestParameters.put("DIRANGLE",direction+"");
			}
		}
		// Specifies the response format.
		requestParameters.put("VERSION", "1.1.6");
		requestParameters.put("OUTPUTFORMAT", "JSON-GZIP");
		// The traffic server is used only in walking mode with the traffic bar enabled and traffic
		// on; every other case goes to the map server.
		if(iswalkingMode && NavigationManager.getInstance().isTrafficBarEnabled()){
			if(NavigationManager.getInstance().isTrafficOn()){

				sc = new Serverconnector(this, null, CommonSettings.getInstance().getTrafficServerUrl(), requestParameters,
						requestType, 0);

			}
			else{

			sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(), requestParameters, 
					requestType, 0);
			}
		}else{

			sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(), requestParameters, 
					requestType, 0);
		}
		// The connector is only prepared here; nothing is sent until start().
		sc.setGZipValue(true);
	}

	/**
	 * Builds a navigation route request that also sends the given feature ids.
	 * @param listener
	 * @param navigationPoints requested navigation points
	 * @param routingAlgo routing parameters used for navigation
	 * @param direction direction angle, sent when isRealTime is set
	 * @param requestType type of the request
	 * @param isTrafficDataReq is Traffic data request
	 * @param featureIDs feature ids sent with the request
	 */
	public GetNavigationDetail(ServerResponseListener listener, GeoLocation[] navigationPoints, String routingAlgo
			,int direction, int requestType, boolean isTrafficDataReq, String featureIDs,boolean isRealTime) {

		// Always stamps TrafficData, whatever isTrafficDataReq says. isRecalculateReq stays false,
		// so the reply takes the traffic or the normal branch.
		TrafficData.getInstance().setRequestTime();
		srl = listener;
		this.requestType = requestType;
		this.isTrafficData = isTrafficDataReq;

		String wayPoints = "LATLONG,"+ navigationPoints[0].getLongitude() +","+navigationPoints[0].getLatitude();
		for (int i = 1; i < navigationPoints.length; i++) {
			wayPoints = wayPoints + "^LATLONG,"+ navigationPoints[i].getLongitude() +","+navigationPoints[i].getLatitude();
		}

		Hashtable<String, String> requestParameters = new Hashtable<String, String>();
		requestParameters.put("REQUEST", "GetNavigationRouteAG");
		requestParameters.put("ROUTING",CommonSettings.getInstance().getRoutingLayer()+"$"+routingAlgo+"$"+wayPoints);

		requestParameters.put("AVOIDTOLLROADS", "false");
		requestParameters.put("VERSION", "1.1.6");
		if(isRealTime){
			requestParameters.put("DIRANGLE",direction+"");
		}
		// Specifies the response format.
		requestParameters.put("OUTPUTFORMAT", "JSON-GZIP");
		// Sent as given. A null featureIDs would reach Hashtable.put, which rejects null values.
		requestParameters.put("FEATUREIDS", featureIDs);
		// Unlike the first constructor, this one picks the traffic server without any walking-mode
		// condition.
		if (NavigationManager.getInstance().isTrafficBarEnabled()) {
			if (NavigationManager.getInstance().isTrafficOn()) {

				sc = new Serverconnector(this, null, CommonSettings.getInstance().getTrafficServerUrl(), requestParameters, 
						requestType, 0);

			}
			else {
				sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(), requestParameters, 
						requestType, 0);
			}
		}
		else {

			sc = new Serverconnector(this, null, CommonSettings.getInstance().getMapServerURL(), requestParameters, 
					requestType, 0);
		}
		sc.setGZipValue(true);
	}

	/**
	 * method to start the request.
	 */
	public void start() {
		// Both constructors assign sc, so start() can be called once construction has finished.
		sc.start();
	}

	/**
	 * method for removing response listener.
	 */
	public void removeListener() {
		srl = null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void serverResponse(Response response) {
		// Once removeListener() has run, a reply is not parsed at all, so the singletons keep
		// their earlier data.
		if (srl == null) {
			return;
		}
		
		boolean status = response.getStatus();
		
		// Failed replies go to the listener unchanged and skip all parsing.
		if (!status) {
			if (srl != null)
			srl.serverResponse(response);
			return;
		}

		// The recalculation flag is checked first, so it wins over isTrafficData when both are
		// set.
		if (isRecalculateReq) {
			NavigationData.getInstance().setRequestReceivedTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()));
			if (NavigationData.getInstance().parseNavigationData((String) response.getData()) == false) {

				if (srl != null) {
					// The original payload is discarded; the listener receives status false and a
					// fixed message, with the request type passed in both type positions.
					srl.serverResponse(new Response(null, response.getRequestType(),response.getRequestType(), false, null, "Could not create route. Please try again."));
				}
			}
			else {
				if (srl != null) {

					// Fires a 0.2 buffer request for the first feature with no listener. That
					// reply is then dropped if NavigationManager still reports a recalculation.
					if (NavigationData.getInstance().getFeatures() != null && NavigationData.getInstance().getFeatures().size() > 0) {
						new GetBufferNFeatureAG(null, NavigationData.getInstance().getFeatures().get(0).getId()+"", 0.2);
						
						Logger.consolePrint("Feature ID: "+NavigationData.getInstance().getFeatures().get(0).getId());
					}

					srl.serverResponse(response);
				}
			}
		}

		else if (isTrafficData) {

			// Traffic replies update only TrafficData and never start a buffer request.
			TrafficData.getInstance().setResponseTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()));
			if (TrafficData.getInstance().parseNavigationData((String) response.getData()) == false) {

				if (srl != null) {
					srl.serverResponse(new Response(null, response.getRequestType(), response.getRequestType(), false, null, "Could not create route. Please try again."));
				}
			}
			else {
				if (srl != null) {
					srl.serverResponse(response);
				}
			}
		}
		else {
				NavigationData.getInstance().setRequestReceivedTime(new SimpleDateFormat("dd-MM-yyyy hh:mm:ss").format(new Date()));
			if (NavigationData.getInstance().parseNavigationData((String) response.getData()) == false) {

				if (srl != null) {
					srl.serverResponse(new Response(null, response.getRequestType(), response.getRequestType(), false, null, "Could not create route. Please try again."));
				}
			}
			else {

				// The normal route path uses a smaller 0.1 buffer and passes srl into the buffer
				// request, whose own handler does not call it.
				if (NavigationData.getInstance().getFeatures() != null && NavigationData.getInstance().getFeatures().size() > 0) {
					new GetBufferNFeatureAG(srl, NavigationData.getInstance().getFeatures().get(0).getId()+"", 0.1);
				}
				
				if (srl != null) {
					srl.serverResponse(response);
				}
					}
				
		}
	}
}
