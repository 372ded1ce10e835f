package com.obvedor.map.overlayitem;

import android.graphics.Canvas;
import android.widget.ZoomControls;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.AGMapView;
import com.obvedor.map.AGTileLayerMapItemListener;
import com.obvedor.map.AGTileSourceListerner;
import com.obvedor.map.BoundingBox;
import com.obvedor.map.BoundingBoxListener;
import com.obvedor.map.CopyRightUpdateListener;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.MapUpdater;
import com.obvedor.map.MathUtil;
import com.obvedor.map.Point;
import com.obvedor.map.Tile;
import com.obvedor.map.TiledManager;
import com.obvedor.map.TiledMapProperties;

import java.util.List;

/**
 * <p>
 * This class provides service for loading, refreshing and interacting with
 * raster tile map images.
 * </p>
 */
public class MapItem extends OverlayItem implements MapUpdater, AGTileLayerMapItemListener {

	/**
	 * Manages loading and drawing of the map tiles.
	 */
	private TiledManager tiledManager;

	/**
	 * The distance from the left edge of the map to the left edge of the actual
	 * map
	 */
	private int baseX;

	/**
	 * The distance from the top edge of the map to the top edge of the actual
	 * map
	 */
	private int baseY;


	/**
	 * Map Types(Street View, Satellite View)
	 */
	public enum MAP_TYPE_ENUM {
		/**
		 * Passed to the tile manager to choose which tiles to load.
		 */
		MAP_VIEW, SATELLITE_VIEW, HYBRID_VIEW
	};

	/**
	 * Predefined zoom levels
	 */
	public final static int ZOOM_LEVEL_1 = 16;
	public final static int ZOOM_LEVEL_2 = 14;
	public final static int ZOOM_LEVEL_3 = 12;

	/** Copyright Listener */
	private CopyRightUpdateListener copyRightListener;
	private BoundingBoxListener boundingBoxListener;

	/**
	 * variable for pinch status
	 */
	private boolean isPinchReq = false;
	/** The zoom level controller */
	private ZoomControls zoomController;

	/**
	 * Kept locally and refreshed from the map view's scale factor after construction.
	 */
	private float localScalingFactor = 1;


	/**
	 * Creates the map item with 256x256 tiles.
	 * 
	 * @param parent The map view on which this overlay is placed.
	 */
	public MapItem(AGMapView parent, AGTileSourceListerner tsl) {
		super();
		CommonSettings.TileSize eTileSize = CommonSettings.TileSize.TILE_256x256;
		this.mapView = parent;
		// The tile manager is sized to the view's user width and height, not the full view size.
		this.tiledManager = new TiledManager(parent.getContext(), this, parent.getUserWidth(), parent.getUserHeight(), eTileSize, tsl);
		// Sets the Default MapView.
		tiledManager.setMapType(MAP_TYPE_ENUM.MAP_VIEW);
		setVisible(true);
		tiledManager.setVisible(isVisible());

		// Resets the base offsets to zero and takes the item's width and height from the view.
		updateItem();

        this.localScalingFactor = this.mapView.getScaleFactor();

	}

	/**
	 * Creates the map item with the given tile size.
	 * 
	 * @param parent The map view on which this overlay is placed.
	 * @param eSize  The size of each loaded tile
	 */
	public MapItem(AGMapView parent, AGTileSourceListerner tsl, CommonSettings.TileSize eSize) {

		super();
		this.mapView = parent;
		this.tiledManager = new TiledManager(parent.getContext(), this, parent.getUserWidth(), parent.getUserHeight(), eSize, tsl);
		this.tiledManager.setMapType(MAP_TYPE_ENUM.MAP_VIEW);

		setVisible(true);
		this.tiledManager.setVisible(isVisible());

		updateItem();

        this.localScalingFactor = this.mapView.getScaleFactor();
	}

	public void setTileSize(CommonSettings.TileSize eTileSize) {
		boolean isVisible = tiledManager.isVisible();
		boolean isCacheEnabled = tiledManager.isCacheEnabled();
		// A new tile manager replaces the old one; only the visibility, cache flag and tile source
		// listener carry over, so the zoom, centre and map type fall back to their defaults.
		tiledManager = new TiledManager(mapView.getContext(), this, mapView.getUserWidth(), mapView.getUserHeight(),
				eTileSize, tiledManager.getTileSourceListener());
		tiledManager.setVisible(isVisible);
		tiledManager.setCacheEnabled(isCacheEnabled);
	}

