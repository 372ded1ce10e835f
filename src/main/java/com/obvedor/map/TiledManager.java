/*
 * Keeps a grid of map tiles a little larger than the view, and converts between view, grid-pixel,
 * map-pixel and longitude/latitude positions. The conversions use an equirectangular scale that
 * halves with each zoom level. Centering (setCenterCoordinate, setContent, zoomIn, zoomOut) sets
 * the grid's base tile column and row and places the view window inside the grid; move then slides
 * the window and, when it crosses a tile edge, shift moves the grid and requests only the
 * uncovered tiles. Tile requests run on new threads through MapLoader and come back through
 * tileLoaded, which files each tile by its offset from the current base. drawTiles paints the grid
 * offset by the window position, or shows the authentication message when loadMap found the key
 * invalid. All these paths share the base column and row, the zoom level and the tile arrays, so a
 * conversion holds only for the base and zoom current at the time of the call.
 */
package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.CommonSettings.TileSize;
import com.obvedor.common.threadpool.ThreadPool;
import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.MapItem.MAP_TYPE_ENUM;
import com.obvedor.map.utils.DeviceInformation;
import com.obvedor.map.utils.ImageUtil;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.StringUtil;

import java.util.Vector;

/**
 * 
 * Manages the tiled map: tile loading, map movement, positioning and
 * conversion between window, pixel and geographic coordinates.
 * 
 */
public class TiledManager implements MapImageListener, CopyRightUpdateListener {

	/**
	 * Degrees per pixel at index 0 of scale, set in the constructor to 360 / tileSize (1.40625 for
	 * 256-pixel tiles).
	 */
	private double zeroScale = 0;

	/**
	 * Each scale entry is the previous one divided by this, so one zoom step doubles the size of
	 * the map in pixels.
	 */
	private static final double zoomingFactor = 2.0;

	public void setMapType(MAP_TYPE_ENUM mapType) {
		this.mapType = mapType;
	}

	public MAP_TYPE_ENUM getMapType() {
		return mapType;
	}

	public final static int minimumZoomLevel = CommonSettings.getInstance().getMinZoomLevel();

	public final static int maximumZoomLevel = CommonSettings.getInstance().getMaxZoomLevel();

	/**
	 * Degrees per map pixel, one entry per zoom level from minimumZoomLevel to maximumZoomLevel,
	 * filled by the constructor.
	 */
	private double scale[] = new double[maximumZoomLevel - minimumZoomLevel + 1];

	/**
	 * Lower bound for the zoom search in the two-argument setContent, and the level that search
	 * last chose.
	 */
	private int savedZoomLevel = minimumZoomLevel;

	private GeoLocation centerLoc;

	private int columnCount;

	private int rowCount;

	/**
	 * Absolute tile column of grid column 0; grid pixel x maps to map pixel baseCol * tileSize +
	 * x.
	 */
	private int baseCol;

	private int baseRow;

	private int zoomLevel;

	/**
	 * Base tile column before the last recenter; during a pinch drawTiles places tiles against it,
	 * so the old grid keeps its position under the scaled view.
	 */
	private int previousBaseCol;

	private int previousBaseRow;

	/**
	 * Last canvas offsets passed to paint while the scale factor was 1.0; they are reused during a
	 * pinch.
	 */
	private int previousBaseX = 0;

	private int previousBaseY = 0;

	private int width;

	private int height;

	private GeoLocation centerGeoLocation;

	private BoundingBox currentBbox = new BoundingBox();

	private MapWindow mapWindow;

	private MapUpdater mapUpdater;

	/**
	 * Tiles drawn on screen, indexed [row][column] relative to baseRow and baseCol.
	 */
	private Tile[][] imageTile;

	/**
	 * Tiles received during a pinch, held here until enough arrive to replace imageTile as a
	 * whole.
	 */
	private Tile[][] tempImageTile;

	private MapItem mapitem;

	public static final int MAX_ZOOM_LEVEL = 20;

	public static final int MIN_ZOOM_LEVEL = 3;

	/**
	 * Set by loadMap from the authentication result; drawTiles draws tiles only when this is true
	 * and otherwise shows invalidKeyMessage.
	 */
	private boolean bAuthenticate = false;

	private TiledMapProperties tiledMapProperties;

	public AGTileSourceListerner getTileSourceListener() {
		return tileSourceListener;
	}

	public void setTileSourceListener(AGTileSourceListerner tileSourceListener) {
		this.tileSourceListener = tileSourceListener;
	}

	public TiledMapProperties getTiledMapProperties() {
		return tiledMapProperties;
	}

	public void setTiledMapProperties(TiledMapProperties tiledMapProperties) {
		this.tiledMapProperties = tiledMapProperties;
	}

	private MAP_TYPE_ENUM mapType = MAP_TYPE_ENUM.MAP_VIEW;

	public int getTileSize() {
		return tileSize;
	}

	public void setTileSize(int tileSize) {
		this.tileSize = tileSize;
	}

