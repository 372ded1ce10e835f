/*
 * Describes a named road of some type as an ordered list of GeoLocations, plus a separate list of
 * Points. Nothing here derives one list from the other. The ROAD_TYPE strings are candidate values
 * for type, but setType accepts any string.
 */
package com.obvedor.navigator.navigation.data;

import android.graphics.Point;

import com.obvedor.map.GeoLocation;

import java.util.ArrayList;
import java.util.List;

public class Roads
{

    private List<GeoLocation> geoLocations = new ArrayList<GeoLocation>();
    private List<Point> roadPoints = new ArrayList<Point>();
    /**
     * These are static but not final, so assignments elsewhere change them for all readers.
     */
    public static String ROAD_TYPE_STREET = "STREET";
    public static String ROAD_TYPE_HIGHWAY = "HIGHWAY";
    public static String ROAD_TYPE_MAIN_ROAD = "MAIN ROADS";
    public static String ROAD_TYPE_OTHER = "OTHER";
    public static String ROAD_TYPE_SECONDARY = "SECONDARY";
    private String name;
    private String type;

    public Roads()
    {

    }

    /**
     * Stores the caller's list itself, so later addLocation calls also modify that list. A null
     * list makes addLocation throw.
     */
    public Roads(String name, String type, List<GeoLocation> geoLocations)
    {
        this.name = name;
        this.type = type;
        this.geoLocations = geoLocations;
    }

    public List<GeoLocation> getGeoLocations()
    {
        return geoLocations;
    }

    public void setGeoLocations(List<GeoLocation> geoLocations)
    {
        this.geoLocations = geoLocations;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void addLocation(GeoLocation loc)
    {
        geoLocations.add(loc);
    }

    /**
     * Replaces the list reference rather than copying it. getRoadPoints returns that same list.
     */
    public void setRoadPoints(List<Point> roadPoints)
    {
        this.roadPoints = roadPoints;
    }

    public List<Point> getRoadPoints()
    {
        return roadPoints;
    }

}