	/**
	 * Sets the listener for tile source events
	 */
	public void setAGTileSourceListerner(AGTileSourceListerner atsl) {
		tiledManager.setTileSourceListener(atsl);
	}

	/**
	 * This method determines the item should be visible or not.
	 */
	@Override
	public void setVisible(boolean visible) {
		tiledManager.setVisible(visible);
	}


	public void setCacheEnabled(boolean enabled) {
		tiledManager.setCacheEnabled(enabled);
	}

	public void setTileCacheExpireTime(long expireTime) {
		tiledManager.getTiledMapProperties().setTileCacheExpireTime(expireTime);
	}

	public void setItemId(String id) {
		tiledManager.getTiledMapProperties().setItemId(id);
	}
	
	public void cacheClear () {
		// Clears only the cache entries stored under this item's id.
		Tile.cache.clearCache(tiledManager.getTiledMapProperties().getItemId());
	}

	public boolean isCacheEnabled() {
		return tiledManager.isCacheEnabled();
	}

	/**
	 * Resets the map state of the tile manager.
	 */
	@Override
	public void resetMap() {
		tiledManager.resetMap();
	}

	/**
	 * this sets the map to specified zoom and center location.
	 */
	@Override
	public void setContent(GeoLocation coordinate, int z) {
		this.tiledManager.setZoomLevel(z);

		this.tiledManager.setCenterCoordinate(coordinate);
	}

	/**
	 * sets the center point of the map tiles only
	 */
	@Override
	public void setContent(GeoLocation coordinate) {
		// Sets the zoom to its current value so that only the centre changes.
		this.tiledManager.setZoomLevel(this.tiledManager.getZoomLevel());

		this.tiledManager.setCenterCoordinate(coordinate);
	}


	/**
	 * centers map at a calculated bounding box
	 */
	public void setContent(List<GeoLocation> points) {
		GeoLocation[] geoLoc = new GeoLocation[points.size()];
		for (int i = 0; i < points.size(); i++) {
			geoLoc[i] = points.get(i);
		}
		setContent(geoLoc);
	}

	/**
	 * centers map at a calculated bounding box
	 */
	public void setContent(GeoLocation[] points) {
		tiledManager.setContent(points);
	}

	public void setContent(GeoLocation[] points, int dummy) {
		// Ignores the passed value and always passes 0 to the tile manager.
		tiledManager.setContent(points, 0);
	}


	/**
	 * Sets the zoom level and the content of the map.
	 */
	public void setContent(GeoLocation[] points, int zoom, boolean dummy) {
		// The zoom is set before the content so the fit is made at the requested level.
		tiledManager.setZoomLevel(zoom);
		tiledManager.setContent(points, zoom, true);
	}

	/**
	 * Loads the map tiles and updates the zoom controls.
	 */
	@Override
	public void loadMap(boolean isOverlay) {
		tiledManager.loadMap(isOverlay);
		// The zoom buttons are updated after every load so they match the new zoom level.
		setZoomState();
	}

	/**
	 * Call this method to reset the model's image to original scaling. If the
	 * map isn't available it doesn't do anything.
	 */
	public void setOriginalScale() {
		if (tiledManager.isTileLoaded()) {
			localScalingFactor = 1;
			mapView.setScaleFactor(1);
		}
	}

	/** Used to set the Zoom Controller */
	public void setZoomController(ZoomControls zCtrl) {
		zoomController = zCtrl;
	}

	/**
	 * Enabling and disabling the zoom in and zoom out events
	 */
	private void setZoomState() {
		if (zoomController != null) {
			// Zoom-out is disabled only when the zoom equals the minimum plus 3 exactly; any level
			// below that keeps it enabled.
			if (getCurrentZoomLevel() == CommonSettings.getInstance().getMinZoomLevel() + 3) {
				zoomController.setIsZoomOutEnabled(false);
			} else {
				zoomController.setIsZoomOutEnabled(true);
			}

			// Zoom-in is disabled at or above the configured maximum.
			if (getCurrentZoomLevel() >= CommonSettings.getInstance().getMaxZoomLevel()) {
				zoomController.setIsZoomInEnabled(false);
			} else {
				zoomController.setIsZoomInEnabled(true);
			}
		}
	}

