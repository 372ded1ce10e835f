package com.obvedor.map;

/**
 * The Rectangle is in Geographic coordinate system.
 * The coordinates for this Rectangle may change based on the various conditions like earth curve.
 * 
 * All the inputs for the routing services expects the bounding box in geographic coordinate system,
 * so we are confirming that bounding box is defined in WGS84 datum.
 * 
 */
public class BoundingBox {

    // rectangular area of bounding box
    private double westLongitude;
    private double southLatitude;
    private double eastLongitude;
    private double northLatitude;


    /**
     * Create an empty bounding box.
     */
    public BoundingBox() {
        // An all-zero box contains only the point (0,0), because the bounds are inclusive.
        this(0, 0, 0, 0);
    }


    /**
     * Define a bounding box.
     * 
     * @param westLongitude
     * @param southLatitude
     * @param eastLongitude
     * @param northLongitude
     */
    public BoundingBox(double westLongitude, double southLatitude, double eastLongitude,
            double northLongitude) {
        this.westLongitude = westLongitude;
        this.southLatitude = southLatitude;
        this.eastLongitude = eastLongitude;
        // The fourth parameter is named northLongitude but is stored as the north latitude.
        this.northLatitude = northLongitude;
    }


    /**
     * Re-defines a bounding box.
     * 
     * @param westLongitude
     * @param southLatitude
     * @param eastLongitude
     * @param northLongitude
     */
    public void setValues(double westLongitude, double southLatitude, double eastLongitude,
            double northLongitude) {
        this.westLongitude = westLongitude;
        this.southLatitude = southLatitude;
        this.eastLongitude = eastLongitude;
        this.northLatitude = northLongitude;
    }


    /**
     * Check if the current Bounding box is intersects with the given BBox.
     * 
     * @param bbox
     * @return
     */
    public boolean intersectsWith(BoundingBox bbox) {
        double bboxWX = bbox.getWestLongitude();
        double bboxSY = bbox.getSouthLatitude();
        double bboxEX = bbox.getEastLongitude();
        double bboxNY = bbox.getNorthLatitude();
        GeoLocation southWestBBox = new GeoLocation(bboxWX, bboxSY);
        GeoLocation northWestBBox = new GeoLocation(bboxWX, bboxNY);
        GeoLocation southEastBBox = new GeoLocation(bboxEX, bboxSY);
        GeoLocation northEastBBox = new GeoLocation(bboxEX, bboxNY);

        if (contains(southWestBBox) || contains(northWestBBox) || contains(southEastBBox)
                || contains(northEastBBox)) {
            return true;
        }
        return false;
    }


    /**
     * Checks if the rectangle contains the geographic coordinate.
     * 
     * @param p
     * @return
     */
    public boolean contains(GeoLocation p) {
        // All four bounds are inclusive. There is no wrap across the 180th meridian, so a box with
        // west greater than east contains no point.
        if (p.getLongitude() >= westLongitude && p.getLongitude() <= eastLongitude
                && p.getLatitude() >= southLatitude && p.getLatitude() <= northLatitude) {
            return true;
        }
        return false;
    }


    /**
     * Checks if the rectangle contains multiple geographic coordinates.
     * 
     * @param p
     * @return
     */
    public boolean contains(GeoLocation[] p) {
        // An empty array returns true. A null element throws a NullPointerException.
        for (int i = 0; i < p.length; i++) {
            if (!(p[i].getLongitude() >= westLongitude && p[i].getLongitude() <= eastLongitude
                    && p[i].getLatitude() >= southLatitude && p[i].getLatitude() <= northLatitude)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Translate the rectangle by delta coordinates.
     * 
     * @param dLongitude
     * @param dLatitude
     */
    public void translate(double dLongitude, double dLatitude) {
        // The box is shifted in place, so every holder of this instance sees the new bounds.
        this.westLongitude += dLongitude;
        this.southLatitude += dLatitude;
        this.eastLongitude += dLongitude;
        this.northLatitude += dLatitude;
    }


    /**
     * Get the longitude of the west side of the box.
     * 
     * @return
     */
    public double getWestLongitude() {
        return westLongitude;
    }


    /**
     * Get the latitude of the south side of the box.
     * 
     * @return
     */
    public double getSouthLatitude() {
        return southLatitude;
    }


    /**
     * Get the longitude of the east side of the box.
     * 
     * @return
     */
    public double getEastLongitude() {
        return eastLongitude;
    }


    /**
     * Get the Latitude of the north side of the box.
     * 
     * @return
     */
    public double getNorthLatitude() {
        return northLatitude;
    }


    /**
     * A string representation of this BoundingBox.
     * 
     * @return
     */
    public String toString() {
        return westLongitude + "," + southLatitude + "," + eastLongitude + "," + northLatitude;
    }
}
