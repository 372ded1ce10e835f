/*
 * Plain mutable record pairing an integer id and an index with a travel time. The no-argument
 * constructor leaves all three at zero, and the three-argument one sets them in the order id,
 * index, time.
 */
package com.obvedor.navigator.navigation.data;

public class FeaturePoint
{
    private int id;
    private int index;
    private double travelTime;
   
    public FeaturePoint()
    {
        
    }
    
    public FeaturePoint(int id,int index,double time)
    {
        this.id = id;
        this.index = index;
        this.travelTime = time;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Returns the value given as the constructor's third argument or to setTravleTime.
     */
    public double getTravleTime()
    {
        return travelTime;
    }

    public void setTravleTime(double travleTime)
    {
        this.travelTime = travleTime;
    }

    @Override
    public String toString()
    {
        return "Feature Point: ID:"+id+"Index:"+index+" Travel Time: "+travelTime;
    }
}