	/**
	 * This method is used for move the map
	 *
	 * @param dx is the number of pixels map was moved in x-direction
	 * @param dy is the number of pixels map was moved in y-direction
	 */
	@Override
	public boolean move(int dx, int dy, boolean isOverlay) {
		return tiledManager.move(dx, dy, isOverlay);
	}

	/**
	 * This method performs the zoom in.
	 */
	@Override
	public boolean zoomIn() {
		return tiledManager.zoomIn();
	}

	/**
	 * This method performs the zoom out.
	 */
	@Override
	public boolean zoomOut() {
		return tiledManager.zoomOut();
	}

	/** Returns the current scale */
	public double getCurrentScale() {
		return tiledManager.getCurrentScale();
	}

	/* Returns the resolution of the current screen */
	public double getCurrentMeterPerPixel() {
		// Meters per pixel is the meters per degree of longitude at the view's centre latitude
		// times the current scale.
		return (getMeterPerLongitude(tiledManager.getViewCenterGeoLocation().getLatitude()) * getCurrentScale());
	}

	/* Returns the meters per degree of longitude at the given latitude */
	public double getMeterPerLongitude(double latitude) {
		// The constant is pi/180, so this is the length of one degree along the parallel: radius
		// times cos(latitude) times pi/180. At the equator that is about 111,318 m.
		return (0.017453292519943295 * Math.cos(MathUtil.toRadian(latitude)) * getHorizontalRadiusOfCurvatureAt(latitude));
	}

	/* Calulation of horizontal radius of the curvature */
	public double getHorizontalRadiusOfCurvatureAt(double latitude) {

		// Using the absolute value gives the same radius for both hemispheres.
		latitude = Math.abs(latitude);

		double a = 6378140; // maximum radius
		double b = 21450; // change of the radius between equator and pole

		// The radius is a linear interpolation, e.g. at 45 degrees it is 6378140 + 10725 = 6388865
		// m.
		return a + ((b * latitude) / 90.0);
	}


	public BoundingBox getVisibleBBox() {
		return tiledManager.getVisibleBBox();
	}

	public BoundingBox getCurrentBBox() {
		return tiledManager.getCurrentBBox();
	}

	public GeoLocation getCurrentCenter() {
		return tiledManager.getViewCenterGeoLocation();
	}

	public int getCurrentZoomLevel() {
		return tiledManager.getZoomLevel();
	}

	/**
	 * Converts coordinates to points on the screen
	 * 
	 * @param gl
	 *            is a GeoLocation
	 * @return point is a Point
	 */
	public Point getScreenPoint(GeoLocation gl) {
		Point p = tiledManager.toWindowCoordinate(gl);
		// Adds the base offsets, which updateItem sets to zero.
		int x = p.getX() + baseX;
		int y = p.getY() + baseY;
		return new Point(x, y);
	}

	/**
	 * Converts coordinates to points on the screen
	 * 
	 * @param gl
	 *            is a GeoLocation
	 * @return point is a Point
	 */
	public Point getScreenPoint(GeoLocation gl, int offsetX, int offsetY) {
		Point p = tiledManager.toWindowCoordinate(gl);
		// The given offsets replace the base offsets here rather than being added to them.
		int x = p.getX() + offsetX;
		int y = p.getY() + offsetY;
		return new Point(x, y);
	}

	/**
	 * This method change the screen points to GeoLocation
	 */
	@Override
	public GeoLocation getGeoLocaionFromPoint(Point windowCoordinate) {
		return tiledManager.getGeolocationFromPoint(windowCoordinate);
	}

	@Override
	public void onDraw(Canvas canvas) {
		tiledManager.paint(canvas, baseX, baseY);
	}

	/**
	 * Resets the offsets and takes the size from the map view.
	 */
	public void updateItem() {
		baseX = 0;
		baseY = 0;
		width = mapView.getUserWidth();
		height = mapView.getUserHeight();
	}

	@Override
	public void updateMap() {
		mapView.postInvalidate();
	}

