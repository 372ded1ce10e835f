/*
 * Keeps one shared, mutable set of map, routing, tile, traffic, upload and
 * navigation-recalculation settings, reached through getInstance(). Most fields copy the static
 * defaults in Config when the single instance is built, so Config changes made after that point do
 * not reach it. Every setter replaces its field without any check, and every getter returns the
 * stored value, so changes are seen at once by every caller of getInstance(). The constructor
 * fixes the tile size at 256 by 256, the zoom range at 0 to 20 and empty command collections. The
 * downloaded-data counter is static, so it is shared and works without an instance.
 */
package com.obvedor.common.settings;

import com.obvedor.map.GeoLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CommonSettings {
	
	/**
	 * Stored without a query separator; getMapServerURL appends "?", so a base that already ends
	 * in "?" comes back with two.
	 */
	private String MapServerUrl = Config.MapServerUrl;
	
	private String routingLayer=Config.routingLayer;
	private String routingParam=Config.routingParam;
	private GeoLocation defaultLoc=Config.defaultLoc;
	private int zoomLevel=Config.zoomLevel;
	
	private String imageryUrl=Config.imageryUrl;
	
	private String DMSLayer=Config.DMSLayer;
	private String DMSStyle=Config.DMSStyle;
	private String ClientCode=Config.ClientCode;
	private String MapKey=Config.MapKey;
	private String NavThemeName=Config.NavThemeName;
	
	/**
	 * Written only by the constructor, as 256; with no setter in this class, getTileWidth and
	 * getTileHeight return 256.
	 */
	private int tileWidth ;
	private int tileHeight ;
	/**
	 * Running byte count for the whole process, starting at 0; it only grows, through
	 * setDataUsage.
	 */
	private static long DOWNLOADED_DATA=0;
	public static final int TILE_CACHE_LIMIT=100;
	/**
	 * Provides possible tile sizes for different use cases.
	 */
	public enum TileSize  {
		TILE_128x128,
		TILE_256x256
	}
	
	
	private String navPOILayer=Config.navPOILayer;
	
	private String GeolyticsServerUrl=Config.GeolyticsServerUrl;
	private String CellIDServerURL=Config.CellIDServerURL;
	private String CellIDKey=Config.CellIDKey;
	
	private String TileMapServer=Config.TileMapServer;
	
	private String StaticMapServerUrl=Config.StaticMapServerUrl;
	
	private int gpsDataUploadInterval=Config.GPS_DATA_UPLOAD_INTERVAL;
	private int ntwkDataUploadInterval=Config.NEtWORK_DATA_UPLOAD_INTERVAL;
	
	/**
	 * Both command collections are created empty by the constructor, so they are non-null until a
	 * setter replaces them.
	 */
	private Vector<Integer> commandRange;
	private List<Vector<Integer>> commandDistance;
	
	/**
	 * Read from Config once, at construction (300 and 30 with the Config values shown).
	 */
	private int commandMergingThreshold=Config.commandMergingThreshold;
	private int recalculating=Config.recalculating;
	
	/**
	 * False until setIsExpired is called.
	 */
	private boolean isExpired;
	private boolean isDebugEnabled=false;
	private boolean isUploadGeolytics=true;
	
	private boolean isSettelite=false;
	private int maxZoomLevel;
	private int minZoomLevel ;
	
	/**
	 * 0.0 until setNetworkQualityFrequency is called.
	 */
	private double networkQualityFrequency;
	
	/**
	 * Null until setVersionNo is called; no default comes from Config.
	 */
	private String versionNo;
	
	/**
	 * Stays null until the first getInstance call and then holds that one object for the rest of
	 * the process.
	 */
	private static CommonSettings instance=null;
	
	/**
	 * These four start as empty strings set here, not from Config's same-named fields.
	 */
	private String navigationSettings="";
	private String naviStyleSettings="";
	private String diagnosticReportEmail="";
	private String uploadNetworkQuality="";
	
	// Marbil Server Url
	private String MobileMapsServer = Config.MobileMapsServer;
	
	/**
	 * Default is 3000, read from Config at construction.
	 */
	private int MarbilTimeout = Config.MarbilTimeout;
	
	/******Trafic Object ********/
	private int TrafficUpdateInterval=5;
	/**
	 * Stored without "?"; getTrafficServerUrl appends it, whereas the tile URL below is returned
	 * unchanged and so keeps its own trailing "?".
	 */
	private String TrafficServerUrl = "http://clientmaps.mapvendor.example/mapserver/im.aspx";
	private String TrafficTileServerUrl = "http://mt0.mapvendor.example/t/getTile?";
	/**************/
	
	// To check whether it is plus or lite
	private boolean isPlusNavigator = true;
	
	/************** Recalculate settings ****************************/
	private int RecalculateIntBelow_10KM = 15; 
	/**
	 * The recalculation intervals and destination buffers are plain defaults written here, not
	 * read from Config.
	 */
	private int recalculateInt_10KM_TO_30KM = 10; 
	private int recalculateIntGreater_30KM = 5; 
	private int destinationReachedBuffer = 30; 
	private int inDestBuffer = 50; 
	private int outDestBuffer = 100; 
	private int timeToDestBuffer = 30;
	
	
	/************** Traffic Legend URL ***********/
	private String TrafficLegendURL = "http://fleet.mapvendor.example/images/TrafficLegend";
	
	/**
	 * Off unless setEnableLog(true) is called.
	 */
	private boolean enableLog = false;
	
	private int GPSLogFrequency = 2; 
	
	/**
	 * setGPSLogFrequency
	 * @param value
	 */
	public void setGPSLogFrequency(int value){
		this.GPSLogFrequency = value;
	}
	
	/**
	 * getGPSLogFreqency
	 * return int
	 */
	public int getGPSLogFrequency(){
		return this.GPSLogFrequency;
	}
	
	/***
	 * To Get MapServerUrl
	 * @return
	 */
	public String getMapServerURL(){
		// Appends "?" on every call, so callers can add query parameters directly; for a base of
		// ".../im.aspx" this returns ".../im.aspx?".
		return MapServerUrl + "?";
	}
	
	/***
	 * To SetMapServerUrl
	 */
	public void SetMapServerURL(String MapServerUrl){
		// Pass the base address without "?", because the getter adds one.
		this.MapServerUrl = MapServerUrl;
	}
	
	/**
	 * Private, so the only way to get an instance is getInstance. The fixed values set here cannot
	 * be changed later for tile size, and the zoom limits can be changed only through their
	 * setters.
	 */
	private CommonSettings(){
		commandRange=new Vector<Integer>();
		commandDistance=new ArrayList<Vector<Integer>>();
		
		tileWidth=256;
		tileHeight=256;
		
		maxZoomLevel=20;
		minZoomLevel=0;
	}

	/**
	 * Gets the common settings and creates a new instance if it does not exist.
	 * @return common settings
	 */
	public static CommonSettings getInstance() {
		
		// The first call creates the instance; later calls return that same object, so settings
		// written by one caller are read by all others.
		if (instance==null){
			instance=new CommonSettings();
		}
		return instance;
	}
	
	
	public Vector<Integer> getCommandRange() {
		// Returns the stored Vector itself, so changes the caller makes to it also change these
		// settings.
		return commandRange;
	}

	public void setCommandRange(Vector<Integer> commandRange) {
		// Replaces the reference without copying; a null argument is kept and then returned by the
		// getter.
		this.commandRange = commandRange;
	}

	public List<Vector<Integer>> getCommandDistance() {
		// Returns the live list; adding or removing entries alters the stored settings.
		return commandDistance;
	}

	public void setCommandDistance(List<Vector<Integer>> commandDistance) {
		// Stores the caller's list as it is; later changes by the caller show up here.
		this.commandDistance = commandDistance;
	}

	public int getCommandMergingThreshold() {
		return commandMergingThreshold;
	}

	public void setCommandMergingThreshold(int commandMergingThreshold) {
		this.commandMergingThreshold = commandMergingThreshold;
	}

	public int getRecalculating() {
		return recalculating;
	}

	public void setRecalculating(int recalculating) {
		this.recalculating = recalculating;
	}
	
	/**
	 * To set marbil server url
	 * 
	 * @param url
	 */
	public void setMobileMapsServerUrl(String url){
		this.MobileMapsServer = url;
	}
	
	/**
	 * To Get MobileMaps server url
	 */
	public String getMobileMapsServerUrl(){
		return this.MobileMapsServer;
	}
	
	/**
	 * To set MArbil time out
	 * @param timeOut
	 */
	public void setMarbilTimeout(int timeOut){
		this.MarbilTimeout = timeOut;
	}
	
	/**
	 * To get Marbil time out
	 * @return
	 */
	public int getMarbilTimeout(){
		return this.MarbilTimeout;
	}
	
	/**
	 * Set Navigation Settings
	 */
	public void setNavigationSettings(String navSettings){
		this.navigationSettings = navSettings; 
	}
	
	/**
	 * Get Navigation setings
	 * @return
	 */
	public String getNavigationSettings(){
		return this.navigationSettings ;
	}
	
	/**
	 * Set Navigation Styles Settings
	 */
	public void setNaviStyleSettings(String navStyles){
		this.naviStyleSettings = navStyles; 
	}
	
	/**
	 * Get Navigation styles setings
	 * @return
	 */
	public String getNaviStyleSettings(){
		return this.naviStyleSettings ;
	}
	
	/**
	 * Set Navigation POI Layer
	 */
	public void setNavPOILayer(String POILayer){
		this.navPOILayer = POILayer; 
	}
	
	/**
	 * Get POIL Layer
	 * @return
	 */
	public String getNavPOILayer(){
		return this.navPOILayer ;
	}
	
	
	/**
	 * Set Geolytics server url
	 */
	public void setGeolyticsServerUrl(String geolyticsServerUrl){
		this.GeolyticsServerUrl = geolyticsServerUrl ;
	}
	
	public String getGeolyticsServerUrl(){
		return this.GeolyticsServerUrl ;
	}
	
	/**
	 * Set Diagnostic report email
	 */
	public void setDiagnosticReportEmail(String email){
		this.diagnosticReportEmail = email ;
	}

	public String getDiagnosticReportEmail(){
		return this.diagnosticReportEmail ;
	}
	
	/**
	 * Upload networkQuality data switch
	 */
	public void setUploadNetworkQuality(String ntQuality){
		this.uploadNetworkQuality = ntQuality ;
	}

	public String getUploadNetworkQuality(){
		return this.uploadNetworkQuality ;
	}
	
	/**
	 * Set CellID server url
	 */
	public void setCellIDServerURL(String url){
		this.CellIDServerURL = url ;
	}
	
	public String getCellIDServerURL(){
		return this.CellIDServerURL ;
	}
	
	public void setIsExpired(boolean exp){
		this.isExpired = exp;
	}
	
	/**
	 * False by default, since the field has no initializer.
	 */
	public boolean getIsExpired (){
		return this.isExpired ;
	}
	
	public void setIsUploadGeolytics(boolean isUpload){
		this.isUploadGeolytics = isUpload;
	}
	
	public boolean getIsUploadGeolytics (){
		// True unless set otherwise, because of the field initializer.
		return this.isUploadGeolytics ;
	}
	
	public void setNetworkQualityFrequency(double freq){
		this.networkQualityFrequency = freq ;
	}
	
	public double getNetworkQualityFrequency (){
		return this.networkQualityFrequency ;
	}
	
	public String getTileMapServerUrl(){
		return TileMapServer;
	}
	
	public void setTileMapServerUrl(String url){
		this.TileMapServer = url;
	}
	
	public String getStaticMapServerUrl(){
		return StaticMapServerUrl;
	}
	
	public void setStaticMapServerUrl(String url){
		this.StaticMapServerUrl = url;
	}

	public String getRoutingLayer() {
		return routingLayer;
	}

	public void setRoutingLayer(String layer) {
		this.routingLayer = layer;
	}

	public String getRoutingParam() {
		return routingParam;
	}

	public void setRoutingParam(String param) {
		this.routingParam = param;
	}
	
	public int getGPS_DATA_UPLOAD_INTERVAL() {
		return gpsDataUploadInterval;
	}

	public void setGPS_DATA_UPLOAD_INTERVAL(int gPSDATAUPLOADINTERVAL) {
		// Stores the value in gpsDataUploadInterval, whose default came from Config's constant of
		// the same name.
		gpsDataUploadInterval = gPSDATAUPLOADINTERVAL;
	}
	
	public int getNEtWORK_DATA_UPLOAD_INTERVAL() {
		return ntwkDataUploadInterval;
	}

	public void setNEtWORK_DATA_UPLOAD_INTERVAL(int nEtWORKDATAUPLOADINTERVAL) {
		ntwkDataUploadInterval = nEtWORKDATAUPLOADINTERVAL;
	}

	public GeoLocation getDefaultLocation() {
		// Until replaced, this is the same GeoLocation object as Config.defaultLoc, so mutating it
		// also mutates Config's default.
		return defaultLoc;
	}

	public void setDefaultLocation(GeoLocation loc) {
		this.defaultLoc = loc;
	}
	
	public int getDefaultZoomLevel() {
		return zoomLevel;
	}

	/**
	 * No range check is made; nothing ties this value to the min and max zoom levels.
	 */
	public void setDefaultZoomLevel(int level) {
		this.zoomLevel = level;
	}
	
	public boolean getIsSettelite() {
		return isSettelite;
	}

	public void setIsSettelite(boolean isSet) {
		this.isSettelite = isSet;
	}
	

	public String getImageryURL() {
		return imageryUrl;
	}

	public void setImageryURL(String url) {
		this.imageryUrl = url;
	}
	
	public String getDMSLayer() {
		return DMSLayer;
	}

	public void setDMSLayer(String layer) {
		this.DMSLayer = layer;
	}
	
	public String getDMSStyle() {
		return DMSStyle;
	}

	public void setDMSStyle(String style) {
		this.DMSStyle = style;
	}
	
	public String getClientCode() {
		return ClientCode;
	}

	public void setClientCode(String code) {
		this.ClientCode = code;
	}
	
	public String getMapKey() {
		return MapKey;
	}

	public void setMapKey(String key) {
		this.MapKey = key;
	}
	
	public String getNavThemeName() {
		return NavThemeName;
	}

	public void setNavThemeName(String name) {
		this.NavThemeName = name;
	}
	
	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}
	
	public String getVersionNo() {
		return versionNo;
	}
	
	public String getCellIDKey() {
		return CellIDKey;
	}

	public void setCellIDKey(String cellIDKey) {
		CellIDKey = cellIDKey;
	}
	
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	public void setMaxZoomLevel(int maxZoomLevel) {
		// No check keeps the maximum at or above minZoomLevel; the constructor default is 20.
		this.maxZoomLevel = maxZoomLevel;
	}
	
	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	public void setMinZoomLevel(int minZoomLevel) {
		// The constructor default is 0, and no check against maxZoomLevel is made.
		this.minZoomLevel = minZoomLevel;
	}
	
	public boolean isDebugEnabled() {
		return isDebugEnabled;
	}

	public void setDebugEnabled(boolean isDebugEnabled) {
		this.isDebugEnabled = isDebugEnabled;
	}
	
	/** Getter for download data usage */
	public static long getDataUsage(){
		// Static, so it reads the process-wide total without needing getInstance.
		return CommonSettings.DOWNLOADED_DATA;
	}
	
	/** Setter for adding donloaded data to usage */
	public static void setDataUsage(long size){
		// Adds to the total rather than replacing it; calls with 1024 and then 2048 leave
		// getDataUsage at 3072.
		DOWNLOADED_DATA+=size;
	}
	
	public int getTileWidth(){
		// Returns 256, because only the constructor writes tileWidth.
		return this.tileWidth;
	}
	
	public int getTileHeight(){
		return this.tileHeight;
	}
	
	public int getTrafficUpdateInterval() {
		// Default is 5, set by the field initializer rather than by Config.
		return TrafficUpdateInterval;
	}

	public void setTrafficUpdateInterval(int trafficUpdateInterval) {
		TrafficUpdateInterval = trafficUpdateInterval;
	}
	

	/***
	 * To Get TrafficServerUrl
	 * @return
	 */
	public String getTrafficServerUrl(){
		// Appends "?" like getMapServerURL; a stored base of ".../im.aspx" comes back as
		// ".../im.aspx?".
		return TrafficServerUrl + "?";
	}
	
	/***
	 * To SetTrafficServerUrl
	 */
	public void setTrafficServerUrl(String TrafficServerUrl){
		this.TrafficServerUrl = TrafficServerUrl;
	}
	
	/***
	 * To Get Traffic Tile ServerUrl
	 * @return
	 */
	public String getTrafficTileServerUrl(){
		// Returned exactly as stored, with no separator added.
		return TrafficTileServerUrl ;
	}
	
	/***
	 * To Set Traffic Tile ServerUrl
	 */
	public void setTrafficTileServerUrl(String TrafficTileServerUrl){
		this.TrafficTileServerUrl = TrafficTileServerUrl;
	}
	
	public boolean isPlusNavigator() {
		// The field initializer sets this to true.
		return isPlusNavigator;
	}

	protected void setPlusNavigator(boolean isPlusNavigator) {
		this.isPlusNavigator = true;
	}
	
	public int getRecalculateInt_10KM_TO_30KM() {
		return recalculateInt_10KM_TO_30KM;
	}

	public void setRecalculateInt_10KM_TO_30KM(int recalculateInt_10KM_TO_30KM) {
		this.recalculateInt_10KM_TO_30KM = recalculateInt_10KM_TO_30KM;
	}
	
	public int getRecalculateIntGreater_30KM() {
		return recalculateIntGreater_30KM;
	}

	public void setRecalculateIntGreater_30KM(int recalculateIntGreater_30KM) {
		this.recalculateIntGreater_30KM = recalculateIntGreater_30KM;
	}
	
	public int getDestinationReachedBuffer() {
		return destinationReachedBuffer;
	}

	public void setDestinationReachedBuffer(int destinationReachedBuffer) {
		this.destinationReachedBuffer = destinationReachedBuffer;
	}
	
	public int getInDestBuffer() {
		return inDestBuffer;
	}

	public void setInDestBuffer(int inDestBuffer) {
		this.inDestBuffer = inDestBuffer;
	}
	
	public int getOutDestBuffer() {
		return outDestBuffer;
	}

	public void setOutDestBuffer(int outDestBuffer) {
		this.outDestBuffer = outDestBuffer;
	}
	
	public int getRecalculateIntBelow_10KM() {
		return RecalculateIntBelow_10KM;
	}

	public void setRecalculateIntBelow_10KM(int recalculateIntBelow_10KM) {
		// Assigns the field spelled with a capital R, which the getter above reads.
		RecalculateIntBelow_10KM = recalculateIntBelow_10KM;
	}
	
	public int getTimeToDestBuffer() {
		return timeToDestBuffer;
	}

	public void setTimeToDestBuffer(int timeToDestBuffer) {
		this.timeToDestBuffer = timeToDestBuffer;
	}
	
	
	
	public boolean isEnableLog() {
		// Read-only view of the flag set by setEnableLog; the default is false.
		return enableLog;
	}

	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	/**
	 * Set Traffic legend url
	 * @param TrafficLegendURL
	 */
	public void setTrafficLegendURL(String TrafficLegendURL){
		this.TrafficLegendURL = TrafficLegendURL; 
	}
	
	/**
	 * Get Traffic legend url
	 * @return
	 */
	public String getTrafficLegendURL(){
		// Returned as stored; unlike the map and traffic server URLs, no "?" is appended.
		return this.TrafficLegendURL; 
	}


}
