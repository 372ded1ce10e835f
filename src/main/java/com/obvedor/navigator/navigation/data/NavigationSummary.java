/*
 * Parcelable summary of a route: start and end addresses, distance, time and a list of
 * RouteErrorData entries. writeToParcel and readFromParcel must handle the five fields in the same
 * order, or the values shift. CREATOR rebuilds an instance through the Parcel constructor, which
 * first creates an empty list for readTypedList to fill.
 */
package com.obvedor.navigator.navigation.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvedor.navigator.navigation.RouteErrorData;

import java.util.ArrayList;
import java.util.List;

public class NavigationSummary implements Parcelable{

	private String startAddress;
	private String endAddress;
	private double distance;
	private double time;
	private List<RouteErrorData> routeErrorList;
	
	public NavigationSummary () {
	    routeErrorList = new ArrayList<RouteErrorData>();
	}
	
	/**
	 * Calls this() for the default list, then replaces it with the caller's list, which is stored
	 * by reference.
	 */
	public NavigationSummary (String startAddress, String endAddress, double distance, double time, 
            ArrayList<RouteErrorData> routeErrorData) {
	    this();
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.distance = distance;
        this.time = time;
        this.routeErrorList = routeErrorData;
    }
	
	/**
	 * this() must run first, because readTypedList fills an existing list rather than creating
	 * one.
	 */
	public NavigationSummary(Parcel in) {
        this();
        readFromParcel(in);
    }
	
	 /**
	  * The read order mirrors writeToParcel: two strings, two doubles, then the typed list.
	  */
	 private void readFromParcel(Parcel in) {
         startAddress = in.readString();
         endAddress = in.readString();
         distance = in.readDouble();
         time = in.readDouble();
         in.readTypedList(routeErrorList, RouteErrorData.CREATOR);
     }
	 
	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

	public List<RouteErrorData> getRouteErrorList() {
		return routeErrorList;
	}

	public void setRouteErrorList(ArrayList<RouteErrorData> routeErrorList) {
		this.routeErrorList = routeErrorList;
	}
	
	/**
	 * Returns 0 because none of the written fields is a file descriptor.
	 */
	@Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startAddress);
        dest.writeString(endAddress);
        dest.writeDouble(distance);
        dest.writeDouble(time);
        // Writes the list with writeTypedList so that readTypedList and RouteErrorData.CREATOR can
        // rebuild it on the other side.
        dest.writeTypedList(routeErrorList);
       
    }
    
    /**
     * Android locates this static field by name when unparcelling, so it must stay public and
     * named CREATOR.
     */
    public static final Parcelable.Creator<NavigationSummary> CREATOR = new Parcelable.Creator<NavigationSummary>() {
        public NavigationSummary createFromParcel(Parcel in) {
            return new NavigationSummary(in);
        }
 
        public NavigationSummary[] newArray(int size) {
            return new NavigationSummary[size];
        }
    };
}
