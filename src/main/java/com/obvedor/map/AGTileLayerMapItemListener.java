package com.obvedor.map;

import com.obvedor.map.overlayitem.MapItem;

/**
 * Contract for a tile map view: panning, zooming, map type, content and screen-to-geographic
 * conversion. Move and zoom return a boolean result to the caller.
 */
public interface AGTileLayerMapItemListener {
	
	/**
	 * Pans the map by the given amount of pixels. Positive values move the
	 * map content left/down respectively and negative values right/up.
	 *@param dx
	 *Amount of pixels to pan the map in horizontal direction
	 *@param dy
	 *Amount of pixels to pan the map in vertical direction
	 *@param animate
	 *flag for animate or not
	 */
	public boolean move(int dx, int dy, boolean animate);
	
	
	/**
	 * Zooms into the map.
	 */
	public boolean zoomIn();
	
	/**
	 * Zooms out of the map.
	 */
	public boolean zoomOut();
	
	/**
	 * To update the map type
	 * @param type
	 */
	public void setMapType(MapItem.MAP_TYPE_ENUM type);
	
	/** this is to set the pinch zoom is happening
	 *@param flag
	 */
	public void setPinchStatus(boolean flag);
	
	/**
	 * Loads the map image and a marker if the geoLocation is not null
	 * 
	 * @param geoLocation
	 * @param iconType
	 * User can define the Categories using this parameter
	 */
	public void setContent(GeoLocation geoLocation, int iconType);	
	
	/**
	 * Loads the map image and a marker if the geoLocation is not null
	 * 
	 * @param geoLocation
	 */
	public void setContent(GeoLocation geoLocation);
	
	/**
	 * Load the map
	 * @param isClear
	 */
	public void loadMap(boolean isClear);

	/**clear the bitmaps object
	 * which does invoke the call 
	 * using this clear the handler action
	 * after end the loop 
	 */
	public void resetMap();
	
	/**To get the geolocaion From screen point
	 * @param point
	 * @return
	 */
	public GeoLocation getGeoLocaionFromPoint(Point point);
	
	/**Set Map Local Scaling Factor
	 * @param scalingFactor
	 */
	public void setLocalScalingFactor(float scalingFactor);

}
