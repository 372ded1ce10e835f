/*
 * Navigation code writes raw values into one lazily created shared instance. Display code reads
 * them back through getters that format text with units. Both distance setters truncate to whole
 * tens of metres. The formatting getters read only the stored values, apart from getETAString,
 * which also reads the clock.
 */
package com.obvedor.navigator.navigation.data;

import android.graphics.Bitmap;

import com.obvedor.map.utils.StringUtil;

import java.util.Date;

/*
 * Singleton holding the current navigation display data: the vehicle's speed,
 * the next turn and its distance, the street names and the estimated arrival.
 */

public class NavigationItem
{

    private double dTurnDistance = 0.0; // distance to the next turning in m
    private double dDestinationDistance = 0.0; // distance to destination
    private Bitmap turnImage; // image for the turning direction
    private String strStreetName = "Street name here"; // street to turn into
    private double fSpeed = 0.0; // speed of the vehicle
    private String strCurrentStreetName = ""; // street the vehicle is
                                              // currently on
    private double dETA = 0.0; // estimated arrival time

    /*
     * Creates an item with all values given.
     */
    private NavigationItem(double dTurnDistance, double dDestinationDistance,
            Bitmap turnImage, String strStreetName, double fSpeed,
            String strCurrentStreetName, double dETA)
    {

        this.dTurnDistance = dTurnDistance;
        this.dDestinationDistance = dDestinationDistance;
        this.turnImage = turnImage;
        this.strStreetName = strStreetName;
        this.fSpeed = fSpeed;
        this.strCurrentStreetName = strCurrentStreetName;
        this.dETA = dETA;
    }

    /**
     * Null until the first getInstance call. After that, every caller shares this one object.
     */
    private static NavigationItem instance = null;

    /**
     * Runs after the field initializers, so the street name ends up "" rather than the
     * initializer's placeholder text.
     */
    private NavigationItem()
    {
        this.dTurnDistance = 0.0;
        this.dDestinationDistance = 0.0;
        this.turnImage = null;
        this.strStreetName = "";
        this.fSpeed = 0.0;
        this.strCurrentStreetName = "";
        this.dETA = 0.0;
    }

    public static NavigationItem getInstance()
    {
        if (instance == null)
        {
            instance = new NavigationItem();
        }

        return instance;
    }

    /**
     * Resets the same values as the constructor but keeps the instance, so references already held
     * elsewhere stay valid.
     */
    public void clear()
    {
        this.dTurnDistance = 0.0;
        this.dDestinationDistance = 0.0;
        this.turnImage = null;
        this.strStreetName = "";
        this.fSpeed = 0.0;
        this.strCurrentStreetName = "";
        this.dETA = 0.0;
    }

    public void setTurnImage(Bitmap turnImage)
    {
        this.turnImage = turnImage;
    }

    public Bitmap getTurnImage()
    {
        return turnImage;
    }

    /**
     * Treats speed as metres per second, multiplies by 3.6 for km/h, and rounds by adding 0.5 and
     * truncating. For example, 4.2 gives 15.12, then 15.62, then "15 km/h". Below 0.5 it returns
     * "0km/h", without a space.
     */
    public String getSpeedWithUnit()
    {
        if (getSpeed() < 0.5)
        {
            return "0km/h";
        }

        int spd;
        double tempSpd = getSpeed() * 3.6;
        spd = (int) (tempSpd + 0.5);
        return spd + " km/h";
    }

    public void setSpeed(double speed)
    {
        fSpeed = speed;
    }

    public double getSpeed()
    {
        return fSpeed;
    }

    public void setDestDistance(double destDistance)
    {
        // Drops the remainder modulo 10. For example, 1234.5 minus 4.5 gives 1230. Java's % keeps
        // the sign, so -15 becomes -10.
        dDestinationDistance = destDistance - (destDistance % 10);
    }

    public double getDestDistance()
    {
        return dDestinationDistance;
    }

