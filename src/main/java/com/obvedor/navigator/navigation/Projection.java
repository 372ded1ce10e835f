package com.obvedor.navigator.navigation;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.BoundingBox;
import com.obvedor.map.Coordinate2D;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.MapWindow;
import com.obvedor.map.MathUtil;
import com.obvedor.map.Point;
import com.obvedor.map.TileIndex;

public class Projection {

	// zoom level
	private static final double zoomingFactor = 2.0;
	/**
	 * Degrees per pixel at zoom 0; each higher level halves it, e.g. level 1 is 0.703125 and level
	 * 20 is about 1.34e-6.
	 */
	private static final double zeroScale = 1.40625;

	public static final int minimumZoomLevel = 0;
	public static final int maximumZoomLevel = 20;

	// represents the scale of each zoom level between
	// 0 and 20 inclusive
	private static double[] scale = new double[21];

	static {
		scale[0] = zeroScale;
		for (int i = 1; i < scale.length; i++)
			scale[i] = scale[i - 1] / zoomingFactor;
	}

	// number of column or row in which the bitmap are drawn
	// it has to be 2 larger than minimum value
	private int columnCount;
	/**
	 * Both counts get two extra tiles so the window can pan part of a tile without exposing an
	 * edge.
	 */
	private int rowCount;
	// column value of the base point at left side
	private int baseCol;
	// row value of the base point at top
	private int baseRow;
	private int zoomLevel;
	// size of the tile grid covering the view
	private int width;
	private int height;
	private int tileWidth;
	private int tileHeight;
	private BoundingBox currentBbox = new BoundingBox();
	private MapWindow mapWindow;

	/**
	 * For an 800x480 view with 256-pixel tiles: columnCount = 3+2 = 5, rowCount = 1+2 = 3, giving
	 * a 1280x768 tile area.
	 */
	public Projection(int w, int h) {
		tileWidth = CommonSettings.getInstance().getTileWidth();
		tileHeight = CommonSettings.getInstance().getTileHeight();

		// vertical and horizontal number of tiles
		rowCount = h / tileHeight + 2;
		columnCount = w / tileWidth + 2;

		width = columnCount * tileWidth;
		height = rowCount * tileHeight;

		mapWindow = new MapWindow(w, h);
	}

	public GeoLocation getViewCenterGeoLocation() {
		return getViewPointGeoLocation(mapWindow.getCenter());
	}

