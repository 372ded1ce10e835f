/*
 * Serializable value object for one point of interest: name, contact details, distance,
 * coordinates, confidence level and description. It builds GeoLocation and Address objects from
 * the coordinates when asked. copyFrom() fills an existing instance from a LayerItem.
 */
package com.obvedor.map.data;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.address.Address;

import java.io.Serializable;

/**
 * This class is using for sending POI list
 * 
 *
 */
public class ClusterPoiItems implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	
	private int 	poiId;
	private String 	pointName;
	private String 	address;
	private String  contactNo;
	private double 	distance;
	private double 	latitude;
	private double  longitude;
	private int 	confidenceLevel;
	private String  description;
	
	public ClusterPoiItems(){
		
	}
	
	/**
	 * Sets every field; the discription argument is stored in description.
	 */
	public ClusterPoiItems(int poiId, String pointName, String address, String contactNo, double distance,
			double latitude, double longitude, int confidenceLevel, String discription){
		
		this.poiId = poiId;
		this.pointName = pointName;
		this.address = address;
		this.contactNo = contactNo;
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
		this.confidenceLevel = confidenceLevel;
		this.description = discription;
	}

	public int getPoiId() {
		return poiId;
	}

	public String getAddress() {
		return address;
	}

	public String getContactNo() {
		return contactNo;
	}

	public double getDistance() {
		return distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public String getPointName() {
		return pointName;
	}
	
	public int getConfidenceLevel() {
		return confidenceLevel;
	}
	
	public String getDescription() {
		return description;
	}
	
	/**
	 * this method is using for return POI location. 
	 * @return location geo location object
	 */
	public GeoLocation getLocation(){
		// GeoLocation takes longitude before latitude, and each call builds a new object.
		return new GeoLocation(longitude, latitude);
	}
	
	public Address getLocationAddress(){
		GeoLocation location = new GeoLocation(longitude, latitude);
		// The address text is the coordinate string from toStringWithComa(0), paired with the same
		// longitude and latitude.
		return new Address(location.toStringWithComa(0),  longitude, latitude);
	}
	
	
	/**
	 * this method is using for copy POI from Layer item object
	 * @param layerItem
	 * @param categoryID
	 * @return
	 */
	public ClusterPoiItems copyFrom(LayerItem layerItem, int categoryID){
		this.pointName = layerItem.getTitle();
		this.address = layerItem.getAddress();
		this.contactNo = layerItem.getPhoneNumber();
		this.distance = layerItem.getDistance();
		this.latitude = layerItem.getLocation().getLatitude();
		this.longitude = layerItem.getLocation().getLongitude();
		this.description = layerItem.getDescription();
		
		return this;
	}
}
