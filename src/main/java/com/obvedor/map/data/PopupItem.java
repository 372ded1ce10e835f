/*
 * Data for one popup: an image with an optional title and Paint, and a list of PopupItemStructure
 * features. It also holds a key and location that only the first constructor sets; the other
 * constructors leave both null.
 */
package com.obvedor.map.data;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.obvedor.map.GeoLocation;

import java.util.Vector;

public class PopupItem {
	private Bitmap image = null;
	private String title = null;
	/**
	 * Starts as a fresh Paint; only setImageTitle() replaces it.
	 */
	private Paint paint = new Paint();
	private Vector<PopupItemStructure> feature = new Vector<PopupItemStructure>(1);
	
	private GeoLocation location;
	
	private String key;
	
	public PopupItem(String key, GeoLocation location){
		this.location = location;
		this.key = key;
	}
	
	public PopupItem(Bitmap image){
		this.image = image;
	}
	
	/**
	 * Keeps the caller's Vector rather than a copy, so insertFeature() appends to that same
	 * Vector.
	 */
	public PopupItem(Bitmap image, Vector<PopupItemStructure> feature){
		this.image = image;
		this.feature = feature;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setGeoLocation(GeoLocation location){
		this.location = location;
	}
	
	public void setImageTitle(Bitmap image, String title, Paint paint){
		this.image = image;
		this.title = title;
		this.paint = paint;
		
	}
	
	/**
	 * Unlike setImageTitle(), this keeps the current Paint.
	 */
	public void setImage(Bitmap image, String title){
		this.image = image;
		this.title = title;
	}
	
	public void insertFeature(PopupItemStructure feature){
		this.feature.add(feature);		
	}
	
	public Vector<PopupItemStructure> getFeature() {
		return feature;
	}

	public Bitmap getImage() {
		return image;
	}
	
	public GeoLocation getGeoLocation(){
		return this.location;
	}
	
	public String getImageTitle(){
		return title;
	}
	
	public Paint getPaint(){
		return this.paint;
	}
	
	
}
