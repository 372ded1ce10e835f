/*
 * Reads a settings response from the server and copies each known setting into the CommonSettings
 * singleton, and the day and night navigation colours into ThemeManager. The response's body.data
 * array of name/value objects is first flattened into a map, and each key is then looked up and
 * handled on its own. String settings are applied only when present and non-empty, so an absent
 * key keeps whatever CommonSettings already holds. Most integer settings are parsed without a
 * presence check, so those keys must be present with numeric values. DefaultSettings keeps no
 * state besides its own shared instance.
 */
package com.obvedor.common.settings;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.StringUtil;
import com.obvedor.navigator.navigation.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultSettings
{
    /**
     * Shared instance, built on the first call to getInstance and returned by every later call.
     */
    private static DefaultSettings instance;

    /**
     * Builds the instance on the first call and returns that same object on every call after it.
     */
    public static DefaultSettings getInstance()
    {
        if (instance == null)
        {
            instance = new DefaultSettings();
        }
        return instance;
    }

    /**
     * Expects text shaped like {"body":{"data":[{"name":"...","value":"..."}]}}. Both optional
     * lookups below return null when "body" or "data" is absent, and the results are dereferenced
     * without a check, so both must exist. Settings are applied one at a time in the order below,
     * so a parse error part-way through leaves the earlier settings applied and the later ones
     * untouched.
     */
    public void parseDefaultSettings(String responseCommonSettings) throws JSONException
    {
        CommonSettings cs = CommonSettings.getInstance();
        JSONObject jsonRespons = new JSONObject(responseCommonSettings);
        JSONObject jsonObject = jsonRespons.optJSONObject("body");

        JSONArray jsoArrData = jsonObject.optJSONArray("data");
        // Keyed by setting name. A name that appears twice keeps its last value, because put
        // overwrites the earlier entry.
        HashMap<String, String> hashMap = new HashMap();
        for (int i = 0; i < jsoArrData.length(); i++)
        {
            // optString yields "" for a missing name or value, so a setting with no value is
            // stored as an empty string rather than null.
            hashMap.put(jsoArrData.getJSONObject(i).optString("name"), jsoArrData.getJSONObject(i).optString("value"));
        }

        String mobileMapServer = hashMap.get("MobileMapsServer");
        // String settings follow one rule throughout: null (name absent from data) or "" (value
        // absent) means skip, leaving the current CommonSettings value in place.
        if (mobileMapServer != null && !mobileMapServer.equalsIgnoreCase(""))
        {
            cs.setMobileMapsServerUrl(mobileMapServer);
        }

        // Integer.parseInt throws NumberFormatException on null or "", so this key must be present
        // with a numeric value. The same holds for every integer setting below except
        // TIME_TO_DEST_BUFFER. Only values strictly above -99999 are applied: "250" sets 250,
        // while "-99999" or anything lower changes nothing.
        int outDestBuffer = Integer.parseInt(hashMap.get("OUT_DEST_BUFFER"));
        if (outDestBuffer > -99999)
        {
            // getInstance returns the same singleton already held in cs, so this call and cs.setX
            // act on the same object.
            CommonSettings.getInstance().setOutDestBuffer(outDestBuffer);
        }

        int Recalculating = Integer.parseInt(hashMap.get("Recalculating"));
        if (Recalculating > -99999)
        {
            cs.setRecalculating(Recalculating);
        }

        String defaultLoc = hashMap.get("DefaultLocation");

        if (defaultLoc != null && !defaultLoc.equalsIgnoreCase(""))
        {
            // The value is "first,second": the first part becomes longitude and the second
            // latitude, matching GeoLocation's argument order. For example, "55.27,25.20" gives
            // longitude 55.27 and latitude 25.20. Fewer than two parts throws
            // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            String[] coord = defaultLoc.split(",");
            Double longitude = new Double(coord[0]);
            Double latitude = new Double(coord[1]);
            cs.setDefaultLocation(new GeoLocation(longitude, latitude));
        }

        int netWorkDataUploadInterVal = Integer.parseInt(hashMap.get("NETWORK_DATA_UPLOAD_INTERVAL"));
        if (netWorkDataUploadInterVal > -99999)
        {
            cs.setNEtWORK_DATA_UPLOAD_INTERVAL(netWorkDataUploadInterVal);
        }

        int recalculateIntervalGreate30km = Integer.parseInt(hashMap.get("RECALCULATE_INTERVAL_GREATER_30KM"));
        if (recalculateIntervalGreate30km > -99999)
        {
            cs.setRecalculateIntGreater_30KM(recalculateIntervalGreate30km);
        }

        int destinationReachBuffer = Integer.parseInt(hashMap.get("DESTINATION_REACHED_BUFFER"));
        if (destinationReachBuffer > -99999)
        {
            CommonSettings.getInstance().setDestinationReachedBuffer(destinationReachBuffer);
        }

        String routeParam = hashMap.get("RouteParam");
        if (routeParam != null && !routeParam.equalsIgnoreCase(""))
        {
            cs.setRoutingParam(routeParam);
        }

        String expired = hashMap.get("IsExpired");
        if (expired != null && !expired.equalsIgnoreCase(""))
        {
            // Only "TRUE", in any letter case, gives true. Any other non-empty value, such as
            // "yes" or "1", sets false instead of being skipped.
            boolean isExpired = expired.equalsIgnoreCase("TRUE");
            cs.setIsExpired(isExpired);
            //true or false
        }

        String traficLegendUrl = hashMap.get("TrafficLegendURL");
        if (traficLegendUrl != null && !traficLegendUrl.equalsIgnoreCase(""))
        {
            cs.setTrafficLegendURL(traficLegendUrl);
        }

        int GPSLogFrequency= Integer.parseInt(hashMap.get("GPSLogFrequency"));
        if (GPSLogFrequency > -99999)
        {
            cs.setGPSLogFrequency(GPSLogFrequency);
        }

        String MS_URL=hashMap.get("MapServerUrl");
        if (MS_URL != null && !MS_URL.equalsIgnoreCase(""))
        {
            cs.SetMapServerURL(MS_URL);
        }

        String trafficTileServerUrl = hashMap.get("TrafficTileServerUrl");
        if (trafficTileServerUrl != null && !trafficTileServerUrl.equalsIgnoreCase(""))
        {
            cs.setTrafficTileServerUrl(trafficTileServerUrl);
        }

        String enableLog = hashMap.get("ENABLE_LOG");
        if (enableLog != null && !enableLog.equalsIgnoreCase(""))
        {
            // Same boolean rule as IsExpired: only "true" in any case enables logging, and any
            // other non-empty text disables it.
            boolean isLogEnable = enableLog.equalsIgnoreCase("TRUE");
            cs.setEnableLog(isLogEnable);
        }

        String routeLayer = hashMap.get("RoutingLayerName");
        if (routeLayer != null && !routeLayer.equalsIgnoreCase(""))
        {
            cs.setRoutingLayer(routeLayer);
        }

        String StaticMapServerUrl = hashMap.get("StaticMapServerUrl");
        if (StaticMapServerUrl != null && !StaticMapServerUrl.equalsIgnoreCase(""))
        {
            cs.setStaticMapServerUrl(StaticMapServerUrl);
        }

        String navPOILayer = hashMap.get("NavPOILayer");
        if (navPOILayer != null && !navPOILayer.equalsIgnoreCase(""))
        {
            cs.setNavPOILayer(navPOILayer);
        }

        String timeToDeshBufferString = hashMap.get("TIME_TO_DEST_BUFFER");
        // This integer setting alone is checked for null and "" before parsing, so leaving the key
        // out is allowed and simply skips it.
        if (timeToDeshBufferString != null && !timeToDeshBufferString.equalsIgnoreCase(""))
        {
            int timetoDestBuffer = Integer.parseInt(timeToDeshBufferString);
            if (timetoDestBuffer > -99999)
            {
                CommonSettings.getInstance().setTimeToDestBuffer(timetoDestBuffer);
            }


        }

        String commandRang = hashMap.get("CommandRange");
        if (commandRang != null && !commandRang.equalsIgnoreCase(""))
        {
            // The value holds two comma-separated integers, stored in order as a two-element
            // Vector. For example, "100,500" becomes [100, 500]. Parts after the second are
            // ignored, and fewer than two parts throws ArrayIndexOutOfBoundsException.
            String[] commandRange = StringUtil.split(commandRang,",");
            Vector commandRangeVector =  new Vector();
            commandRangeVector.addElement(new Integer(Integer.parseInt( commandRange[0])));
            commandRangeVector.addElement(new Integer(Integer.parseInt( commandRange[1])));
            cs.setCommandRange(commandRangeVector);
        }

        String trafiicServerUrl = hashMap.get("TrafficServerUrl");
        if (trafiicServerUrl != null && !trafiicServerUrl.equalsIgnoreCase(""))
        {
            cs.setTrafficServerUrl(trafiicServerUrl);
        }

        // Parsed unconditionally, like the other interval settings, so the key must be present and
        // numeric.
        int recalculateBelow10km = Integer.parseInt(hashMap.get("RECALCULATE_INTERVAL_BELOW_10KM"));
        if (recalculateBelow10km > -99999)
        {
            CommonSettings.getInstance().setRecalculateIntBelow_10KM(recalculateBelow10km);
        }

        String cellIderServerUrl = hashMap.get("CellIDServer");
        if (cellIderServerUrl != null && !cellIderServerUrl.equalsIgnoreCase(""))
        {
            cs.setCellIDServerURL(cellIderServerUrl);
        }


        String uplGeol = hashMap.get("UploadGeolytics");
        if (uplGeol != null && !uplGeol.equalsIgnoreCase(""))
        {
            boolean isUplGeolytic = uplGeol.equalsIgnoreCase("TRUE");
            // Only "TRUE" in any case gives true; any other non-empty value stores false.
            cs.setIsUploadGeolytics(isUplGeolytic);
            //true or false
        }

        String TileMapServer = hashMap.get("TileMapServer");
        if (TileMapServer != null && !TileMapServer.equalsIgnoreCase(""))
        {
            cs.setTileMapServerUrl(TileMapServer);
        }

        // groups separated by '|', each a comma-separated list of distances
        String commandDistanc = hashMap.get("CommandDistance");
        if (commandDistanc != null && !commandDistanc.equalsIgnoreCase(""))
        {

            // Groups keep their order in the resulting list. For example, "10,20|30,40,50" becomes
            // [[10, 20], [30, 40, 50]]. Any part that is not an integer throws
            // NumberFormatException, and then no CommandDistance is stored.
            String[] commandRanges = StringUtil.split(commandDistanc, "|");
            List<Vector<Integer>> commandDistance = new ArrayList<Vector<Integer>>();
            for (int k = 0; k < commandRanges.length; k++)
            {
                // Each group gets its own Vector so that the groups do not share elements.
                Vector<Integer> temp = new Vector<Integer>();
                String[] distances = StringUtil.split(commandRanges[k], ",");
                for (int j = 0; j < distances.length; j++)
                {
                    temp.addElement(new Integer(Integer.parseInt(distances[j])));
                }
                commandDistance.add(temp);

            }


            // The whole list is handed over only after every group has parsed, so a bad entry
            // never leaves a partly filled list in CommonSettings.
            cs.setCommandDistance(commandDistance);
        }

        String ClientCode = hashMap.get("ClientCode");
        if (ClientCode != null && !ClientCode.equalsIgnoreCase(""))
        {
            cs.setClientCode(ClientCode);
        }

        // Same integer rule as OUT_DEST_BUFFER: the key must be present and numeric, and only
        // values above -99999 are applied.
        int indestBuffer = Integer.parseInt(hashMap.get("IN_DEST_BUFFER"));
        if (indestBuffer > -99999)
        {
            CommonSettings.getInstance().setInDestBuffer(indestBuffer);
        }


        int recal10to30km = Integer.parseInt(hashMap.get("RECALCULATE_INTERVAL_10KM_TO_30KM"));
        if (recal10to30km > -99999)
        {
            CommonSettings.getInstance().setRecalculateInt_10KM_TO_30KM(recal10to30km);
        }


        int trafficUpdateInterval = Integer.parseInt(hashMap.get("TrafficUpdateInterval"));
        if (trafficUpdateInterval > -99999)
        {
            cs.setTrafficUpdateInterval(trafficUpdateInterval);
        }


        // The CommandMerge key feeds the command merging threshold. It is required and numeric
        // like the other integer settings.
        int CmdMerge  = Integer.parseInt(hashMap.get("CommandMerge"));
        if (CmdMerge > -99999)
        {
            cs.setCommandMergingThreshold(CmdMerge);
        }

        String NavThemeName = hashMap.get("NavThemeName");
        if (NavThemeName != null && !NavThemeName.equalsIgnoreCase(""))
        {
            cs.setNavThemeName(NavThemeName);
        }

        String geolyticsServerUrl = hashMap.get("GeolyticsServerUrl");
        if (geolyticsServerUrl != null && !geolyticsServerUrl.equalsIgnoreCase(""))
        {
            cs.setGeolyticsServerUrl(geolyticsServerUrl);
        }


        String cellIdKey = hashMap.get("CellIDKey");
        if (cellIdKey != null && !cellIdKey.equalsIgnoreCase(""))
        {
            cs.setCellIDKey(cellIdKey);
        }

        // ZoomLevel becomes the default zoom level. A missing key throws here, before MapKey,
        // MarbilTimeout, TrafficEnable and NavigationColor have been read.
        int zoomLevel = Integer.parseInt(hashMap.get("ZoomLevel"));
        if (zoomLevel > -99999)
        {
            cs.setDefaultZoomLevel(zoomLevel);
        }

        String MapKey = hashMap.get("MapKey");
        if (MapKey != null && !MapKey.equalsIgnoreCase(""))
        {
            cs.setMapKey(MapKey);
        }


        int marbilTimeout = Integer.parseInt(hashMap.get("MarbilTimeout"));
        if (marbilTimeout > -99999)
        {
            cs.setMarbilTimeout(marbilTimeout);
        }




        String trafficEnable = hashMap.get("TrafficEnable");
        if (trafficEnable != null && !trafficEnable.equalsIgnoreCase(""))
        {
            // The TrafficEnable value drives setPlusNavigator, with the same TRUE-only boolean
            // rule as the other flags.
            boolean isTrafficEnable = trafficEnable.equalsIgnoreCase("TRUE");
            cs.setPlusNavigator(isTrafficEnable);
            //true or false
        }

        // NavigationColor arrives as a string holding an escaped JSON object, so it is unescaped
        // by convertStandardJSONString before being parsed. Skipping this block when the key is
        // absent or empty leaves ThemeManager's colours as they were.
        String navigationColour = hashMap.get("NavigationColor");
        if (navigationColour != null && !navigationColour.equalsIgnoreCase(""))
        {
            JSONObject colour = new JSONObject(convertStandardJSONString(navigationColour));
            // getJSONObject and getString throw JSONException when a key is missing, unlike the
            // opt lookups above. The "Day" object must therefore hold every key read below.
            JSONObject dayTheme = colour.getJSONObject("Day");
            //////////// DAY THEME //////////////////////////////////////////
            ThemeManager.getInstance().setBackgroundColor(android.graphics.Color.parseColor(dayTheme.getString("Background")));
            // Every colour string goes through android.graphics.Color.parseColor, which throws
            // IllegalArgumentException for text it cannot read, such as "white-ish". Colours are
            // set one by one, so a failure leaves the earlier ones already applied.
            ThemeManager.getInstance().setVisualCommadArrowColor(android.graphics.Color.parseColor(dayTheme.getString("VisualArrorwColour")));
            ThemeManager.getInstance().setVoiceCommadArrowColor(android.graphics.Color.parseColor(dayTheme.getString("VoiceArrorwColour")));
            ThemeManager.getInstance().setHighwayColor(android.graphics.Color.parseColor(dayTheme.getString("Highway")));
            ThemeManager.getInstance().setHighwayLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("HighwayLabelBackground")));
            ThemeManager.getInstance().setHighwayLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("HighwayLabelForeGround")));
            ThemeManager.getInstance().setHighwayLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("HighwayLabelBorder")));
            ThemeManager.getInstance().setMainRoadColor(android.graphics.Color.parseColor(dayTheme.getString("MainRoad")));
            ThemeManager.getInstance().setMainRoadLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("MainRoadLabelBackground")));
            ThemeManager.getInstance().setMainRoadLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("MainRoadLabelForeGround")));
            ThemeManager.getInstance().setMainRoadLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("MainRoadLabelBorder")));
            ThemeManager.getInstance().setSecondaryColor(android.graphics.Color.parseColor(dayTheme.getString("SecondaryRoad")));
            ThemeManager.getInstance().setSecondaryRoadLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("SecondaryRoadLabelBackground")));
            ThemeManager.getInstance().setSecondaryRoadLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("SecondaryRoadLabelForeGround")));
            ThemeManager.getInstance().setSecondaryRoadLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("SecondaryRoadLabelBorder")));
            ThemeManager.getInstance().setStreetColor(android.graphics.Color.parseColor(dayTheme.getString("Street")));
            ThemeManager.getInstance().setStreetLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("StreetLabelBackground")));
            ThemeManager.getInstance().setStreetLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("StreetLabelForeGround")));
            ThemeManager.getInstance().setStreetLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("StreetLabelBorder")));
            ThemeManager.getInstance().setOtherRoadColor(android.graphics.Color.parseColor(dayTheme.getString("OtherRoad")));
            ThemeManager.getInstance().setOtherRoadLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("OtherRoadLabelBackground")));
            ThemeManager.getInstance().setOtherRoadLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("OtherRoadLabelForeGround")));
            ThemeManager.getInstance().setOtherRoadLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("OtherRoadLabelBorder")));
            // "Default" and its three label keys set the fallback road colour and label colours
            // for the day theme.
            ThemeManager.getInstance().setDefaultColor(android.graphics.Color.parseColor(dayTheme.getString("Default")));
            ThemeManager.getInstance().setDefaultLabelBackgroundColour(android.graphics.Color.parseColor(dayTheme.getString("DefaultLabelBackground")));
            ThemeManager.getInstance().setDefaultLabelForegroundColour(android.graphics.Color.parseColor(dayTheme.getString("DefaultLabelForeGround")));
            ThemeManager.getInstance().setDefaultLabelBorderColour(android.graphics.Color.parseColor(dayTheme.getString("DefaultLabelBorder")));

            // "Night" is read only after all day colours are set, so a missing or bad night entry
            // still leaves the new day theme in place. It uses the same key names as "Day" and
            // feeds the matching setters that end in Night.
            JSONObject nightTheme = colour.getJSONObject("Night");
            ///// NightTheme
            ThemeManager.getInstance().setBackgroundColorNight(android.graphics.Color.parseColor(nightTheme.getString("Background")));
            ThemeManager.getInstance().setVisualCommadArrowColorNight(android.graphics.Color.parseColor(nightTheme.getString("VisualArrorwColour")));
            ThemeManager.getInstance().setVoiceCommadArrowColorNight(android.graphics.Color.parseColor(nightTheme.getString("VoiceArrorwColour")));
            ThemeManager.getInstance().setHighwayColorNight(android.graphics.Color.parseColor(nightTheme.getString("Highway")));
            ThemeManager.getInstance().setHighwayLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("HighwayLabelBackground")));
            ThemeManager.getInstance().setHighwayLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("HighwayLabelForeGround")));
            ThemeManager.getInstance().setHighwayLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("HighwayLabelBorder")));
            ThemeManager.getInstance().setMainRoadColorNight(android.graphics.Color.parseColor(nightTheme.getString("MainRoad")));
            ThemeManager.getInstance().setMainRoadLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("MainRoadLabelBackground")));
            ThemeManager.getInstance().setMainRoadLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("MainRoadLabelForeGround")));
            ThemeManager.getInstance().setMainRoadLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("MainRoadLabelBorder")));
            ThemeManager.getInstance().setSecondaryColorNight(android.graphics.Color.parseColor(nightTheme.getString("SecondaryRoad")));
            ThemeManager.getInstance().setSecondaryRoadLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("SecondaryRoadLabelBackground")));
            ThemeManager.getInstance().setSecondaryRoadLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("SecondaryRoadLabelForeGround")));
            ThemeManager.getInstance().setSecondaryRoadLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("SecondaryRoadLabelBorder")));
            ThemeManager.getInstance().setStreetColorNight(android.graphics.Color.parseColor(nightTheme.getString("Street")));
            ThemeManager.getInstance().setStreetLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("StreetLabelBackground")));
            ThemeManager.getInstance().setStreetLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("StreetLabelForeGround")));
            ThemeManager.getInstance().setStreetLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("StreetLabelBorder")));
            ThemeManager.getInstance().setOtherRoadColorNight(android.graphics.Color.parseColor(nightTheme.getString("OtherRoad")));
            ThemeManager.getInstance().setOtherRoadLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("OtherRoadLabelBackground")));
            ThemeManager.getInstance().setOtherRoadLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("OtherRoadLabelForeGround")));
            ThemeManager.getInstance().setOtherRoadLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("OtherRoadLabelBorder")));
            ThemeManager.getInstance().setDefaultColorNight(android.graphics.Color.parseColor(nightTheme.getString("Default")));
            ThemeManager.getInstance().setDefaultLabelBackgroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("DefaultLabelBackground")));
            ThemeManager.getInstance().setDefaultLabelForegroundColourNight(android.graphics.Color.parseColor(nightTheme.getString("DefaultLabelForeGround")));
            // This is the last setting applied. Reaching it means every earlier integer key parsed
            // and every colour was readable.
            ThemeManager.getInstance().setDefaultLabelBorderColourNight(android.graphics.Color.parseColor(nightTheme.getString("DefaultLabelBorder")));
        }
    }


    // Unescapes a JSON object that was delivered as a quoted string so it can be parsed
    public String convertStandardJSONString(String data_json)
    {
        // Every backslash is removed first, so escaped inner quotes become plain quotes. Then the
        // quotes that wrapped nested objects are dropped. For example,
        // {"Day":"{\"Background\":\"#FFF\"}"} becomes {"Day":"{"Background":"#FFF"}"} after this
        // line. The "{ step then gives {"Day":{"Background":"#FFF"}"}, and the }" step gives
        // {"Day":{"Background":"#FFF"}}, which parses as a nested object.
        data_json = data_json.replace("\\", "");
        data_json = data_json.replace("\"{", "{");
        // Handles a quoted object followed by a comma, so that a quoted "Day" object followed by
        // "Night" also loses its closing quote.
        data_json = data_json.replace("}\",", "},");
        data_json = data_json.replace("}\"", "}");
        // Backslashes inside values are removed as well, so a colour or name that needs a literal
        // backslash does not keep it.
        return data_json;
    }
}
