/*
 * Pairs a map position with its marker bitmap; only the constructor sets them, and getLocaion()
 * and getMarkerBitmap() read them.
 */
package com.obvedor.map.data;

import android.graphics.Bitmap;

import com.obvedor.map.GeoLocation;

public class MarkerInfo {
	
	private GeoLocation position;
	private Bitmap bitmap;
	
	public MarkerInfo(GeoLocation position, Bitmap bitmap) {
		this.position = position;
		this.bitmap = bitmap;
	}

	public GeoLocation getLocaion() {
		return position;
	}

	public Bitmap getMarkerBitmap() {
		return bitmap;
	}
	
	
}
