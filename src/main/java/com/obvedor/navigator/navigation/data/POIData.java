/*
 * Associates a point of interest's integer ID and category name with its GeoLocation. The fields
 * are set through the constructor or setters.
 */
package com.obvedor.navigator.navigation.data;

import com.obvedor.map.GeoLocation;

public class POIData
{
    private GeoLocation geoLocation;
    private int poiID;
    private String categoryName;

    public POIData()
    {
        
    }
    
    public POIData(GeoLocation gLoc,int poiID,String categoryName)
    {
        geoLocation = gLoc;
        this.poiID = poiID;
        this.categoryName = categoryName;
    }

    public GeoLocation getGeoLocation()
    {
        return geoLocation;
    }

    public void setGeoLocation(GeoLocation geoLocation)
    {
        this.geoLocation = geoLocation;
    }

    public int getPoiID()
    {
        return poiID;
    }

    public void setPoiID(int poiID)
    {
        this.poiID = poiID;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    /**
     * Calls geoLocation.toString, so geoLocation must be set first. An instance built with the
     * no-argument constructor and never given a location throws NullPointerException here.
     */
    @Override
    public String toString()
    {
        return "POIData-> POI ID:" + poiID +" "+geoLocation.toString()+" Categoty Name: "+this.categoryName;
    }
}
