package com.obvedor.map.response;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.address.Address;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchAddress implements ServerResponseListener {
	// server url
	private String serverUrl = CommonSettings.getInstance().getMobileMapsServerUrl()+"IntiendoLSSearch.ashx?";
	// response information will be passed with this call back listener
	private CommonResponseListener crl;
	private int reqNo;
	
	private int totalRecord;
	private double qtime;
	
	/**
	 * 
	 * @param commonResListener, a url connector has a callback which response will be forwarded to commonResListener
	 * @param searchKey, search key for the address search
	 * @param startIndex, the index of the staring point for search result
	 * @param endIndex, the number of results requested
	 * @param requestNumber, unique id to identify the response of the server request
	 */
	public SearchAddress(CommonResponseListener commonResListener, String searchKey, 
			int startIndex, int endIndex, int requestNumber) {
		this.crl = commonResListener;
		this.reqNo = requestNumber;

		String url = serverUrl ;
		
		Hashtable<String,String> paramList = new Hashtable<String,String>();
		paramList.put("Query", searchKey);
		// From is the start offset and NumberOfResults takes endIndex as a count, not an end
		// position.
		paramList.put("From", ""+startIndex);
		paramList.put("RType", "json");
		paramList.put("NumberOfResults", String.valueOf(endIndex));
		
			// The search starts in the constructor, so crl must be set before this call.
			Serverconnector sc = new Serverconnector(this, null, url, paramList, requestNumber,0);
			sc.start();
		}

	/* (non-Javadoc)
	 * @see com.obvedor.map.utils.ServerResponseListener#serverResponse(com.obvedor.map.utils.Response)
	 */
	@Override
	public void serverResponse(Response response) {
		if (!response.getStatus()) {
				// crl is called with no null check; a null listener throws here.
				crl.serverResponse(null, reqNo, false, response.getMessage());
			return;
		}
		// Responses for any other request number are ignored with no callback.
		if (response.getRequestType() == reqNo) {
			String addressName = null;
			
			String result = response.getData().toString();
			// parsing data which is coming from the server
			
				try {
					JSONObject jsonResponse = new JSONObject(result);
					// The object is wrapped in a one-element array only to read back its top-level
					// key names.
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(jsonResponse);
					Iterator iterator = jsonArray.getJSONObject(0).keys();
					ArrayList<String> zeroLevelKeys=new ArrayList<String>();
					while(iterator.hasNext()) {
						String keys = iterator.next().toString();
						zeroLevelKeys.add(keys);
					}
					
					ArrayList<Address> items = new ArrayList<Address>();
					// the server can send back response with two fields one with search record
					// which has the information with the search records, another one with error message.
					if (!zeroLevelKeys.contains("Error") && zeroLevelKeys.contains("Search")) {
						JSONObject temp = jsonResponse.getJSONObject("Search");
						JSONArray recordJsonArray = temp.getJSONArray("Record");
						Logger.consolePrint("Printin on entering Condition...");
						String totalRecord = temp.getString("TotalRecord");
						String qtime  = temp.getString("qTime");
						// A malformed TotalRecord or qTime is ignored and keeps the previous
						// value, so the record list is still returned.
						try {
							 this.totalRecord = Integer.parseInt(totalRecord);
							 this.qtime = Double.parseDouble(qtime);
						} catch (Exception e) {
						}
						for (int i = 0; i < recordJsonArray.length(); i++) {
							JSONObject jsonObject = recordJsonArray.getJSONObject(i);
							String address = jsonObject.getString("description");
							// Every record needs description, latitude and longitude; one missing
							// field fails the whole search through the catch below.
							Double lat = jsonObject.getDouble("latitude");
							Double lon = jsonObject.getDouble("longitude");
							
							 // Address takes longitude before latitude.
							 final Address address2=new Address(address ,lon, lat);
							items.add(address2);
						}
						// search result will be returned as a list of addresses
						crl.serverResponse(items, reqNo, true, "");
				} else {
					Logger.consolePrint("Printing on else Condition");
					// Reached also when neither key exists; getString then throws and the catch
					// reports the JSON message instead.
					crl.serverResponse(null, reqNo, false, jsonResponse.getString("Error"));
				}
			} catch (JSONException e) {
			// if any exception occur then server wouldn't response with the search result
				crl.serverResponse(null, reqNo, false, e.getMessage());
				Logger.consolePrint("Catched at Logger...");
			}
		}
		}

	
	}