	@Override
	public void setMapType(MAP_TYPE_ENUM mapType) {
		this.tiledManager.setMapType(mapType);
	}

	public MAP_TYPE_ENUM getMapType() {
		return this.tiledManager.getMapType();
	}

	/**
	 * Frees the tile images
	 */
	public void free() {
		tiledManager.freeTileImage();
	}

	/**
	 * Sets whether a pinch zoom is requested.
	 */
	@Override
	public void setPinchStatus(boolean status) {
		isPinchReq = status;
	}

	/**
	 * method to get the status of pinch zoom requested
	 */
	public boolean getPinchStatus() {
		return isPinchReq;
	}

	public String getCurrentBoundingBox() {
		// The order is west,south,east,north, with the bounding box fetched again for each value.
		return new StringBuilder().append(Double.toString(tiledManager.getCurrentBBox().getWestLongitude()))
				.append(",").append(Double.toString(tiledManager.getCurrentBBox().getSouthLatitude())).append(",")
				.append(Double.toString(tiledManager.getCurrentBBox().getEastLongitude())).append(",")
				.append(Double.toString(tiledManager.getCurrentBBox().getNorthLatitude())).toString();
	}

	public float getScaleFactor() {
		return localScalingFactor;
	}

	public int getMidX() {
		return mapView.getMidX();
	}

	public int getMidY() {
		return mapView.getMidY();
	}

	public float getPosX() {
		return mapView.getPosX();
	}

	public float getPosY() {
		return mapView.getPosY();
	}

	public int getMode() {
		return mapView.getMode();
	}

	public void setCopyRightListener(CopyRightUpdateListener listener) {
		this.copyRightListener = listener;
	}

	/**
	 * Update the copyright for the current tiles
	 */
	public void updateCopyRight(String copyRight, int colorCode) {
		if (copyRightListener != null) {
			copyRightListener.updateCopyRight(copyRight, colorCode);
		}
	}
	
	@Override
	public void changedSize(int w,  int h, boolean isOverlay) {
		// Rebuild the tile manager for the new size, keeping the map state

		super.changedSize(w, h, isOverlay);
		// Remember zoom level
		int zoomLevel = tiledManager.getZoomLevel();

		// remember center geoLocation
		GeoLocation center = getCurrentCenter();
		MAP_TYPE_ENUM mapType = getMapType();

		AGTileSourceListerner tsl = tiledManager.getTileSourceListener();
		boolean isVisible = tiledManager.isVisible();
		boolean isCacheEnabled = tiledManager.isCacheEnabled();
		TiledMapProperties tiledMapProperties = tiledManager.getTiledMapProperties();
		CommonSettings.TileSize eSize;
		// Any tile size other than 256 becomes 128x128.
		if (tiledManager.getTileSize() == 256) {
			eSize = CommonSettings.TileSize.TILE_256x256;
		} else {
			eSize = CommonSettings.TileSize.TILE_128x128;
		}
		tiledManager = new TiledManager(mapView.getContext(), this, w, h, eSize, tsl);

		tiledManager.setVisible(isVisible);

		// State is reapplied to the new manager before the reset and load, so the first load uses
		// the old centre, zoom, type and properties.
		setContent(center, zoomLevel);
		setMapType(mapType);
		setCacheEnabled(isCacheEnabled);
		// The old properties object is carried over, so the item id, cache expiry and failed-tile
		// flag survive the resize.
		tiledManager.setTiledMapProperties(tiledMapProperties);
		resetMap();
		loadMap(isOverlay);
	}

    @Override
    public void setLocalScalingFactor(float scaleFactor) {
        this.localScalingFactor = scaleFactor;
    }

	public void setBoundingBoxListener(BoundingBoxListener boundingBoxListener) {
		this.boundingBoxListener = boundingBoxListener;
	}

	/**
	 * Update the boundingbox for the current tiles
	 *
	 */
	public void updateBoundingBox() {
		if (boundingBoxListener != null) {
			boundingBoxListener.updateBoungingBox(getVisibleBBox(), getCurrentZoomLevel());
		}
	}

	public void setShouldDrawDummyTile(boolean shouldDrawDummyTile) {
		tiledManager.getTiledMapProperties().setFailedTile(shouldDrawDummyTile);
	}
}