    /**
     * From 1000 m up, the value is divided by 1000 and rounded down to one decimal by StringUtil.
     * For example, 1230 gives roundDownNumber(1.23, 1) plus " km". Smaller values are rounded to
     * whole metres.
     */
    public String getDestinationDistanceWithUnit()
    {
        double dist = 0.0;
        if (getDestDistance() >= 1000)
        {
            dist = getDestDistance() / 1000;
            return StringUtil.roundDownNumber(dist, 1) + " km";
        }
        return Math.round(getDestDistance()) + " m";
    }

    /**
     * Same thresholds as getDestinationDistanceWithUnit, but returns the number and the unit
     * separately: index 0 holds the number and index 1 the unit with a leading space.
     */
    public String[] getDestinationDistanceWithUnitArr()
    {
        double dist = 0.0;
        String[] arrVal = new String[2];
        if (getDestDistance() >= 1000)
        {
            dist = getDestDistance() / 1000;
            arrVal[0] = StringUtil.roundDownNumber(dist, 1) + "";
            arrVal[1] = " km";
            return arrVal;
        }
        arrVal[0] = Math.round(getDestDistance()) + "";
        arrVal[1] = " m";
        return arrVal;
    }

    public void setTurnDistance(double turnDistance)
    {
        // Same truncation to tens as setDestDistance, so 857 is stored as 850.
        dTurnDistance = turnDistance - (turnDistance % 10);
    }

    /**
     * A negative stored distance is reported as 0.0, while the raw field keeps the negative value.
     */
    public double getTurnDistance()
    {
        if (dTurnDistance >= 0)
            return dTurnDistance;
        else
            return 0.0;
    }

    public void setETA(double eta)
    {
        dETA = eta;
    }

    public double getETA()
    {
        return dETA;
    }

    /**
     * Rounds dETA, treats it as minutes, converts it to milliseconds and adds it to the current
     * time. Chars 11 to 16 of Date.toString are the HH:mm part, so 12.4 gives the clock time 12
     * minutes from now.
     */
    public String getETAString()
    {
        long secondsLeft = Math.round(dETA) * 60 * 1000;
        long iTimeMsgSend = new Date().getTime() + secondsLeft;
        Date timeMsgSend = new Date(iTimeMsgSend);
        String sTimeMsgSend = timeMsgSend.toString();
        String time = sTimeMsgSend.substring(11, 16);

        return time;
    }

    public void setStreetName(String stName)
    {
        strStreetName = stName;
    }

    public String getStreetName()
    {
        return strStreetName;
    }

    public void setCurrentStreetName(String stName)
    {
        strCurrentStreetName = stName;
    }

    public String getCurrentStreetName()
    {
        return strCurrentStreetName;
    }

    /**
     * Branches on the turn distance in kilometres. For example, 2340 m gives 2.34, which falls in
     * the 1 to 10 branch and yields two decimals. A value of 15000 m gives 15, which yields one
     * decimal. A value of 730 m gives 0.73, which falls through to whole metres, "730". Units
     * carry two leading spaces.
     */
    public String[] getDistanceWithUnit()
    {
        double dist = getTurnDistance() / 1000;
        String arrVal[] = new String[2];

        if (dist >= 1000)
        {
            arrVal[0] = Math.round(dist) + "";
            arrVal[1] = "  km";
            return arrVal;

        } else if (dist < 1000 && dist >= 10)
        {
            arrVal[0] = StringUtil.roundDownNumber(dist, 1) + "";
            arrVal[1] = "  km";
            return arrVal;

        } else if (dist < 10 && dist >= 1)
        {
            arrVal[0] = StringUtil.roundDownNumber(dist, 2) + "";
            arrVal[1] = "  km";
            return arrVal;
        } else
        {
            arrVal[0] = Math.round(getTurnDistance()) + "";
            arrVal[1] = "  m";
            return arrVal;
        }
    }
}
