package com.obvedor.common.settings;

import android.os.Environment;

import com.obvedor.map.GeoLocation;

/**
 * Build-wide defaults. The mutable statics seed CommonSettings only when its instance is first
 * built, so change them before the first CommonSettings.getInstance() call.
 */
public class Config {
	
	// To Enable Or Disable Cluster 
	
	private static boolean CLUSTER_ENABLE = true;
	
	/** Ths Flag used to Built & Remove if any Business Logic Code*/
	public static final boolean ENABLE_MARKET_BUILD = false;
	
	/** This flag for enabling marbill pop up on the Map*/
	public static final boolean ISMARBIL_ON_MAP= false;
	
	/** Ths Flag used to search And log book Activity which is not reuired by market user */
	public static final boolean SEARCH_LOG_BOOK= false;
	
	/**
	 * static final boolean flags are compile-time constants copied into the classes that read
	 * them, so flipping one needs those classes rebuilt too.
	 */
	public static final boolean ENABLE_BD_SERVER = false;
	
	/**
	 * Service Call Back Status
	 */
	public static final int SERVICE_CALLBACK_OK=9000;
	/**
	 * Callback status codes; receivers compare against these exact values, so keep the two
	 * distinct.
	 */
	public static final int SERVICE_CALLBACK_ERROR=99999;
	public static final String SERVICE_START= "SERVICE_START";
	
	/*** Constant RECEIVER 'TAG' to Return Result By Intent*/
	public static final String SERVICE_RECEIVER	= "SERVICE_RECEIVER";
	
	/** Service Type To Start Search Log Book */
	public static final String SERVICE_TYPE_SEARCH_LOG_BOOK="SERVICE_TYPE_START_SEARCH_LOG_BOOK";	
	
	/** Service Type To Start Marbil With Traffic */
	public static final String SERVICE_TYPE_MARBIL_ADVERT_WITH_TRAFFIC="SERVICE_TYPE_MARBIL_ADVERT_WITH_TRAFFIC";
	
	/** Service Type To Start Marbil With Out Traffic */
	public static final String SERVICE_TYPE_MARBIL_ADVERT_WITH_OUT_TRAFFIC="SERVICE_TYPE_MARBIL_ADVERT_WITH_OUT_TRAFFIC";
	
	public static final String SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_TRAFFIC="SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_TRAFFIC";

	public static final String SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_OUT_TRAFFIC="SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_OUT_TRAFFIC";
	
	public static final String SERVICE_TYPE_STOP_SEARCH_LOG_WRITING="SERVICE_TYPE_STOP_SEARCH_LOG_WRITING";
	
	/** Last Gps Data Saved Location */
	public static final String GPS_LAST_DATA_SAVED_LOCATION	= Environment.getExternalStorageDirectory().toString() +"/mapsdk/";
	
	/** Last Gps Data Saved File Name */
	public static final String GPS_LAST_DATA_SAVED_FILE_NAME	= "gpsdata.txt";
	
	/** Gps Routing List Directory*/
	public static final String GPS_ROUTING_LIST_DIRECTORY	= "MapSdk";
	
	/** Gps Routing List File Name */
	public static final String GPS_ROUTING_LIST_FILE_NAME = "RoutHistory.txt";
	
	/** Numbes of Gps Rout to be Keep */
	public static final int NUMBER_OF_GPS_ROUTING_LIST = 10;
	
	/** Minimum distance to be covered before a new position is recorded */
	public static final double MINIMUM_DISTANCE_COVER = 30;
	
	/*** GPS Timeout Interval */
	public static final int GPS_TIMEOUT_INTERVAL = 60000;
	
	/** Default Map server Url */
	public static String MapServerUrl = "http://ms1.mapvendor.example/mapserver/im.aspx";
	
	public static String routingLayer = "AG_STREETS";
	/**
	 * Two values separated by "|".
	 */
	public static String routingParam = "LENGTH|TRAVELTIME";
	
	public static GeoLocation defaultLoc = new GeoLocation(24.73,-28.435);
	public static int zoomLevel = 5;
	
	public static String imageryUrl = "http://mt1.mapvendor.example/getTile/";
	
	/**
	 * Both lists hold four comma-separated entries; keep their order and counts in step when
	 * editing either.
	 */
	public static String DMSLayer = "AG_PROVINCES,AG_STREETS,AG_TOWNS_CENTROID,AG_SUBURBS_CENTROID";
	public static String DMSStyle = "Polygon_SCHEME,Polyline_SCHEME,Point_SCHEME,Point_SCHEME";
	
	public static String ClientCode = "MobileMaps";
	public static String MapKey = "YOUR_MAP_KEY";
	public static String NavThemeName="NavThemeName";
	public static String navigationSettings = "";
	public static String naviStyleSettings = "";
	public static String navPOILayer="AG_NAVIGATION_POINTS";
	
	public static String GeolyticsServerUrl = "http://203.0.113.26:8080/GeolyticServer/";
	
	public static String diagnosticReportEmail = "";
	public static String uploadNetworkQuality = "";
	
	public static String CellIDServerURL	= "http://maps.mapvendor.example/CellID/";
	public static String CellIDKey  = "YOUR_CELLID_KEY";
	  
	public static String TileMapServer="http://mt1.mapvendor.example/getTile/";
	public static String StaticMapServerUrl = "http://ms0.mapvendor.example/staticmap/StaticMap.aspx";
	
	public static int GPS_DATA_UPLOAD_INTERVAL = 30;
	public static int NEtWORK_DATA_UPLOAD_INTERVAL = 30;

	/******* Traffic Service UPDATE INTERVAL *******/
	public static final int TRAFFIC_UPDATE_INTERVAL	= 5;
	
	/******** URL FOR TRAFFIC AND TRAFFIC TILE *******/
	public static final String TrafficServerUrl = "http://clientmaps.mapvendor.example/mapserver/im.aspx";
	public static final String TrafficTileServerUrl = "http://mt0.mapvendor.example/t/getTile?";
	
	public static int commandMergingThreshold=300;
	public static int recalculating = 30;
	
	// URL to get theme layers
	public static final String LAYER_URL = "http://maps.mapvendor.example/MobileMaps/ashx/GetLayers.ashx?";
	
	public static String BD_MAP_URL = "http://203.0.113.5/tileserver/getTile.ashx?";
	/**
	 * Ends with "?" so callers append the query directly; MapServerUrl instead gets "?" added by
	 * CommonSettings.getMapServerURL().
	 */
	public static final String BD_MAP_SERVER = "http://203.0.113.2/mapserver/im.aspx?";
	
	
	// Mobile Maps Ashx Server
	public static String MobileMapsServer = "http://maps.mapvendor.example/mobilemaps/ashx/";
	
	public static int MarbilTimeout = 3000;

	/** Advert service address; each advert request adds its own query to it */
	public static String MarbilServiceUrl = "http://service.marbil.co.za/services/adrequest.ashx?";

	/*** Recalculation interval */
	public static final int RECALCULATE_INTERVAL = 5;
	
	public static final int DESTINATION_REACHED_BUFFER = 30;
	
	public static final int InDestDectBuffer =50;
	public static final int OutDestDectBuffer =100;
	
	public static final int TimeToInDestBuffer =30;
	
	/**
	 * Read live on every call, unlike the fields CommonSettings copies once, so setClusterEnable()
	 * affects later checks immediately.
	 */
	public static boolean isClusterEnable(){
		return CLUSTER_ENABLE;
	}
	
	public static void setClusterEnable(boolean isEnable){
		CLUSTER_ENABLE = isEnable; 
	}
}