	private int tileSize = 256;

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isVisible() {
		return isVisible;
	}

	private boolean isVisible = true;

	public boolean isCacheEnabled() {
		return isCacheEnabled;
	}

	public void setCacheEnabled(boolean isCacheEnabled) {
		this.isCacheEnabled = isCacheEnabled;
	}

	private boolean isCacheEnabled = true;

	private boolean showMessage = true;

	private String invalidKeyMessage = "Your key is not valid";

	public Bitmap getTileFailedImage() {
		return tileFailedImage;
	}

	private Paint whiteColor = new Paint();

	private Bitmap tileLoadingImage;

	private Bitmap tileFailedImage;

	private String imei;

	private int fontSize = 16;

	private int centerX;

	private int centerY;

	private CopyRight copyRight;

	private Context context;

	private AGTileSourceListerner tileSourceListener;

	public String getIMEI() {
		return imei;
	}

	public void resetMap() {
		mapUpdater.updateMap();
	}

	/**
	 * mapUpdater must also be a MapItem, because it is cast to fill mapitem. Only TILE_128x128
	 * selects 128-pixel tiles; every other size gives 256.
	 */
	public TiledManager(Context context, MapUpdater mapUpdater, int w, int h,
			TileSize eTileSize, AGTileSourceListerner tileSourceListener) {
		this.context = context;
		this.mapUpdater = mapUpdater;
		this.mapitem = (MapItem) mapUpdater;

		if (eTileSize == TileSize.TILE_128x128) {
			tileSize = 128;
		} else {
			tileSize = 256;
		}

		zeroScale = (360.0 / (double) tileSize);
		zeroScale = zeroScale * 1;
		scale[0] = zeroScale;

		// Example for 256-pixel tiles: scale[0] = 1.40625, scale[1] = 0.703125, scale[8] ≈
		// 0.00549.
		for (int i = 1; i < scale.length; i++) {
			scale[i] = scale[i - 1] / zoomingFactor;
		}
		
		// Two extra tiles per axis leave room for the window to sit up to a tile off either edge;
		// a 480x800 view with 256-pixel tiles gives 3 columns and 5 rows, a 768x1280 grid.
		rowCount = ((h / tileSize) + 2);
		columnCount = ((w / tileSize) + 2);
		
		this.tileSourceListener = tileSourceListener;
		
		imageTile = new Tile[rowCount][columnCount];
		tempImageTile = new Tile[rowCount][columnCount];

		for (int y = 0; y < rowCount; y++) {
			for (int x = 0; x < columnCount; x++) {
				tempImageTile[y][x] = null;
			}
		}
		width = columnCount * tileSize;
		height = rowCount * tileSize;

		copyRight = new CopyRight(this);

		tiledMapProperties = new TiledMapProperties();
		// If either placeholder cannot be built, the exception is dropped and that bitmap stays
		// null.
		try {
			tileLoadingImage = ImageUtil.getImage(1, context,eTileSize);
			tileFailedImage = ImageUtil.getImage(0,context, eTileSize);
		} catch (Exception ignore) {
		}

		// The window starts at the view size; its coordinates are grid pixels, which move checks
		// against width and height.
		mapWindow = new MapWindow(w, h);

		imei = DeviceInformation.getInstance().getIMEINumber(context);

		whiteColor.setARGB(255, 255, 255, 255);
		whiteColor.setAntiAlias(true);
		whiteColor.setTextSize(fontSize);
		whiteColor.setTypeface(Typeface.DEFAULT_BOLD);

		// Half the view size, used to centre or wrap the authentication message.
		centerX = w / 2;

		centerY = h / 2;
	}

	/**
	 * Returns the current view center point in GeoLocation
	 */
	public GeoLocation getViewCenterGeoLocation() {
		return (getViewPointGeoLocation(mapWindow.getCenter()));
	}

	/**
	 * Returns the GeoLocation from the given view point/window position
	 */
	public GeoLocation getViewPointGeoLocation(Point point) {
		// Map Pixel
		Point pixel = mapWindowToMapPixel(point);

		// Going from pixel to degrees multiplies by the current scale, so the result depends on
		// zoomLevel at the time of the call.
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);

