/*
 * Holds JSON key strings as public static final constants, so code that reads or writes payloads
 * shares one spelling rather than repeating literals. Being compile-time constants, the values are
 * inlined into every class that uses them, so changing one requires recompiling those callers.
 * Most values equal their field names, but several differ in case or wording, and it is the value,
 * not the field name, that appears in the JSON.
 */
package com.obvedor.navigator.data;

/**
 * Content all the JSON data keys.
 */
public class JSONKey {    
	
    /**
     * These three values are lower-case. JSON object keys match case-sensitively, so "Value" would
     * be a different key.
     */
    public static final String body                 = "body";
    public static final String data 		        = "data";
    public static final String value 		        = "value";
    
    /**
     * Each value here keeps its mixed case exactly as written, and it must match the payload's
     * spelling character for character.
     */
    public static final String DMSUrl               = "DMSUrl";
    public static final String RoutingLayerName     = "RoutingLayerName";
    public static final String RouteParam           = "RouteParam";
    public static final String DefaultLocation      = "DefaultLocation";
    public static final String ZoomLevel            = "ZoomLevel";
    public static final String ImageryUrl           = "ImageryUrl";
    /**
     * NavigationSettings ("NavigationSettings") and NavigationSetting ("navigationSetting") are
     * distinct keys that differ in case and in the trailing "s".
     */
    public static final String NavigationSettings   = "NavigationSettings";
    public static final String NaviStyleSettings    = "NaviStyleSettings";
    public static final String IsExpired            = "IsExpired";   
    public static final String NavPOILayer          = "NavPOILayer";
    public static final String GeolyticsServerUrl   = "GeolyticsServerUrl";
    public static final String UploadGeolytics      = "UploadGeolytics";
    public static final String DiagnosticReportEmail= "DiagnosticReportEmail";
    public static final String UploadNetworkQuality = "UploadNetworkQuality";
    public static final String NetworkQualityFrequency  = "NetworkQualityFrequency";
    public static final String MarbilAdvertDuration     = "MarbilAdvertDuration";
	public static final String CellIDServer             = "CellIDServer";
	public static final String CellIDKey                = "CellIDKey";
    
    public static final String Search               = "Search";
    public static final String MoreResult           = "MoreResult";
    public static final String From                 = "From";
    public static final String To                   = "To";
    public static final String TotalRecord          = "TotalRecord";
    /**
     * Record and Records ("Records") are separate keys, so pick the one the payload actually uses.
     */
    public static final String Record               = "Record";
    public static final String Address              = "Address";
    public static final String Longitude            = "Longitude";
    public static final String Latitude             = "Latitude";
    /**
     * The value is "Description", the same as the Description field further down. Both fields
     * resolve to one key, yet editing one does not change the other.
     */
    public static final String AddressDescription   = "Description";
    public static final String ReverseGeocode       = "ReverseGeocode";
    /**
     * This value is upper snake case, unlike its mixed-case neighbours.
     */
    public static final String NETWORK_DATA_UPLOAD_INTERVAL = "NETWORK_DATA_UPLOAD_INTERVAL";
    public static final String Error                = "Error";
    
    /**
     * The pairs TotalPoints/TotalPoint, TotalFeatures/TotalFeature and TotalCommands/TotalCommand
     * are six different values that differ only by a trailing "s".
     */
    public static final String RoutePoints          = "RoutePoints";
    public static final String TotalPoints          = "TotalPoints";
    public static final String Points               = "Points";
    public static final String FeatureLists         = "FeatureLists";
    public static final String TotalFeatures        = "TotalFeatures";
    public static final String Features             = "Features";
    public static final String CommandLists         = "CommandLists";
    public static final String TotalCommands        = "TotalCommands";
    public static final String Commands             = "Commands";
    public static final String TotalCommand         = "TotalCommand";
    public static final String TotalFeature         = "TotalFeature";
    public static final String TotalPoint           = "TotalPoint";
    public static final String TotalLength          = "TotalLength";
    public static final String RoutingLayer         = "RoutingLayer";
    public static final String TotalTrafficTime     = "TotalTrafficTime";
    public static final String TotalTravelTime      = "TotalTravelTime";
    public static final String FeatureTrafficTime   = "FeatureTrafficTime";
    public static final String FirstFeatureLength   = "FirstFeatureLength";
    public static final String LastFeatureLength    = "LastFeatureLength";
    
