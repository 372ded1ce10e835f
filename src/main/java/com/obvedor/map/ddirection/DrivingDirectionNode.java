package com.obvedor.map.ddirection;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.utils.ImageBase64Factory;

/** 
 * This class is used to store driving direction information returned from the 
 * driving direction API request. 
 */
public class DrivingDirectionNode implements Parcelable{

	private int imageIndex;
	private int index;
	private double angle;
	private double longitude;
	private double latitude;
	private String description;
	
	/**
	 * Constructor. 
	 */
	public DrivingDirectionNode(int imageIndex, int index, double angle, double longitude, double latitude, String description){
		this.imageIndex = imageIndex;
		this.index = index;
		this.angle = angle;
		this.longitude = longitude;
		this.latitude = latitude;
		this.description = description;
	}
	
	/** 
	 * Create new DrivingDirectionNode object from the android parcel.
	 * This make DrivingDirectionNode class parcelable.  
	 */
	public DrivingDirectionNode(Parcel in){
		
		// Fields are read in the same order writeToParcel writes them; keep both in step when
		// adding a field.
		this.imageIndex = in.readInt();
		this.index = in.readInt();
		this.angle = in.readDouble();
		this.longitude = in.readDouble();
		this.latitude = in.readDouble();
		this.description = in.readString();
	}
	
	/**
	 * Getter - layer item index.
	 * @return index.
	 */
	public int getIndex(){
		return this.index;
	}
	
	/**
	 * Getter - layer item angle.
	 * @return angle.
	 */
	public double getAngle(){
		return this.angle;
	}
	
	/**
	 * Getter - layer item location.
	 * @return (geo) location of layer item.
	 */
	public GeoLocation getLocation(){
		// A new GeoLocation is built on each call from the stored longitude and latitude, so
		// changes to the returned object do not reach this node.
		return new GeoLocation(this.longitude, this.latitude);
	}
	
	/**
	 * Getter - layer item longitude.
	 * @return longitude of layer item.
	 */
	public double getLongitude(){
		return this.longitude;
	}
	
	/**
	 * Getter - layer item latitude.
	 * @return latitude of layer item.
	 */
	public double getLatitude(){
		return this.latitude;
	}
	
	/**
	 * Getter - description.
	 * @return description of the direction step.
	 */
	public String getDescription(){
		return this.description;
	}

	/**
	 * Getter - image.
	 * @return navigation command icon image.
	 */
	public Bitmap getImage(){
		// The bitmap is looked up by image index on every call rather than stored, which keeps the
		// parcel down to plain numbers and text.
		return ImageBase64Factory.getNavigationCommandImage(this.imageIndex, null);
	}
	
	/**
	 * Getter - navigation command image index.
	 * @return navigation command image index.
	 */
	public int getImageIndex(){
		return this.imageIndex;
	}
	
	/** 
	 * Android parcelable integrator - create the android parcelable object.
	 * This make DrivingDirectionNode class parcelable. 
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        
		public DrivingDirectionNode createFromParcel(Parcel in) {
            return new DrivingDirectionNode(in);
        }

        public DrivingDirectionNode[] newArray(int size) {
            return new DrivingDirectionNode[size];
        }
    };
    
    /** 
	 * Android parcelable integrator - describe the parcelable contents.
	 * This make DrivingDirectionNode class parcelable. 
     * @return 0.
     */
    public int describeContents() {
        return 0;
    }
	
    /** 
	 * Android parcelable integrator - write the DrivingDirectionNode object to an android parcel. 
	 * This make DrivingDirectionNode class parcelable. 
	 */
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly (int, int,
        // double, double, double, String); reordering either side shifts every later field.
        dest.writeInt(imageIndex);
        dest.writeInt(index);
        dest.writeDouble(angle);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeString(description);
        
    }
}
