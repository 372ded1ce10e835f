/*
 * Sends an app-session log request to the geolytics server, but only while CommonSettings allows
 * geolytics upload. A lazily created shared instance is its own response listener; logAppSession
 * makes a session id from a fixed prefix and the millisecond clock, adds an empty user id and an
 * async flag, and starts a Serverconnector tagged with request id 100.
 */
package com.obvedor.map.response;

import android.content.Context;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.Hashtable;

/**
 * This class logs geolytics application session.
 */
public class GeolyticManager implements ServerResponseListener{

	private static GeolyticManager instance;

	/**
	 * Read once when the instance is built; logAppSession reads it again on each call so that a
	 * changed setting is used.
	 */
	private String serverUrl =	CommonSettings.getInstance().getGeolyticsServerUrl();

	private int REQUEST_ID_LOG_APP_SESSION =100;

	/**
	 * Returns null if construction throws, because the exception is only printed.
	 */
	public static GeolyticManager getInstance(){
		if(instance==null){
			try {
				instance = new GeolyticManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * {@inheritDoc} 
	 *
	 * @see com.obvedor.map.utils.ServerResponseListener#serverResponse(com.obvedor.map.utils.Response)
	 */
	@Override
	public void serverResponse(Response response) {
		response.getRequestType();
	}

	public synchronized void logAppSession(Context cntx) {
		if (!CommonSettings.getInstance().getIsUploadGeolytics())
			return;
		try {
			serverUrl = CommonSettings.getInstance().getGeolyticsServerUrl();

			String appSessionID = "ANDROID_NAVIGATOR_SDK_"+System.currentTimeMillis();
			String userID = "";

			Hashtable<String,String> paramList = new Hashtable<String,String>();
			paramList.put("app_session_id", appSessionID);
			paramList.put("user_id", userID);
			paramList.put("async_enable","true");

			Serverconnector sc = new Serverconnector(this,cntx, serverUrl+"GeolyticServlet?cmd=logAppSession&", paramList,REQUEST_ID_LOG_APP_SESSION,0);
			sc.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
