/*
 * Initializes the SDK. initialization() records the caller's credentials, screen size and
 * preferences, then configRequset() starts a background download of the traffic legend image and
 * sends a config request through Serverconnector. serverResponse() handles the reply and picks its
 * branch by request code. On success it caches the raw settings JSON and a timestamp in
 * SharedPreferences and parses them into DefaultSettings. When the server rejects the request or
 * cannot be reached, cached settings younger than the AuthConstants age limit are used instead.
 * Each outcome goes to the InitializationStatusListener and is kept in fields that
 * getAuthenticatinFailedMsg() and isAuthenticationSuccess() return.
 */
package com.obvedor.map.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import com.obvedor.common.settings.AGNavSDKInfo;
import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.DefaultSettings;
import com.obvedor.map.data.JsonKey;
import com.obvedor.map.response.GeolyticManager;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;
import com.obvedor.map.utils.TrafficImageUtil;
import com.obvedor.navigator.navigation.NavigationManager;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 
AGAuthManager's role is to send initialization request to the server and validate client information
It also download the common settings( Map server parameter, default location parameter, service information etc) which is required map navigation.
Before calling any other method from the Map SDK, developer must call the initialization method.
 * 
 */
public class AGAuthManager implements ServerResponseListener {
	
	/**
	 * Tags passed to Serverconnector; serverResponse() compares response.getRequestType() with
	 * them to choose the branch that handles the reply.
	 */
	private int CONFIG_REQUEST = 101;
	private int COMMON_SETTINGS_REQUEST = 111;
	
	/**
	 * Sent as the productcode parameter of every config request, alongside the SDK version from
	 * AGNavSDKInfo.
	 */
	private static final String productCode = "AG_MAPSDK_ANDROID";
	
	private String serverAddress = "http://config.mapsdk.example/AppMetaDataServer/metaservice?"; 
	/**
	 * These stay empty until initialization() copies in the caller's values, and configRequset()
	 * sends them as request parameters.
	 */
	private String servicename = "";
	private String servicekey = "";
	private String code = "";
	private String platform = "DROID";
	@SuppressWarnings("unused")
	private String nsx = "YOUR_NSX_KEY";
	
	/**
	 * Created on the first getInstance() call and reused afterwards, so credentials, preferences
	 * and results persist between calls.
	 */
	private static AGAuthManager instance = null;
	
	/**
	 * Opened in initialization(); serverResponse() reads and writes the cached settings through
	 * it, so it must be set before a reply is handled.
	 */
	private SharedPreferences pref;
	
	private AGAuthManager(){}
	
	public static AGAuthManager getInstance(){
		if(instance == null){
			instance = new AGAuthManager();
		}
		return instance;
	}
	
	/**
	 * Outcome of the last reply handled; stays false, with the default message, until
	 * serverResponse() runs.
	 */
	private boolean authenticationSuccess = false;
	private String authenticationFailedMsg = "Your key is not valid";
	
	private Context context;
	
	/**
	 * Reported when the request fails and no fresh cached settings exist.
	 */
	private static String NO_INTERNET_AVAILABLE = "Example Map SDK could not connect to server. Please check your internet connection.";
	
	// receives the initialization result
	private InitializationStatusListener initalizationStatusListener;
	