	public GeoLocation getViewPointGeoLocation(Point point) {
		Point pixel = mapWindowToMapPixel(point);
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);
		GeoLocation location = mapCoordinateToGeoLocation(coordinate);
		return location;
	}

	public BoundingBox getVisibleBBox() {
		Point pixel = mapWindowToMapPixel(new Point(mapWindow.getMinX(),
				mapWindow.getMaxY()));
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);
		GeoLocation southWest = mapCoordinateToGeoLocation(coordinate);

		pixel = mapWindowToMapPixel(new Point(mapWindow.getMaxX(), mapWindow
				.getMinY()));
		coordinate = pixelToMapCoordinate(pixel);
		GeoLocation northEast = mapCoordinateToGeoLocation(coordinate);

		return new BoundingBox(southWest.getLongitude(), southWest
				.getLatitude(), northEast.getLongitude(), northEast
				.getLatitude());
	}

	public BoundingBox getCurrentBBox() {
		// Covers the whole tile area rather than just the visible window; compare getVisibleBBox.
		Point pixel = mapWindowToMapPixel(new Point(0, height));
		Coordinate2D coordinate = pixelToMapCoordinate(pixel);
		GeoLocation southWest = mapCoordinateToGeoLocation(coordinate);

		pixel = mapWindowToMapPixel(new Point(width, 0));
		coordinate = pixelToMapCoordinate(pixel);
		GeoLocation northEast = mapCoordinateToGeoLocation(coordinate);

		return new BoundingBox(southWest.getLongitude(), southWest
				.getLatitude(), northEast.getLongitude(), northEast
				.getLatitude());
	}

	/**
	 * Convert a position in the map window (of the MapView) to pixel coordinate
	 * of the map.
	 */
	public Point mapWindowToMapPixel(Point windowPoint) {
		// Map pixel is measured from the top-left of the base tile plus the window offset.
		int x = baseCol * tileWidth + windowPoint.getX();
		int y = baseRow * tileHeight + windowPoint.getY();
		return new Point(x, y);
	}

	public Point mapPixelToMapWindow(Point pixel) {
		int x = pixel.getX() - baseCol * tileWidth - mapWindow.getMinX();
		int y = pixel.getY() - baseRow * tileHeight - mapWindow.getMinY();
		return new Point(x, y);
	}

	public Point toWindowCoordinate(GeoLocation location) {
		Point pixel = geoLocationToPixel(location);
		Point windowPos = mapPixelToMapWindow(pixel);
		return windowPos;
	}

	public android.graphics.Point gToWindowCoordinate(GeoLocation location) {
		Point pixel = geoLocationToPixel(location);
		Point windowPos = mapPixelToMapWindow(pixel);
		android.graphics.Point retGPoint = new android.graphics.Point(windowPos
				.getX(), windowPos.getY());
		return retGPoint;
	}

	/**
	 * Values outside 0..20 are clamped instead of rejected.
	 */
	public void setZoomLevel(int zoomLevel) {
		if (zoomLevel > maximumZoomLevel)
			this.zoomLevel = maximumZoomLevel;
		else if (zoomLevel < minimumZoomLevel)
			this.zoomLevel = minimumZoomLevel;
		else
			this.zoomLevel = zoomLevel;
	}

	public double getCurrentScale() {
		return getScale(zoomLevel);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setCenterCoordinate(GeoLocation centerCoordinate) {
		Point centerPixel = geoLocationToPixel(centerCoordinate);
		TileIndex centerTileIndex = pixelToTileIndex(centerPixel);

		Point offset = new Point(0, 0);
		// With an odd count the center tile sits in the middle, so half a tile is subtracted to
		// bring the center pixel to the window center.
		if (columnCount % 2 == 0)
			offset.setX(centerTileIndex.getPixelX());
		else
			offset.setX(centerTileIndex.getPixelX() - tileWidth / 2);

		if (rowCount % 2 == 0)
			offset.setY(centerTileIndex.getPixelY());
		else
			offset.setY(centerTileIndex.getPixelY() - tileHeight / 2);

		baseCol = centerTileIndex.getColumn() - columnCount / 2;
		baseRow = centerTileIndex.getRow() - rowCount / 2;

		// The window is re-centered in the tile area before applying the offset, so move() starts
		// from a known position.
		mapWindow.setCenter(width / 2, height / 2);

		move(offset.getX(), offset.getY());
	}

	/**
	 * Integer division and remainder assume non-negative pixels; negative values would give the
	 * wrong tile.
	 */
	public TileIndex pixelToTileIndex(Point pixel) {
		int col = pixel.getX() / tileWidth;
		int row = pixel.getY() / tileHeight;
		int x = pixel.getX() % tileWidth;
		int y = pixel.getY() % tileHeight;

		return new TileIndex(col, row, x, y);
	}

	public Point tileIndexToPixel(TileIndex tileIndex) {
		int x = tileIndex.getColumn() * tileWidth + tileIndex.getPixelX();
		int y = tileIndex.getRow() * tileHeight + tileIndex.getPixelY();

		return new Point(x, y);
	}

	public Point geoLocationToPixel(GeoLocation geoLocation) {
		return mapCoordinateToPixel(geoLocationToMapCoordinate(geoLocation));
	}

	public GeoLocation pixelToGeoLocation(Point pixel) {
		return mapCoordinateToGeoLocation(pixelToMapCoordinate(pixel));
	}

	public Coordinate2D geoLocationToMapCoordinate(GeoLocation location) {
		// Shifts longitude and latitude so map coordinates are non-negative, with y growing
		// southwards.
		double x = location.getLongitude() + 180.0;
		double y = 90.0 - location.getLatitude();

		return new Coordinate2D(x, y);
	}

	public GeoLocation mapCoordinateToGeoLocation(Coordinate2D coordinate) {
		double lon = coordinate.getX() - 180.0;
		double lat = 90.0 - coordinate.getY();

		return new GeoLocation(lon, lat);
	}

	public Point mapCoordinateToPixel(Coordinate2D coordinate) {
		int col = MathUtil.round(coordinate.getX() / getScale(zoomLevel));
		int row = MathUtil.round(coordinate.getY() / getScale(zoomLevel));

		return new Point(col, row);
	}

	public Coordinate2D pixelToMapCoordinate(Point point) {
		double x = point.getX() * getScale(zoomLevel);
		double y = point.getY() * getScale(zoomLevel);

		return new Coordinate2D(x, y);
	}

	/**
	 * Defines the content size to be displayed at the approximate center of the
	 * view rectangle. This method determines the maximum zoom level of a
	 * rectangle that can be displayed in the view without clipping.
	 */
	public void setContent(GeoLocation[] locations) {
		// A 15-pixel margin is kept on each side so content is not drawn at the very edge.
		int w = mapWindow.getWidth() - 30;
		int h = mapWindow.getHeight() - 30;

		// first, compute the average of locations
		double lon = 0;
		double lat = 0;
		for (int i = 0; i < locations.length; i++) {
			lon += locations[i].getLongitude();
			lat += locations[i].getLatitude();
		}
		// An empty array divides by zero and yields NaN for the center.
		lon /= locations.length;
		lat /= locations.length;

		// second, compute the distance from each location to the center
		double maxLon = 0;
		double maxLat = 0;

		for (int i = 0; i < locations.length; i++) {
			double disLon = Math.abs(locations[i].getLongitude() - lon);
			double disLat = Math.abs(locations[i].getLatitude() - lat);
			if (disLon > maxLon)
				maxLon = disLon;

			if (disLat > maxLat)
				maxLat = disLat;
		}

		// Degrees per pixel needed to fit the widest spread; e.g. maxLon 0.5 over w 770 gives
		// about 0.0013.
		double maxScale = Math.max(2 * maxLon / w, 2 * maxLat / h);

		// find the proper zoom level
		zoomLevel = maximumZoomLevel;
		// Steps down from the highest zoom until the scale is coarse enough; if even level 0 is
		// too fine, zoomLevel ends at -1, and getScale clamps that.
		while (zoomLevel >= minimumZoomLevel
				&& maxScale > getScale(zoomLevel)) {
			zoomLevel--;
		}

		setCenterCoordinate(new GeoLocation(lon, lat));
	}

	/**
	 * Moves the map window and keeps it within the tile area by shifting
	 * whole tiles when it runs past an edge.
	 * 
	 * @param dx
	 *            - delta coordinate in the x direction
	 * @param dy
	 *            - delta coordinate in the y direction
	 * @return true if the tiles had to be shifted.
	 */
	public boolean move(int dx, int dy) {
		mapWindow.move(dx, dy);

		int tx = 0;
		int ty = 0;

		// Each loop pulls the window back by whole tiles, counting how many tiles the base must
		// shift.
		while (mapWindow.getMaxX() > width) {
			mapWindow.move(-tileWidth, 0);
			tx--;
		}

		while (mapWindow.getMinX() < 0) {
			mapWindow.move(tileWidth, 0);
			tx++;
		}

		while (mapWindow.getMaxY() > height) {
			mapWindow.move(0, -tileHeight);
			ty--;
		}

		while (mapWindow.getMinY() < 0) {
			mapWindow.move(0, tileHeight);
			ty++;
		}

		// The tile counts are passed on so baseCol and baseRow follow the window back into the
		// tile area.
		shift(tx, ty);

		if (tx == 0 && ty == 0)
			return false;
		else
			return true;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void shift(int numCol, int numRow) {
		if (numCol == 0 && numRow == 0) {
			return;
		}

		// shift the bounding box and the base column and row
		currentBbox.translate(numCol * getScale(zoomLevel), -numRow
				* getScale(zoomLevel));
		// Moving the window left (positive tx) decrements baseCol, keeping map pixels under the
		// window unchanged.
		baseCol -= numCol;
		baseRow -= numRow;
	}

	/**
	 * Return the scale of the given zoomLevel, clamped to the range between
	 * minimumZoomLevel and maximumZoomLevel.
	 */
	public double getScale(int zoomLevel) {
		// Out-of-range levels are clamped so the scale array is never indexed past its bounds.
		if (zoomLevel < minimumZoomLevel)
			return scale[minimumZoomLevel];
		else if (zoomLevel > maximumZoomLevel)
			return scale[maximumZoomLevel];
		else
			return scale[zoomLevel];
	}

	public GeoLocation getGeolocationFromPoint(Point p) {
		BoundingBox bb = getVisibleBBox();

		GeoLocation topLeft = new GeoLocation(bb.getWestLongitude(), bb
				.getNorthLatitude());
		GeoLocation rightBottom = new GeoLocation(bb.getEastLongitude(), bb
				.getSouthLatitude());

		double latdiff = topLeft.getLatitude() - rightBottom.getLatitude();
		double londiff = rightBottom.getLongitude() - topLeft.getLongitude();

		// Linear interpolation over the visible box, e.g. p.x at half the width gives the mid
		// longitude.
		double newLon = topLeft.getLongitude() + londiff * p.getX()
				/ mapWindow.getWidth();

		double newLat = topLeft.getLatitude() - latdiff * p.getY()
				/ mapWindow.getHeight();

		return new GeoLocation(newLon, newLat);
	}
}
