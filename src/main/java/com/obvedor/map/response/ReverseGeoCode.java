/*
 * Looks up a text description of a location. Either constructor sends latitude, longitude, a
 * bounding box and fixed size, count and JSON-format parameters to ReverseGeocode.ashx on the
 * mobile maps server, starting the request at once with this object as listener. serverResponse
 * reads "Description" from the first entry of the "ReverseGeocode" array and hands it to the
 * requester through sendCallback. Failed responses pass through unchanged, and a JSON error yields
 * a failed Response with empty data and the parser message. removeListener stops any later
 * callback.
 */
package com.obvedor.map.response;

import android.content.Context;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.BoundingBox;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeoCode implements ServerResponseListener {
	
	/**
	 * Built when the instance is created, so later changes to the mobile maps server setting
	 * affect only new instances.
	 */
	private String serverUrl = CommonSettings.getInstance().getMobileMapsServerUrl()+"ReverseGeocode.ashx?";
	private ServerResponseListener geoCodeResponseListener;
	private int reqNo;
	/**
	 * 
	 * @param searchResponseListener
	 * @param context
	 * @param currentLoc
	 * @param bbox
	 * @param requestNumber
	 */
	public ReverseGeoCode(ServerResponseListener searchResponseListener,Context context,GeoLocation currentLoc,BoundingBox bbox, int requestNumber) {
		geoCodeResponseListener = searchResponseListener;
		reqNo = requestNumber;
		
		Hashtable<String,String> paramList = new Hashtable<String,String>();
		paramList.put("Latitude", Double.toString(currentLoc.getLatitude()));
		paramList.put("Longitude", Double.toString(currentLoc.getLongitude()));
		paramList.put("BoundingBox", bbox.toString());
		paramList.put("Width", "1000");
		paramList.put("Height", "1000");
		// A single result is asked for; serverResponse reads only the first array entry.
		paramList.put("Count", "1");
		paramList.put("Rtype", "json");
		Serverconnector sc = new Serverconnector(this,context, serverUrl, paramList,reqNo,0);
		sc.start();
	}
	
	/**
	 * This  method alternative of  ReverseGeoCode(ServerResponseListener searchResponseListener,Context context,GeoLocation currentLoc,BoundingBox bbox, int requestNumber)
	 * using a bounding box of 0.05 degrees around the current location
	 * @param searchResponseListener
	 * @param context
	 * @param currentLoc
	 * @param requestNumber
	 */
	public ReverseGeoCode(ServerResponseListener searchResponseListener,Context context,GeoLocation currentLoc, int requestNumber) {
		geoCodeResponseListener = searchResponseListener;
		reqNo = requestNumber;
		
		Hashtable<String,String> paramList = new Hashtable<String,String>();
		paramList.put("Latitude", Double.toString(currentLoc.getLatitude()));
		paramList.put("Longitude", Double.toString(currentLoc.getLongitude()));
		// The box is minimum longitude, minimum latitude, maximum longitude, maximum latitude,
		// 0.05 degrees on each side; longitude 77 and latitude 28 give about
		// 76.95,27.95,77.05,28.05, though double arithmetic may print extra digits.
		paramList.put("BoundingBox",""+( currentLoc.getLongitude() - 0.05) +"," +(currentLoc.getLatitude()-0.05 )+","+(currentLoc.getLongitude() + 0.05)+","+( currentLoc.getLatitude() +0.05) );
		paramList.put("Width", "1000");
		paramList.put("Height", "1000");
		paramList.put("Count", "1");
		paramList.put("Rtype", "json");
		Serverconnector sc = new Serverconnector(this,context, serverUrl, paramList,reqNo,0);
		sc.start();
	}
	
	/*  (non-Javadoc)
	 * @see com.obvedor.map.utils.ServerResponseListener#serverResponse(com.obvedor.map.utils.Response)
	 */
	@Override
	public void serverResponse(Response response) {
		if (!response.getStatus()) {
			sendCallback(response);
			return;
		}
		// A missing "ReverseGeocode" key, an empty array or a missing "Description" each throw
		// JSONException and end in the failed-response branch below.
		try {
			
			JSONObject jsonResponse = new JSONObject(
					response.getData().toString());
			JSONArray jsonArr = jsonResponse.getJSONArray("ReverseGeocode");
			String locationDesc = jsonArr.getJSONObject(0).getString(
					"Description");
			Logger.consolePrint(getClass().getSimpleName(), "location : "
					+ locationDesc);
			// The description string replaces the raw data; request type and data type are copied
			// so the requester can match the reply.
			Response res = new Response(locationDesc,
					response.getRequestType(), response.getDataType(),
					response.getStatus());
			sendCallback(res);
		} catch (JSONException e) {
			e.printStackTrace();
			Response res = new Response("", response.getRequestType(),
					response.getDataType(), false);
			res.setMessage(e.getMessage());
			sendCallback(res);
		}
	}
	
	/**
	 * This method sends the callback to the ReverseGeoCode requester
	 * 
	 * @param r
	 *            The response object to be sent to listeners
	 */
	private void sendCallback(Response r) {
		// The null check lets removeListener silence a request still in flight; its response is
		// then parsed and dropped.
		if (geoCodeResponseListener != null) {
			// sending data to the resource requesters
			geoCodeResponseListener.serverResponse(r);
		}
	}

	/**
	 * This method removes listener
	 */
	public void removeListener() {
		geoCodeResponseListener = null;
	}

}