		GeoLocation location = mapCoordinateToGeoLocation(coordinate);
		return location;
	}

	/**
	 * Returns the bounding box that covers the current visible map area
	 */
	public BoundingBox getVisibleBBox() {
		// Map pixel y grows southward (y = 90 - latitude), so the bottom-left window corner (minX,
		// maxY) gives the south-west point.
		Point pixel = mapWindowToMapPixel(new Point(mapWindow.getMinX(),
				mapWindow.getMaxY()));
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);
		GeoLocation southWest = mapCoordinateToGeoLocation(coordinate);
		pixel = mapWindowToMapPixel(new Point(mapWindow.getMaxX(), mapWindow
				.getMinY()));
		coordinate = pixelToMapCoordinate(pixel);

		GeoLocation northEast = mapCoordinateToGeoLocation(coordinate);

		return new BoundingBox(southWest.getLongitude(), southWest
				.getLatitude(), northEast.getLongitude(), northEast.getLatitude());
	}

	/**
	 * Returns the bounding box that covers the whole tile grid
	 */
	public BoundingBox getCurrentBBox() {
		// Uses the full extent of the grid rather than the window, so the box also covers the
		// tiles loaded around the view.
		Point pixel = mapWindowToMapPixel(new Point(0, height));
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);
		GeoLocation southWest = mapCoordinateToGeoLocation(coordinate);
		pixel = mapWindowToMapPixel(new Point(width, 0));
		coordinate = pixelToMapCoordinate(pixel);
		GeoLocation northEast = mapCoordinateToGeoLocation(coordinate);
		return new BoundingBox(southWest.getLongitude(), southWest
				.getLatitude(), northEast.getLongitude(), northEast.getLatitude());
	}

	/**
	 * Convert the screen point to full map pixel
	 * 
	 * @param windowPoint
	 * @return
	 */
	public Point mapWindowToMapPixel(Point windowPoint) {
		// Takes a point in grid pixels, as mapWindow holds them, and adds the base tile offset;
		// e.g. baseCol 10, 256-pixel tiles and x 100 give map pixel 2660.
		int x = baseCol * tileSize + windowPoint.getX();
		int y = baseRow * tileSize + windowPoint.getY();
		return new Point(x, y);
	}

	public Point mapPixelToMapWindow(Point pixel) {
		// Also subtracts the window origin, so the result is relative to the visible view, not to
		// the grid.
		int x = pixel.getX() - baseCol * tileSize - mapWindow.getMinX();
		int y = pixel.getY() - baseRow * tileSize - mapWindow.getMinY();
		return new Point(x, y);
	}

	/**
	 * Converts from geolocation to map win position
	 * 
	 * @param location
	 * @return
	 */
	public Point toWindowCoordinate(GeoLocation location) {
		Point pixel = geoLocationToPixel(location);
		Point windowPos = mapPixelToMapWindow(pixel);
		return windowPos;
	}

	/**
	 * Clamps to MIN_ZOOM_LEVEL..MAX_ZOOM_LEVEL (3..20); getScale clamps separately to the range
	 * from the settings.
	 */
	public void setZoomLevel(int zoomLevel) {
		if (zoomLevel > MAX_ZOOM_LEVEL) {
			this.zoomLevel = MAX_ZOOM_LEVEL;
		} else if (zoomLevel < MIN_ZOOM_LEVEL) {
			this.zoomLevel = MIN_ZOOM_LEVEL;
		} else {
			this.zoomLevel = zoomLevel;
		}

	}

	public double getCurrentScale() {
		return getScale(zoomLevel);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setCenterCoordinate(GeoLocation centerCoordinate) {
		centerGeoLocation = centerCoordinate;
		Point centerPixel = geoLocationToPixel(centerCoordinate);
		TileIndex centerTileIndex = pixelToTileIndex(centerPixel);
		// set the new pixel map view
		Point offset = new Point(0, 0);
		// With an even column count, grid column columnCount/2 starts at width/2, so the window
		// centre moves by the pixel offset inside the tile. With an odd count that column is
		// centred on width/2, so half a tile is subtracted. Example: with 3 columns of 256 and an
		// in-tile pixel of 88, the column spans 256..512 with centre 384, and an offset of -40
		// puts the window centre at 344 = 256 + 88.
		if (columnCount % 2 == 0) {
			offset.setX(centerTileIndex.getPixelX());
		} else {
			offset.setX(centerTileIndex.getPixelX() - tileSize / 2);
		}
		if (rowCount % 2 == 0) {
			offset.setY(centerTileIndex.getPixelY());
		} else {
			offset.setY(centerTileIndex.getPixelY() - tileSize / 2);
		}

		// If either base is 0, as before the first centering, the previous base is set to the new
		// base instead of the old one.
		if (baseCol != 0 && baseRow != 0) {
			previousBaseCol = baseCol;
			previousBaseRow = baseRow;
		} else {
			previousBaseCol = centerTileIndex.getColumn() - columnCount / 2;
			previousBaseRow = centerTileIndex.getRow() - rowCount / 2;
		}

		baseCol = centerTileIndex.getColumn() - columnCount / 2;
		baseRow = centerTileIndex.getRow() - rowCount / 2;

		// While a pinch scale is active the window is not moved; tileLoaded calls this method
		// again after restoring the scale.
		if (mapitem.getScaleFactor() == 1.0f) {
			mapWindow.setCenter(width / 2, height / 2);
			move(offset.getX(), offset.getY(), isOverLay);
		}

	}

	/**
	 * Converts from pixel coordinate position to Tile Index
	 * 
	 * @param pixel
	 * @return
	 */
	public TileIndex pixelToTileIndex(Point pixel) {

		// Integer division truncates toward zero: pixel (600, 300) with 256-pixel tiles gives
		// column 2, row 1 and in-tile offset (88, 44), while a negative pixel gives column 0 and a
		// negative in-tile offset.
		int col = pixel.getX() / tileSize;
		int row = pixel.getY() / tileSize;

		int x = pixel.getX() % tileSize;
		int y = pixel.getY() % tileSize;

		return new TileIndex(col, row, x, y);
	}

	/**
	 * Converts form tile index to pixel coordinate.
	 * 
	 * @param tileIndex
	 * @return
	 */
	public Point tileIndexToPixel(TileIndex tileIndex) {

		int x = tileIndex.getColumn() * tileSize + tileIndex.getPixelX();
		int y = tileIndex.getRow() * tileSize + tileIndex.getPixelY();
		return new Point(x, y);
	}

	/**
	 * Converts from Geolocation position to pixel position
	 * 
	 * @param geoLocation
	 * @return
	 */
	public Point geoLocationToPixel(GeoLocation geoLocation) {
		return mapCoordinateToPixel(geoLocationToMapCoordinate(geoLocation));
	}

	/**
	 * 
	 * Converts from pixel position to GeoLocation position
	 * 
	 * @param pixel
	 * @return
	 */
	public GeoLocation pixelToGeoLocation(Point pixel) {
		return mapCoordinateToGeoLocation(pixelToMapCoordinate(pixel));
	}

	/**
	 * 
	 * Converts from GeoLocation point to coordinate.
	 * 
	 * @param location
	 * @return
	 */
	public Coordinate2D geoLocationToMapCoordinate(GeoLocation location) {

		// Shifts longitude and latitude so both start at 0 on the west edge and at the north pole:
		// x runs 0..360, and y runs 0..180, growing southward.
		double x = location.getLongitude() + 180;
		double y = 90 - location.getLatitude();
		return new Coordinate2D(x, y);
	}

	/**
	 * 
	 * Converts from Coordinate2D to GeoLocation point
	 * 
	 * @param coordinate
	 * @return
	 */
	public GeoLocation mapCoordinateToGeoLocation(Coordinate2D coordinate) {

		double lon = coordinate.getX() - 180;
		double lat = 90 - coordinate.getY();
		return new GeoLocation(lon, lat);
	}

	/**
	 * 
	 * Converts from Coordinate2D to pixel point
	 * 
	 * @param coordinate
	 * @return
	 */
	public Point mapCoordinateToPixel(Coordinate2D coordinate) {

		// Degrees divided by degrees per pixel; e.g. longitude 0 (x = 180) at scale 0.3515625 is
		// pixel 512.
		int col = MathUtil.round(coordinate.getX() / getScale(zoomLevel));
		int row = MathUtil.round(coordinate.getY() / getScale(zoomLevel));

		return new Point(col, row);
	}

	/**
	 * Converts from pixel position to coordinate
	 * 
	 * @param point
	 * @return
	 */
	public Coordinate2D pixelToMapCoordinate(Point point) {

		double x = point.getX() * getScale(zoomLevel);
		double y = point.getY() * getScale(zoomLevel);
		return new Coordinate2D(x, y);
	}

	/**
	 * Centers the map on the average of the given locations, zooming out from
	 * the maximum level until they fit
	 * 
	 * @param geoLocations
	 */
	public void setContent(GeoLocation[] geoLocations) {
		// A 30-pixel margin is taken off the window so the outermost points stay inside the edges.
		int w = mapWindow.getWidth() - 30;
		int h = mapWindow.getHeight() - 30;
		double lon = 0;
		double lat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			lon += geoLocations[i].getLongitude();
			lat += geoLocations[i].getLatitude();
		}
		// An empty array divides 0 by 0 and makes the centre NaN; every later comparison with NaN
		// is false, so the zoom stays at maximumZoomLevel.
		lon /= geoLocations.length;
		lat /= geoLocations.length;
		double maxLon = 0;
		double maxLat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			double disLon = Math.abs(geoLocations[i].getLongitude() - lon);
			double disLat = Math.abs(geoLocations[i].getLatitude() - lat);
			if (disLon > maxLon) {
				maxLon = disLon;
			}
			if (disLat > maxLat) {
				maxLat = disLat;
			}
		}
		// Degrees per pixel needed to fit twice the largest distance from the centre. Example:
		// points (10, 50) and (12, 51) give centre (11, 50.5) and spans 1 and 0.5; in a 450x770
		// area the need is 2/450 ≈ 0.00444. If maximumZoomLevel is at least 9, scale[9] ≈ 0.00275
		// is too small and the loop stops at level 8, where scale[8] ≈ 0.00549 covers the need.
		double maxScale = Math.max((2 * maxLon / w), (2 * maxLat / h));

		zoomLevel = maximumZoomLevel;
		// Stops at the first level whose scale is at least maxScale, or at minimumZoomLevel.
		while (zoomLevel > minimumZoomLevel && maxScale > getScale(zoomLevel)) {
			zoomLevel--;
		}

		this.setCenterCoordinate(new GeoLocation(lon, lat));
	}

	/**
	 * Centers the map on the given locations, zooming out until they fit but
	 * not below the previously saved zoom level
	 * 
	 * @param geoLocations
	 */
	public void setContent(GeoLocation[] geoLocations, int fake) {
		// Uses the whole window, with no margin.
		int w = mapWindow.getWidth();
		int h = mapWindow.getHeight();
		double lon = 0;
		double lat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			lon += geoLocations[i].getLongitude();
			lat += geoLocations[i].getLatitude();
		}
		lon /= geoLocations.length;
		lat /= geoLocations.length;
		double maxLon = 0;
		double maxLat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			double disLon = Math.abs(geoLocations[i].getLongitude() - lon);
			double disLat = Math.abs(geoLocations[i].getLatitude() - lat);
			if (disLon > maxLon) {
				maxLon = disLon;
			}
			if (disLat > maxLat) {
				maxLat = disLat;
			}
		}
		double maxScale = Math.max((2 * maxLon / w), (2 * maxLat / h));
		zoomLevel = maximumZoomLevel;
		// The search never goes below savedZoomLevel, and savedZoomLevel then takes the result, so
		// the level chosen by successive calls never decreases.
		while (zoomLevel > savedZoomLevel && maxScale > getScale(zoomLevel)) {
			zoomLevel--;
		}

		centerLoc = null;
		boolean isZoomLevelChanged = false;
		if (savedZoomLevel != zoomLevel) {
			isZoomLevelChanged = true;

		}
		savedZoomLevel = zoomLevel;

		// Recenters on the new mean only when the level changed; otherwise the map goes back to
		// the last stored centre.
		if (isZoomLevelChanged) {
			centerGeoLocation = new GeoLocation(lon, lat);
			this.setCenterCoordinate(centerGeoLocation);
		} else if (centerGeoLocation != null) {
			this.setCenterCoordinate(centerGeoLocation);
		}

	}

	/**
	 * Centers the map on the average of the given locations, keeping the
	 * current zoom level
	 * 
	 * @param geoLocations
	 */
	public void setContent(GeoLocation[] geoLocations, int zoomLevel,
			boolean fake) {
		int w = mapWindow.getWidth() - 30;
		int h = mapWindow.getHeight() - 30;
		double lon = 0;
		double lat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			lon += geoLocations[i].getLongitude();
			lat += geoLocations[i].getLatitude();
		}
		lon /= geoLocations.length;
		lat /= geoLocations.length;
		double maxLon = 0;
		double maxLat = 0;
		for (int i = 0; i < geoLocations.length; i++) {
			double disLon = Math.abs(geoLocations[i].getLongitude() - lon);
			double disLat = Math.abs(geoLocations[i].getLatitude() - lat);
			if (disLon > maxLon) {
				maxLon = disLon;
			}
			if (disLat > maxLat) {
				maxLat = disLat;
			}
		}
		double maxScale = Math.max((2 * maxLon / w), (2 * maxLat / h));

		// Centres on the mean of the locations at the current zoom level.
		this.setCenterCoordinate(new GeoLocation(lon, lat));
	}

	private boolean isOverLay = false;

	/**
	 * For an overlay layer the drawn tiles are cleared first, so nothing from the previous load
	 * shows until new tiles arrive.
	 */
	public void loadMap(boolean isOverLay) {
		this.isOverLay = isOverLay;
		if (AGAuthManager.getInstance().isAuthenticationSuccess()) {
			bAuthenticate = true;
			if (isOverLay) {
				for (int y = 0; y < rowCount; y++) {
					for (int x = 0; x < columnCount; x++) {
						imageTile[y][x] = null;
					}
				}
			}
			callMapLoader();
		} else {
			// On failure no tiles are requested; drawTiles then shows the message stored here.
			bAuthenticate = false;
			invalidKeyMessage = AGAuthManager.getInstance()
					.getAuthenticatinFailedMsg();
		}

	}

	public void callMapLoader() {
		copyRight.loadCopyRight(getCurrentBBox(), getZoomLevel(),
				getMapType() != MAP_TYPE_ENUM.MAP_VIEW);
		mapitem.updateBoundingBox();
		Logger.consolePrint("CopyRight1:...");
		// Restarts the count that tileLoaded uses to decide when a pinch grid is ready to swap in.
		noOfLoadedTile = 0;
		// This layer's queued tile jobs from an earlier load are removed before the new grid is
		// requested, so stale jobs do not compete with the new ones.
		ThreadPool.createSingleInstance(20);
		ThreadPool.getInstance().removeFromThreadPool(Tile.threadType(this));
		new MapLoader().loadMap(baseCol, baseRow, columnCount, rowCount);
	}

	/**
	 * Each instance runs one rectangular block of tile requests on its own new thread, so the
	 * caller of loadMap returns at once.
	 */
	private class MapLoader implements Runnable {
		private int startCol;
		private int startRow;
		private int colCount;
		private int rowCount;

		public void run() {
			loadTiles(startCol, startRow, colCount, rowCount);
		}

		public void loadMap(int startCol, int startRow, int colCount,
				int rowCount) {
			this.startCol = startCol;
			this.startRow = startRow;
			this.colCount = colCount;
			this.rowCount = rowCount;
			new Thread(this).start();
		}

	}

	/**
	 * Tiles are created with their absolute column and row and with the zoomLevel and mapType
	 * current when the thread runs; tileLoaded later checks these against the live values.
	 */
	private void loadTiles(int startCol, int startRow, int colCount,
			int rowCount) {
		bMapLoaded = false;
		for (int col = 0; col < colCount; col++) {
			for (int row = 0; row < rowCount; row++) {
				Tile tile = new Tile(this, startCol + col, startRow + row,
						zoomLevel, mapType);
				tile.load();
			}
		}
	}

	private int noOfLoadedTile = 0;

	public void tileLoaded(Tile tile) {
		// Tiles from an older zoom level or map type are dropped.
		if (tile.getZoomLevel() != zoomLevel
				|| tile.getMapType() != mapType) {
			return;
		}
		// The tile's offset from the current base must fall inside the grid; a tile that lies
		// outside it after a shift is ignored.
		if (tile.getRow() - baseRow <= rowCount - 1
				&& tile.getColumn() - baseCol <= columnCount - 1
				&& tile.getRow() - baseRow >= 0
				&& tile.getColumn() - baseCol >= 0) {

			tempImageTile[tile.getRow() - baseRow][tile.getColumn() - baseCol] = tile;
			bMapLoaded = true;
			noOfLoadedTile = noOfLoadedTile + 1;

			// During a pinch (not ZOOM mode and scale factor not 1.0), tiles gather in
			// tempImageTile and the displayed grid is left alone.
			if (!(mapitem.getMode() == AGMapView.ZOOM)
					&& !(mapitem.getScaleFactor() == 1.0f)) {
				// once half of the tiles have arrived, swap in the new grid
				if (noOfLoadedTile >= ((rowCount * columnCount) / 2)) {
					// With 15 cells the threshold is 15 / 2 = 7 tiles, because the half is an
					// integer division.
					mapitem.setPinchStatus(false);
					mapitem.setOriginalScale();
					resetMap();
					for (int y = 0; y < rowCount; y++) {
						for (int x = 0; x < columnCount; x++) {
							imageTile[y][x] = tempImageTile[y][x];
							tempImageTile[y][x] = null;

						}
					}

					// Recentering with the scale back at 1.0 now moves the window into place.
					setCenterCoordinate(centerGeoLocation);
				}
			} else {
				// Outside a pinch, each tile is shown as soon as it arrives.
				imageTile[tile.getRow() - baseRow][tile.getColumn() - baseCol] = tile;
			}
			mapUpdater.updateMap();

		}
	}

	private boolean bMapLoaded = false;

	public boolean isTileLoaded() {
		return bMapLoaded;
	}

	public int totalRow() {
		return rowCount;
	}

	public int totalColumn() {
		return columnCount;
	}

	public int getBaseRow() {
		return baseRow;

	}

	public int getBaseColumn() {
		return baseCol;

	}

	public void drawTiles(Canvas canvas, int baseX, int baseY) {
		try {
			if (bAuthenticate) {
				Tile tile = null;
				// Translates the canvas so that grid pixel (mapWindow minX, minY) lands at (baseX,
				// baseY), then draws each cell at its grid position.
				canvas.translate((baseX - mapWindow.getMinX()), (baseY - mapWindow.getMinY()));
				for (int i = 0; i < columnCount; i++) {
					for (int j = 0; j < rowCount; j++) {
						// When failed tiles are flagged, the loading image is drawn under every
						// cell before the tile itself.
						if (tiledMapProperties.isFailedTile()) {
							canvas.drawBitmap(tileLoadingImage, (i * tileSize),
									(j * tileSize), null);
						}
						tile = imageTile[j][i];

						if (tile != null) {
							int col = tile.getColumn() - baseCol;
							int row = tile.getRow() - baseRow;

							// During a pinch outside mode 2, tiles are placed against the base
							// used before the last recenter.
							if (mapitem.getPinchStatus() && mapitem.getMode() != 2) {
								col = tile.getColumn() - previousBaseCol;
								row = tile.getRow() - previousBaseRow;
							}

							// Recycled bitmaps are skipped, because drawing one throws.
							if (tile.getImage() != null && !tile.getImage().isRecycled()) {
								canvas.drawBitmap(tile.getImage(),(col * tileSize), (row * tileSize),null);
							}
						}

					}
				}
				// Undoes the translation so later drawing on this canvas is unaffected.
				canvas.translate(-(baseX - mapWindow.getMinX()), -(baseY -mapWindow.getMinY()));
			} else {
				if (showMessage) {
					canvas.drawColor(Color.BLACK);
					Rect bounds = new Rect();
					// Measure the message text
					this.whiteColor.getTextBounds(invalidKeyMessage, 0,invalidKeyMessage.length(), bounds);
					String str = invalidKeyMessage;
					this.whiteColor.getTextBounds(str, 0, str.length(), bounds);
					int strHeight = bounds.height();
					int strLength = (int) this.whiteColor.measureText(str);
					// Text at least as wide as the view is wrapped to the view's user width and
					// stacked around centerY. Each baseline moves down one text height before
					// drawing, so 3 lines of height 20 around centerY 400 start at 380 and land at
					// 400, 420 and 440.
					if (strLength >= centerX * 2) {
						@SuppressWarnings("unchecked")
						Vector<String> arrayStr = StringUtil.wrapString(str,mapitem.mapView.getUserWidth(),this.whiteColor);

						int yPosition = (centerY - ((arrayStr.size() / 2) * bounds.height()));

						for (int i = 0; i < arrayStr.size(); i++) {
							yPosition += bounds.height();
							canvas.drawText(arrayStr.get(i), 0, yPosition,this.whiteColor);
						}
					} else {
						canvas.drawText(invalidKeyMessage, (centerX- (bounds.width() / 2)), (centerY- (bounds.height() / 2)),this.whiteColor);
					}
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the map to the given direction.
	 * 
	 * @param dx
	 * @param dy
	 * @param isOverLay
	 * @return - true: If tiles are moved. - false: for other cases.
	 */
	public boolean move(int dx, int dy, boolean isOverLay) {
		// Moves the window, then pulls it back one whole tile at a time until it lies inside the
		// grid, counting the steps in tx and ty. Example: in a grid 768 wide, a window at 200..680
		// with dx 150 reaches 350..830, and one step back gives 94..574 with tx = -1.
		mapWindow.move(dx, dy);
		int tx = 0;
		int ty = 0;

		while (mapWindow.getMaxX() > width) {
			mapWindow.move(-tileSize, 0);
			tx--;
		}

		while (mapWindow.getMinX() < 0) {
			mapWindow.move(tileSize, 0);
			tx++;
		}

		while (mapWindow.getMaxY() > height) {
			mapWindow.move(0, -tileSize);
			ty--;
		}

		while (mapWindow.getMinY() < 0) {
			mapWindow.move(0, tileSize);
			ty++;
		}

		// shift moves the grid by the same counts, so the window stays over the same map pixels.
		shift(tx, ty, isOverLay);
		if (tx != 0 || ty != 0) {
			mapitem.updateBoundingBox();
			copyRight.loadCopyRight(getCurrentBBox(), getZoomLevel(),
					getMapType() != MAP_TYPE_ENUM.MAP_VIEW);
			return true;
		} else if (tx == 0 && ty == 0 && (dx != 0 || dy != 0)) {
			mapitem.updateBoundingBox();
		}
		return false;

	}

	/**
	 * Zooms in the map by one zoom-level. If can't then returns false.
	 * 
	 * @return
	 */
	public boolean zoomIn() {
		if (zoomLevel < MAX_ZOOM_LEVEL) {
			// The centre is turned into a location before zoomLevel changes, because the
			// conversion uses the current scale.
			Point prevCenter = mapWindow.getCenter().clone();
			GeoLocation zoomingCenter = getViewPointGeoLocation(prevCenter);
			zoomLevel += 1;
			setCenterCoordinate(zoomingCenter);
			resetMap();

			return true;

		}
		return false;
	}

	/**
	 * Zooms out the map by one zoom-level. If can't then returns false;
	 * 
	 * @return
	 */
	public boolean zoomOut() {
		// Stops at MIN_ZOOM_LEVEL (3), as zoomIn stops at MAX_ZOOM_LEVEL (20).
		if (zoomLevel > MIN_ZOOM_LEVEL) {
			Point prevCenter = mapWindow.getCenter().clone();
			GeoLocation zoomingCenter = getViewPointGeoLocation(prevCenter);
			zoomLevel -= 1;
			setCenterCoordinate(zoomingCenter);
			resetMap();

			return true;

		}
		return false;
	}

	/**
	 * Paints the current tiles
	 * 
	 * @param canvas
	 */
	public void paint(Canvas canvas, int baseX, int baseY) {
		// Offsets are recorded only at scale 1.0, so during a pinch the tiles stay where they were
		// last drawn.
		if (mapitem.getScaleFactor() == 1.0f) {
			previousBaseX = baseX;
			previousBaseY = baseY;
		}
		if (isVisible()) {
			drawTiles(canvas, previousBaseX, previousBaseY);

		}

		mapitem.updateMap();
	}

	/**
	 * Returns the width in pixels of the whole tile grid.
	 * 
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Returns the height in pixels of the whole tile grid.
	 * 
	 * @return height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * This method is called when the map position needs to shift.
	 * 
	 * @param numCol
	 * @param numRow
	 * @param isOverLay
	 */
	public void shift(int numCol, int numRow, boolean isOverLay) {

		// Without tile movement the grid and base stay unchanged.
		if (numCol == 0 && numRow == 0) {
			return;
		}

		currentBbox.translate(numCol * getScale(zoomLevel), -numRow
				* getScale(zoomLevel));

		// move shifted the window the opposite way, so subtracting the shift keeps the mapping
		// from grid to map pixels in line with it; the previous base moves too, so drawing during
		// a pinch stays consistent.
		baseCol -= numCol;
		baseRow -= numRow;

		previousBaseCol -= numCol;
		previousBaseRow -= numRow;

		// A shift smaller than the grid on both axes keeps the overlapping tiles; a larger one
		// reloads the whole grid.
		if (Math.abs(numCol) < columnCount && Math.abs(numRow) < rowCount) {

			// A negative shift copies entries leftward in ascending order, so each source is read
			// before it is overwritten, then clears the freed right columns and requests them. A
			// positive shift copies in descending order and frees the left columns. Example: with
			// 3 columns and numCol -1, columns 1 and 2 move to 0 and 1, column 2 is cleared, and
			// tile column baseCol + 2 is requested.
			if (numCol < 0) {
				for (int i = 0; i < rowCount; i++)
					for (int j = 0; j < columnCount + numCol; j++)
						imageTile[i][j] = imageTile[i][j - numCol];
				for (int j = 0; j < rowCount; j++)
					for (int k = columnCount + numCol; k < columnCount; k++)
						imageTile[j][k] = null;

				mapUpdater.updateMap();
				new MapLoader().loadMap(baseCol + columnCount + numCol, baseRow,
						-numCol, rowCount);

			} else if (numCol > 0) {
				for (int i = 0; i < rowCount; i++)
					for (int j = columnCount - 1; j >= numCol; j--)
						imageTile[i][j] = imageTile[i][j - numCol];
				for (int j = 0; j < rowCount; j++)
					for (int k = 0; k < numCol; k++)
						imageTile[j][k] = null;

				mapUpdater.updateMap();
				new MapLoader().loadMap(baseCol, baseRow, numCol, rowCount);
			}

			// Rows are handled the same way after the columns, on the already shifted grid.
			if (numRow < 0) {
				for (int i = 0; i < columnCount; i++)
					for (int j = 0; j < rowCount + numRow; j++)
						imageTile[j][i] = imageTile[j - numRow][i];
				for (int j = 0; j < columnCount; j++)
					for (int k = rowCount + numRow; k < rowCount; k++)
						imageTile[k][j] = null;

				mapUpdater.updateMap();
				new MapLoader().loadMap(baseCol, baseRow + rowCount + numRow,
						columnCount, -numRow);

			} else if (numRow > 0) {
				for (int i = 0; i < columnCount; i++)
					for (int j = rowCount - 1; j >= numRow; j--)
						imageTile[j][i] = imageTile[j - numRow][i];
				for (int j = 0; j < columnCount; j++)
					for (int k = 0; k < numRow; k++)
						imageTile[k][j] = null;

				mapUpdater.updateMap();
				new MapLoader().loadMap(baseCol, baseRow, columnCount, numRow);
			}

		} else {
			resetMap();
			loadMap(isOverLay);

		}

	}

	/**
	 * Returns the map-scale of the given zoom level, clamped to the supported
	 * range.
	 * 
	 * @return
	 */
	public double getScale(int zoomLevel) {
		// Levels outside the configured range use the value at the nearest limit.
		if (zoomLevel < minimumZoomLevel) {
			return scale[minimumZoomLevel];
		}
		if (zoomLevel > maximumZoomLevel) {
			return scale[maximumZoomLevel];
		}
		return scale[zoomLevel];
	}

	/**
	 * Only the displayed grid is cleared; tiles waiting in tempImageTile are kept.
	 */
	public void freeTileImage() {
		// drop the references to the tiles
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				imageTile[i][j] = null;
			}
		}

	}

	/**
	 * Returns the GeoLocation of the given window point, interpolated over the
	 * visible map area
	 * 
	 * @param p
	 * @return
	 */
	public GeoLocation getGeolocationFromPoint(Point p) {
		// Interpolates linearly between the corners of the visible box: a box of longitude 10..12
		// and latitude 50..51 in a 480x800 window maps point (240, 400) to (11, 50.5).
		BoundingBox bb = getVisibleBBox();
		GeoLocation topLeft = new GeoLocation(bb.getWestLongitude(), bb
				.getNorthLatitude());
		GeoLocation rightBottom = new GeoLocation(bb.getEastLongitude(), bb
				.getSouthLatitude());
		double latdiff = topLeft.getLatitude() - rightBottom.getLatitude();
		double londiff = rightBottom.getLongitude() - topLeft.getLongitude();

		double newLon = topLeft.getLongitude() + (londiff * p.getX())
				/ mapWindow.getWidth();
		double newLat = topLeft.getLatitude() - (latdiff * p.getY())
				/ mapWindow.getHeight();
		return new GeoLocation(newLon, newLat);
	}

	public void updateCopyRight(final String text, final int colour) {
		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				mapitem.updateCopyRight(text, colour);
			}
		});
	}
}
