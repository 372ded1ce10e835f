/*
 * String constants naming the JSON fields read from server replies: general reply fields, map
 * server settings, analytics settings and address fields.
 */
package com.obvedor.map.data;

/**
 * Constants for Json keys (To parse server responses)
 * 
 */
public class JsonKey {
	public final static String body = "body";
	public final static String data = "data";
	public final static String value = "value";
	public final static String name = "name";
	
	/**
	 * AGAuthManager treats a status of 0 in the config reply as acceptance.
	 */
	public final static String status = "status";
	public final static String message = "message";
	/**
	 * Capitalised, unlike most keys here. AGAuthManager reads the failure text from it, and in
	 * settings replies its presence alone marks a rejection.
	 */
	public final static String Error = "Error";
	public final static String feature = "feature";
	
	public final static String mapServerUrl = "MapServerUrl";
	public final static String routingLayerName = "RoutingLayerName";
	public final static String routeParam = "RouteParam";
	public final static String tileServerURL = "TileServerURL";
	public final static String defaultLocation = "DefaultLocation";
	public final static String zoomLevel = "ZoomLevel";
	
	public final static String geolyticsServerUrl = "GeolyticsServerUrl";
	public final static String uploadGeolytics = "UploadGeolytics";
	public final static String diagnosticReportEmail = "DiagnosticReportEmail";
	public final static String staticMapServerURL = "StaticMapServerURL";
	
	public final static String mobileMapsServer  ="MobileMapsServer";
	public final static String updateDate  ="UpdateDate";

	/**
	 * The constant's name differs from the key it holds, Description.
	 */
	public final static String AddressDescription  ="Description";
	public final static String ReverseGeocode  ="ReverseGeocode";
}
