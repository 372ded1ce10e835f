package com.obvedor.navigator.navigation.data;

import java.util.List;

/**
 * The roads and POIs that the buffer request gave for one feature of the route.
 */
public class BufferedPoint {

	private int featureID;
	/**
	 * The lists are kept as given by the setters, not copied, and are null until set.
	 */
	private List<Roads> roads;
	private List<POIData> pois;

	public int getFeatureID() {
		return featureID;
	}

	public void setFeatureID(int featureID) {
		this.featureID = featureID;
	}

	public List<Roads> getRoads() {
		return roads;
	}

	public void setRoads(List<Roads> roads) {
		this.roads = roads;
	}

	public List<POIData> getPois() {
		return pois;
	}

	public void setPois(List<POIData> pois) {
		this.pois = pois;
	}
}