	/**
	 * This method is used to initialize the Map SDK 
	 * @param activity, attached activity. 
	 * this activity must extend android.app.Activity
	 * @param isl, instance of the <code>com.obvedor.map.auth.InitializationStatusListener</code>
	 * @param servicename, this parameter is a mandatory call parameter and developer profile name. 
	 * developer has to pass this name in this parameter
	 * @param servicekey, this parameter is a mandatory call parameter and developer profile key. 
	 * developer has to pass this name in this parameter
	 * @param code, this parameter is a mandatory call parameter and developer profile code. 
	 * developer has to pass this name in this parameter
	 */
	public void initialization(Activity activity, InitializationStatusListener isl, String servicename, String servicekey, String code){
		// The listener is stored first so that failures reported while opening preferences below
		// can reach it.
		this.initalizationStatusListener = isl;
		
		// The singleton keeps the application context, which outlives the activity passed in;
		// downloadTrafficLegend() and session logging use it.
		this.context = activity.getApplicationContext();
		this.servicename= servicename;
		this.servicekey= servicekey;
		this.code = code;
		
		// Screen size goes into static NavigationManager fields before any network work starts.
		NavigationManager.WIDTH = activity.getWindowManager().getDefaultDisplay().getWidth();
		NavigationManager.HEIGHT = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		try{
			if(context != null){
				pref = context.getSharedPreferences(AuthConstants.PREF_FILE, Context.MODE_PRIVATE);
			}else{
				delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, "Context is null.");
			}
		}catch(Exception ex){
			delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, ex.getMessage());
		}
		
		// Sends the request whose reply is handled by serverResponse().
		configRequset(context);
	}
	
	
	
	
	
	/**
	 * to send the initialization status to developer
	 * @param status
	 * @param msg
	 */
	private void delegateInitializationStatus(int status, String msg){
		// The null check lets callers pass no listener; the result is then visible only through
		// the getters.
		if(initalizationStatusListener != null){
			initalizationStatusListener.initalizationStatus(status, msg);
		}
	}

	private void configRequset(Context context){		
		// The legend download starts first and does not depend on the config reply.
		downloadTrafficLegend();
		// Hashtable rejects null values, so servicename, servicekey and code must be non-null or
		// put() throws NullPointerException.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("operation", "get");
		params.put("servicename", servicename);
		params.put("servicekey", servicekey);
		params.put("code", code);
		params.put("platform", platform);
		params.put("productcode", productCode);
		params.put("productversion", AGNavSDKInfo.getMapSDKVersion());
		
		Serverconnector connector = new Serverconnector(this, context, serverAddress, params, CONFIG_REQUEST, 0);
		connector.start();
	}
	
	
	private void downloadTrafficLegend(){
		// Screens with density above 1 get the larger legend: density 1.5 selects
		// TrafficLegend_480x160.png and density 1.0 selects TrafficLegend_240x80.png. The base URL
		// is read from CommonSettings before the config request is even sent.
		float  density = context.getResources().getDisplayMetrics().density;
		String legendURL = null;
		
		if (density > 1){
			legendURL = CommonSettings.getInstance().getTrafficLegendURL() + "TrafficLegend_480x160.png";
		}else{
			legendURL = CommonSettings.getInstance().getTrafficLegendURL() + "TrafficLegend_240x80.png";
		}
		
		final String legendURLFinal = legendURL;
		// The download runs on its own thread and writes the decoded bitmap to the static
		// TrafficImageUtil.trafficLegendImage. An exception while opening the stream is swallowed
		// and leaves that field unchanged.
		Thread trafficLegendThread = new Thread(new Runnable() {
			public void run() {
				InputStream io = null;
				try{
					io = new URL(legendURLFinal).openStream();
					TrafficImageUtil.trafficLegendImage = BitmapFactory.decodeStream(io);
					if(io != null) {
						io.close();
						io = null;
					}
				}catch(Exception e){
					if(io != null) {
						io = null;
					}
				}
			}
		});
		
		trafficLegendThread.start();
	}
	
	@Override
	public void serverResponse(Response response) {
		// Config replies: a true status means data came back; false means the request failed, so
		// only the cache can be used.
		if(response.getRequestType() == CONFIG_REQUEST){
			if(response.getStatus()){
				try{
					JSONObject jsonObj = new JSONObject((String)response.getData());
					int status = jsonObj.getInt(JsonKey.status);
					// A status of 0 means the server accepted the credentials.
					if(status == 0){
						
						// The raw reply and the current time in milliseconds become the cache for
						// later fallbacks. The time is stored as a decimal string for valid() to
						// parse.
						SharedPreferences.Editor editor = pref.edit();
						editor.putString(AuthConstants.COMMON_SETTINGS, (String)response.getData());
						editor.putString(AuthConstants.LAST_UPDATE, String.valueOf(Calendar.getInstance().getTimeInMillis()));
						editor.commit();
						
						// Parsing happens after the cache is written, so a reply that fails to
						// parse is still cached before the catch below reports failure.
						DefaultSettings.getInstance().parseDefaultSettings((String)response.getData());
						
						// The listener is notified before authenticationSuccess is set, so
						// isAuthenticationSuccess() called inside the callback still returns the
						// earlier value.
						delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
						authenticationSuccess = true;
					
						GeolyticManager.getInstance().logAppSession(context);
					}else{
						// Rejected credentials still succeed if the cached settings are fresh
						// enough. Otherwise the server's Error text becomes the failure message,
						// and a missing Error key throws into the catch below.
						String data = pref.getString(AuthConstants.COMMON_SETTINGS, "");
						String last_update = pref.getString(AuthConstants.LAST_UPDATE, "0");
						
						if(valid(last_update)){
							DefaultSettings.getInstance().parseDefaultSettings(data);
							delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
							authenticationSuccess = true;
							GeolyticManager.getInstance().logAppSession(context);
						}else{
							Logger.consolePrint("get status false found.");
							authenticationFailedMsg = jsonObj.getString(JsonKey.Error);
							authenticationSuccess = false;
							delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
						}
					}
				}catch (Exception e) {
					Logger.consolePrintStackTrace(e);
					authenticationFailedMsg = e.getMessage();
					authenticationSuccess = false;
					delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
				}
			}else{
				// With no reply the code falls back to the cache; the defaults are an empty
				// settings string and the timestamp "0", which valid() rejects.
				String data = pref.getString(AuthConstants.COMMON_SETTINGS, "");
				String last_update = pref.getString(AuthConstants.LAST_UPDATE, "0");
				
				if(valid(last_update)){
					try{
						DefaultSettings.getInstance().parseDefaultSettings(data);
						delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
						authenticationSuccess = true;
						GeolyticManager.getInstance().logAppSession(context);
					}catch(JSONException e){
						authenticationFailedMsg = "Common Settings Error: " + e.getMessage();
						authenticationSuccess = false;
						delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
					}
				}else{
					Logger.consolePrint("get status false found.");
					authenticationFailedMsg = NO_INTERNET_AVAILABLE;
					authenticationSuccess = false;
					delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
				}
			}
		}else if(response.getRequestType() == COMMON_SETTINGS_REQUEST){
			if(response.getStatus()){
				try{
					JSONObject jsonObj = new JSONObject((String)response.getData());
					if(jsonObj.has(JsonKey.Error)){
						
						String data = pref.getString(AuthConstants.COMMON_SETTINGS, "");
						String last_update = pref.getString(AuthConstants.LAST_UPDATE, "0");
						
						if(valid(last_update)){
							DefaultSettings.getInstance().parseDefaultSettings(data);
							delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
							authenticationSuccess = true;
							GeolyticManager.getInstance().logAppSession(context);
						}else{
							Logger.consolePrint("get status false found.");
							authenticationFailedMsg = jsonObj.getString(JsonKey.Error);
							authenticationSuccess = false;
							delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
						}
					}
					
					// Caches the raw reply with a fresh timestamp, parses it and reports success.
					SharedPreferences.Editor editor = pref.edit();
					editor.putString(AuthConstants.COMMON_SETTINGS, (String)response.getData());
					editor.putString(AuthConstants.LAST_UPDATE, String.valueOf(Calendar.getInstance().getTimeInMillis()));
										editor.commit();
					
					DefaultSettings.getInstance().parseDefaultSettings((String)response.getData());
					
					delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
					
					authenticationSuccess = true;
					GeolyticManager.getInstance().logAppSession(context);
				}catch(Exception e){
					Logger.consolePrint("get status false found.");
					authenticationFailedMsg = "Common Settings Error: " + e.getMessage();
					authenticationSuccess = false;
					delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
				}
			}else{
				
				// Same cache fallback as for a failed config request above.
				String data = pref.getString(AuthConstants.COMMON_SETTINGS, "");
				String last_update = pref.getString(AuthConstants.LAST_UPDATE, "0");
				
				if(valid(last_update)){
					try{
						DefaultSettings.getInstance().parseDefaultSettings(data);
						delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_SUCCESS, "Success");
						authenticationSuccess = true;
						GeolyticManager.getInstance().logAppSession(context);
					}catch(JSONException e){
						Logger.consolePrint("get status false found.");
						authenticationFailedMsg = "Common Settings Error: " + e.getMessage();
						authenticationSuccess = false;
						delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
					}
				}else{
					Logger.consolePrint("get status false found.");
					authenticationFailedMsg = NO_INTERNET_AVAILABLE;
					authenticationSuccess = false;
					delegateInitializationStatus(InitializationStatusListener.INITIALIZATION_FAILED, authenticationFailedMsg);
				}
			}
		}
	}
	
	/**
	 * Compares the cache age with MAX_ALLOWED_PREVIOUS_UPDATE_TIME_FOR_COMMON_SETTINGS. Example:
	 * stored 1000000000000 with now 1000100000000 gives 100000000, within 259200000, so true. The
	 * default "0" gives the whole current epoch time, so false. A stored time later than now gives
	 * a negative difference and counts as valid, and a non-numeric string throws
	 * NumberFormatException.
	 */
	private boolean valid(String lastUpdate){
		long currentTimeInMilliSecond = Calendar.getInstance().getTimeInMillis();
		
		long previousUpdateTimeInMilliSecond = Long.parseLong(lastUpdate);
		
		if(currentTimeInMilliSecond - previousUpdateTimeInMilliSecond <= AuthConstants.MAX_ALLOWED_PREVIOUS_UPDATE_TIME_FOR_COMMON_SETTINGS){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * this method return the initialization failed 
	 * error message 
	 * @return, error message in String object. 
	 */
	public String getAuthenticatinFailedMsg(){
		// Keeps the default text until a failure replaces it; later successes do not reset it.
		return authenticationFailedMsg;
	}
	
	/**
	 * This method returns the initialization status. 
	 * @return true, it the initialization is success
	 * else false 
	 */
	public boolean isAuthenticationSuccess(){
		return authenticationSuccess;
	}
}