    public static final String BufferResult         = "BufferResult";
    public static final String PositionList         = "PositionList";
    /**
     * Label ("Label") and label ("label") differ only in case, in both field name and value, so
     * picking the wrong one compiles without error.
     */
    public static final String Label                = "Label";
    public static final String CATEGORY             = "CATEGORY";
    public static final String Records              = "Records";
	public static final String Name                 = "Name";
	public static final String label                = "label";
    
    //Parameter JSON
    public static final String NavigationSetting    = "navigationSetting";
    public static final String CommandDistance      = "CommandDistance";
    public static final String CommandRange         = "CommandRange";
    /**
     * These three field names start upper-case, but their values start lower-case. They are
     * different keys from CommandMerge and Recalculating below.
     */
    public static final String CommandMergingThreshold ="commandMergingThreshold";
    public static final String RecalculatingThreshold  ="recalculatingThreshold";
    public static final String Range                ="range"; 
    /**
     * Each value equals its field name.
     */
    public static final String MapServerUrl         = "MapServerUrl";
    public static final String StaticMapServerUrl   = "StaticMapServerUrl";
    public static final String ClientCode           = "ClientCode";
    public static final String MapKey				= "MapKey";
    public static final String NavThemeName         = "NavThemeName";
    public static final String CommandMerge         = "CommandMerge";
    public static final String Recalculating        = "Recalculating";
    public static final String NavigationColor      = "NavigationColor";
    public static final String GPSLogFrequency      = "GPSLogFrequency";
    public static final String TrafficUpdateInterval= "TrafficUpdateInterval";
    public static final String TrafficServerUrl     = "TrafficServerUrl";
    public static final String TrafficTileServerUrl = "TrafficTileServerUrl";
    public static final String TrafficEnable        = "TrafficEnable";
    
    //live tracker settings
    public static final String RECALCULATE_INTERVAL_BELOW_10KM   = "RECALCULATE_INTERVAL_BELOW_10KM";
    /**
     * The live tracker keys use upper snake case for both name and value.
     */
    public static final String RECALCULATE_INTERVAL_10KM_TO_30KM = "RECALCULATE_INTERVAL_10KM_TO_30KM";
    public static final String RECALCULATE_INTERVAL_GREATER_30KM = "RECALCULATE_INTERVAL_GREATER_30KM";
    public static final String DESTINATION_REACHED_BUFFER        = "DESTINATION_REACHED_BUFFER";
    public static final String IN_DEST_BUFFER 					 = "IN_DEST_BUFFER";
    public static final String OUT_DEST_BUFFER 					 = "OUT_DEST_BUFFER";
    public static final String TIME_TO_DEST_BUFFER 				 = "TIME_TO_DEST_BUFFER";
    public static final String ENABLE_LOG                        = "ENABLE_LOG";
    
    //Inbox
	public static final String TotalNumItems     			= "TotalNumItems";
	public static final String InboxItems        			= "InboxItems";
	/**
	 * The field ends in "Items" but its value is "SynchroniseInbox"; only the value goes into the
	 * JSON.
	 */
	public static final String SynchroniseInboxItems 		= "SynchroniseInbox";
	public static final String InboxID						= "InboxID";
	public static final String Subject		   			    = "Subject";
	public static final String Detail 	       				= "Detail";
	public static final String Sender      					= "Sender";
	public static final String DateTimeStamp 				= "DateTimeStamp";
	public static final String URL    	     				= "URL";
	public static final String Type    	     				= "Type";
	public static final String Thumbnail					= "Thumbnail";
	
