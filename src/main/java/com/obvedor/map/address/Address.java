package com.obvedor.map.address;

import java.io.Serializable;

/**One address found by an address search: its description and its location.*/
public class Address implements Serializable {
	/**
	 * Fixed, so stored Addresses stay readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String address;
	private double longitude;
	private double latitude;

	/**
	 * Longitude comes before latitude.
	 */
	public Address(String address, double longitude, double latitude) {
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
