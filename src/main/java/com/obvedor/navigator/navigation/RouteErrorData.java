/*
 * Records a point where a route error occurred, with its coordinates and timestamp, and asks the
 * map server for a readable place name. The GeoLocation constructor sends a reverse-geocode
 * request with this object as the listener. serverResponse then sets locationName to the first
 * result's description, or back to the fallback text on any failure. The object moves between
 * Android components as a Parcelable, and writeToParcel and the Parcel constructor must keep one
 * shared field order.
 */
package com.obvedor.navigator.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteErrorData implements ServerResponseListener, Parcelable {
	private double lat;
	private double lon;
	private long time;
	/**
	 * Fallback text shown until a reverse-geocode reply is applied, and again whenever the reply
	 * is missing or unreadable.
	 */
	private String locationName = "Unknown Location";
	private String cmdURL = CommonSettings.getInstance().getMobileMapsServerUrl()+"ReverseGeocode.ashx?";
	/**
	 * Tags the outgoing request so that serverResponse can ignore replies that belong to other
	 * request types.
	 */
	private static final int reverseGeocodeRequestType = 402;

	public RouteErrorData(GeoLocation loc, long time) {
		lat = loc.getLatitude();
		lon = loc.getLongitude();
		this.time = time;
		// locationName keeps its fallback value until serverResponse handles the reply to this
		// request.
		callReverseGeocode(loc);
	}

	/**
	 * Reads fields in the same order writeToParcel writes them (lon, lat, time, name); changing
	 * one side alone would swap values. No geocode request is made here, so the restored name is
	 * kept.
	 */
	public RouteErrorData(Parcel in) {
		lon = in.readDouble();
		lat = in.readDouble();
		time = in.readLong();
		locationName = in.readString();
	}

	public void callReverseGeocode(GeoLocation loc) {
		Hashtable<String, String> paramList = new Hashtable<String, String>();
		paramList.put("Latitude", Double.toString(loc.getLatitude()));
		paramList.put("Longitude", Double.toString(loc.getLongitude()));
		// The box is minLon,minLat,maxLon,maxLat, 0.01 degrees on each side of the point; for
		// example, lat 10 and lon 20 give about 19.99,9.99,20.01,10.01.
		paramList.put("BoundingBox", (loc.getLongitude() - 0.01) + ","
				+ (loc.getLatitude() - 0.01) + "," + (loc.getLongitude() + 0.01)
				+ "," + (loc.getLatitude() + 0.01));
		paramList.put("Width", "1000");
		paramList.put("Height", "1000");
		paramList.put("Count", "1");
		paramList.put("Rtype", "json");
		new Serverconnector(this, null, cmdURL, paramList,
				reverseGeocodeRequestType, 0).start();
	}

	@Override
	public void serverResponse(Response response) {
		int requestType = response.getRequestType();

		if (requestType == reverseGeocodeRequestType) {
			if (response.getStatus() == true) {
				try {
					JSONObject jsonObj = new JSONObject(response.getData()
							.toString());
					JSONArray jsonArr = jsonObj
							.getJSONArray("ReverseGeocode");
					String locationDesc = jsonArr.getJSONObject(0).getString("Description");
					locationName = locationDesc;
				} catch (Exception e) {
					locationName = "Unknown Location";
				}
			} else {
				locationName = "Unknown Location";
			}
		}
	}

	public String getLocationName() {
		return locationName;
	}
	
	public long getTime() {
		return time;
	}

	public double getLatitude() {
		return lat;
	}

	public double getLongitude() {
		return lon;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lon);
		dest.writeDouble(lat);
		dest.writeLong(time);
		dest.writeString(locationName);
	}

	public static final Parcelable.Creator<RouteErrorData> CREATOR = new Parcelable.Creator<RouteErrorData>() {
		public RouteErrorData createFromParcel(Parcel in) {
			return new RouteErrorData(in);
		}

		public RouteErrorData[] newArray(int size) {
			return new RouteErrorData[size];
		}
	};

}
