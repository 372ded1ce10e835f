package com.obvedor.map.overlayitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;

/**
 * 
 * Class for drawing a image based on user's position
 * 
 *
 */
public class UserPositionItem extends OverlayItem {

	/**
	 * Zoom levels accepted by the range setters lie between 0 and 20 inclusive.
	 */
	private final int MIN_ZOOM_LEVEL = 0;
	private final int MAX_ZOOM_LEVEL = 20;

	private int minimumZoomLevel;
	private int maximumZoomLevel;

	private GeoLocation userGeoLocation = new GeoLocation(0.0, 0.0);
	private Bitmap userImage = null;

	//offset  from user position
	private int userOffsetX = 0;
	private int userOffsetY = 0;

	/**
	 * Constructor of UserPositionItem
	 * 
	 * @param mapview
	 * @param userPosition
	 * @param userImage
	 */
	public UserPositionItem(AGMapView mapview, GeoLocation userPosition, Bitmap userImage, int offsetX, int offsetY) {

		this(mapview);

		this.userImage = userImage;

		userGeoLocation = userPosition;

		this.userOffsetX = offsetX;
		this.userOffsetY = offsetY;
	}

	/**
	 * Constructor of UserPositionItem
	 * 
	 * @param mapview
	 */
	public UserPositionItem(AGMapView mapview) {

		this.mapView = mapview;
		maximumZoomLevel = MAX_ZOOM_LEVEL;
		minimumZoomLevel = MIN_ZOOM_LEVEL;
	}

	/**
	 * Set user position icon range
	 * 
	 * @param minZoomLevel - minimum zoom level for MyPosItem
	 * @param maxZoomLevel - maximum zoom level for MyPosItem
	 */
	public void setZoomLevelRange(int minZoomLevel, int maxZoomLevel) {
		// Accepts a minimum of 0..19 and a maximum of 1..20; if either is out of range, neither is
		// changed. A minimum above the maximum is not rejected and hides the icon at every zoom.
		if (minZoomLevel > MIN_ZOOM_LEVEL - 1 && minZoomLevel < MAX_ZOOM_LEVEL) {
			if (maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL + 1) {
				minimumZoomLevel = minZoomLevel;
				maximumZoomLevel = maxZoomLevel;
			}
		}
	}

	/**
	 * Set user icon minimum zoom level
	 * 
	 * @param minZoomLevel - minimum zoomlevel
	 */
	public void setMinZoomLevel(int minZoomLevel) {
		if (minZoomLevel > MIN_ZOOM_LEVEL - 1 && minZoomLevel < MAX_ZOOM_LEVEL) {
			minimumZoomLevel = minZoomLevel;
		}
	}

	/**
	 * Set maximum zoom level
	 * 
	 * @param maxZoomLevel - maximum zoom level
	 */
	public void setMaxZoomLevel(int maxZoomLevel) {
		if (maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL + 1) {
			maximumZoomLevel = maxZoomLevel;
		}
	}

	/**
	 * Set user position
	 * 
	 * @param latitude - user's latitude
	 * @param longitude - user's longitude
	 */
	public void setUserPosition(double latitude, double longitude) {
		// GeoLocation takes longitude first, so the arguments are swapped relative to this
		// method's parameter order.
		userGeoLocation = new GeoLocation(longitude, latitude);
	}

	/**
	 * Set user position
	 * 
	 * @param userGeoLocation
	 */
	public void setUserPosition(GeoLocation userGeoLocation) {
		this.userGeoLocation = userGeoLocation;
	}

	/**
	 * Set user image 
	 * 
	 * @param image - Bitmap of user image
	 */
	public void setUserImage(Bitmap image) {
		userImage = image;
	}

	/**
	 * Set user image offset
	 * 
	 * @param offsetX - X coordinate
	 * @param offsetY - Y coordinate
	 */
	public void setUserOffset(int offsetX, int offsetY) {
		userOffsetX = offsetX;
		userOffsetY = offsetY;
	}

	/**
	 * Draw user position with users image. 
	 */
	@Override
	public void onDraw(Canvas canvas) {

		// Inclusive range check: drawn when minimumZoomLevel <= zoom <= maximumZoomLevel.
		if (mapView.getMapItem().getCurrentZoomLevel() > minimumZoomLevel - 1 && mapView.getMapItem().getCurrentZoomLevel() < maximumZoomLevel + 1//check zoom level 
		) {
			if (userImage != null) {
				//get pointX
				int x = mapView.getMapItem().getScreenPoint(userGeoLocation).getX();
				//get pointY
				int y = mapView.getMapItem().getScreenPoint(userGeoLocation).getY();

				Paint paint = new Paint();

				// The offset shifts the bitmap's top-left corner from the projected point, e.g.
				// (-16,-32) centres the bottom of a 32x32 image on the position.
				canvas.drawBitmap(userImage, x + userOffsetX, y + userOffsetY, paint);

			}
		}
	}

}
