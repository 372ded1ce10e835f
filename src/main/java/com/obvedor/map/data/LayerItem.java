package com.obvedor.map.data;

import com.obvedor.map.GeoLocation;

/**
 * One item of a layer: a titled place with its description and, for a POI, its address, phone
 * number and distance.
 */
public class LayerItem {
	private String title;
	private GeoLocation location;
	private String description;
	/**
	 * Address, phone number and distance are set only through the setters; until then they are
	 * null, null and 0.
	 */
	private String address;
	private String phoneNumber;
	private double distance;

	/**
	 * Only the common fields; a POI gets the rest afterwards through the setters.
	 */
	public LayerItem(String title, GeoLocation location, String description) {
		this.title = title;
		this.location = location;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public GeoLocation getLocation() {
		return location;
	}

	public String getDescription() {
		return description;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