    //Navigation Styling
    public static final String Background                      = "Background";
    /**
     * Field name and value share the same spelling, so any rename must keep the value the payload
     * expects.
     */
    public static final String VisualArrorwColour              = "VisualArrorwColour";
    public static final String VoiceArrorwColour               = "VoiceArrorwColour";
    /**
     * For each road class X there are four keys: X, XLabelBackground, XLabelForeGround and
     * XLabelBorder. This covers Highway, MainRoad, SecondaryRoad, Street, OtherRoad and Default,
     * 24 keys in all, and "ForeGround" is spelled with a capital G throughout.
     */
    public static final String Highway                         = "Highway";
    public static final String HighwayLabelBackground          = "HighwayLabelBackground";
    public static final String HighwayLabelForeGround          = "HighwayLabelForeGround";
    public static final String HighwayLabelBorder              = "HighwayLabelBorder";
    public static final String MainRoad                        = "MainRoad";
    public static final String MainRoadLabelBackground         = "MainRoadLabelBackground";
    public static final String MainRoadLabelForeGround         = "MainRoadLabelForeGround";
    public static final String MainRoadLabelBorder             = "MainRoadLabelBorder";
    public static final String SecondaryRoad                   = "SecondaryRoad";
    public static final String SecondaryRoadLabelBackground    = "SecondaryRoadLabelBackground";
    public static final String SecondaryRoadLabelForeGround    = "SecondaryRoadLabelForeGround";
    public static final String SecondaryRoadLabelBorder        = "SecondaryRoadLabelBorder";
    public static final String Street                          = "Street";
    public static final String StreetLabelBackground           = "StreetLabelBackground";
    public static final String StreetLabelForeGround           = "StreetLabelForeGround";
    public static final String StreetLabelBorder               = "StreetLabelBorder";
    public static final String OtherRoad            = "OtherRoad";
    public static final String OtherRoadLabelBackground = "OtherRoadLabelBackground";
    public static final String OtherRoadLabelForeGround = "OtherRoadLabelForeGround";
    public static final String OtherRoadLabelBorder     = "OtherRoadLabelBorder";
    public static final String Default                  = "Default";
    public static final String DefaultLabelBackground   = "DefaultLabelBackground";
    public static final String DefaultLabelForeGround   = "DefaultLabelForeGround";
    public static final String DefaultLabelBorder       = "DefaultLabelBorder";

    /**
     * The values "Day" and "Night" are shorter than the field names.
     */
    public static final String DayThemeColour    = "Day";
    public static final String NightThemeColour  = "Night";
    
    
    /**
     * These values equal their names. Description duplicates the value of AddressDescription.
     */
    public static final String Traffic             = "Traffic";
    public static final String Road                = "Road";
    public static final String Region              = "Region";
    public static final String Direction           = "Direction";
    public static final String Description         = "Description";
    public static final String TrafficLegendURL    = "TrafficLegendURL";
    
    /**
     * LayerID and ItemID end in upper-case "ID" in their values too.
     */
    public static final String Layers = "Layers";
    public static final String LayerID = "LayerID";
    public static final String ItemID = "ItemID";
    
    /**
     * The Geolytic_ prefix exists only in the field names; the keys themselves are the plain
     * "Success" and "Reason".
     */
    public static final String Geolytic_Success = "Success";
    public static final String Geolytic_Reason  = "Reason";
    
    public static final String MarbilTimeout    = "MarbilTimeout";
    
    /**
     * Each value equals its field name.
     */
    public static final String TileMapServer	   = "TileMapServer";
    public static final String MobileMapsServer	   = "MobileMapsServer";
    public static final String Copyright           = "Copyright";
    public static final String Status              = "Status";
    
    /**
     * This value equals its field name.
     */
    public static final String ViaPoints           = "ViaPoints";
}
