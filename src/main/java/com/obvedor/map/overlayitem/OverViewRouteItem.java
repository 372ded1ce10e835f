/*
 * Draws a route overview on the map: a polyline through the route points, start and end marker
 * bitmaps, and a filled circle at the car position. The polyline and the marker screen points are
 * cached in fields and rebuilt only on the draw after a rebuild request. setStartEndPosition and
 * every bounding-box change from the map make that request by clearing the path and raising
 * updateCanvas. The car circle is projected again on every draw.
 */
package com.obvedor.map.overlayitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.obvedor.map.AGMapView;
import com.obvedor.map.BoundingBox;
import com.obvedor.map.BoundingBoxListener;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.utils.ImageBase64Factory;

import java.util.ArrayList;
import java.util.List;

public class OverViewRouteItem extends OverlayItem implements
		BoundingBoxListener {

	private List<GeoLocation> arrRoutePointList = new ArrayList<GeoLocation>(1);
	private final int itemBorderColor = Color.parseColor("#88ff0000");
	private final int boderColor = 0xff368ef9;
	/**
	 * Holds the accumulated route segments between rebuilds; it is reset before each rebuild so
	 * segments are not appended twice.
	 */
	private Path previouPath = new Path();
	/**
	 * Starts true so the first draw builds the path.
	 */
	private boolean updateCanvas = true;
	private GeoLocation startMarkerPosition;
	private GeoLocation endMakerPosition;
	private GeoLocation carPosition;
	/**
	 * Static, so all instances share the icons and each constructor replaces them.
	 */
	private static Bitmap startMarkIcon;
	private static Bitmap endMarkIcon;
	private float boderWidth = 2f;
	private float accuracyRadius = 10f;
	private Point p_startMarkerPos;
	private Point p_endMarkerPos;

	/**
	 * Constructor
	 * 
	 * @param mapView
	 */
	public OverViewRouteItem(AGMapView mapView) {
		this.mapView = mapView;
		// Registering here is what makes pan and zoom changes reach updateBoungingBox and force a
		// rebuild.
		this.mapView.getMapItem().setBoundingBoxListener(this);
		startMarkIcon = ImageBase64Factory.getStartLocationImage();
		endMarkIcon = ImageBase64Factory.getEndLocationImage();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		List<Point> pointList = new ArrayList<Point>(
				this.arrRoutePointList.size());
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(itemBorderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);

		// Clearing the flag first means later draws reuse previouPath and the marker points until
		// the next request; marker calls pass offsets of minus half the icon width and minus its
		// height, e.g. -16 and -48 for a 32x48 icon.
		if (this.updateCanvas) {
			this.updateCanvas = false;

			for (int i = 0; i < this.arrRoutePointList.size(); i++) {

				GeoLocation currentLocation = this.arrRoutePointList.get(i);

				int x = this.mapView.getMapItem().getScreenPoint(currentLocation)
						.getX();
				int y = this.mapView.getMapItem().getScreenPoint(currentLocation)
						.getY();

				pointList.add(new Point(x, y));

				if (i > 0) { // draw a line between the previous and current	point
					Path routePath = new Path();
					Point prevPoint = pointList.get(i - 1);
					routePath.moveTo(prevPoint.getX(), prevPoint.getY());
					routePath.lineTo(x, y);
					// Closing a two-point path just retraces the segment back to its start.
					routePath.close();
					// Each segment is merged into the cached path shifted by 0.01 pixel in x and
					// y.
					previouPath.addPath(routePath, 0.01f, 0.01f);
				}
			}
			
			// Get screen postion of start marker
			if (this.startMarkerPosition != null)
				this.p_startMarkerPos = this.mapView.getMapItem().getScreenPoint(
					this.startMarkerPosition, 
					-OverViewRouteItem.startMarkIcon.getWidth() / 2,
					-OverViewRouteItem.startMarkIcon.getHeight());
			
			// Get screen postion of end marker
			if (this.endMakerPosition != null)
				this.p_endMarkerPos = this.mapView.getMapItem().getScreenPoint(
					this.endMakerPosition, 
					-OverViewRouteItem.endMarkIcon.getWidth() / 2,
					-OverViewRouteItem.endMarkIcon.getHeight());
		}
		
	
		
		// draw route polyline
		PathEffect pe = new CornerPathEffect(0.01f);
		paint.setPathEffect(pe);
		paint.setColor(this.itemBorderColor);
		// Stroked 8 px wide in translucent red, using the paint set up at the start of the draw.
		canvas.drawPath(this.previouPath, paint);
		
		
		// The marker screen points come from the last rebuild; setting the positions asks for one.
		if (this.startMarkerPosition != null) {
			//draw start marker
			canvas.drawBitmap(OverViewRouteItem.startMarkIcon,
					this.p_startMarkerPos.getX(), this.p_startMarkerPos.getY(), null);					
		}

		if (this.endMakerPosition != null) {
			// draw end marker
			canvas.drawBitmap(OverViewRouteItem.endMarkIcon,
					this.p_endMarkerPos.getX(), this.p_endMarkerPos.getY(), null);				
		}

		
		// Reuses the route paint, so the corner path effect stays set while color, style and width
		// change.
		if (this.carPosition != null) {
			
			//draw car location
			Point p = this.mapView.getMapItem().getScreenPoint(this.carPosition, 0,
					0);
			
			// draw position accuracy
			paint.setAntiAlias(true);
			paint.setColor(this.boderColor);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(this.boderWidth);
			canvas.drawCircle(p.getX(), p.getY(), this.accuracyRadius, paint);
		}		

	}

	/**
	 * Stores the list as given without requesting a rebuild, so new points show only after
	 * setStartEndPosition or a bounding-box change.
	 */
	public void setRoutePoints(List<GeoLocation> arrRoutePoints) {
		this.arrRoutePointList = arrRoutePoints;
	}

	/**
	 * Passing null for either position hides that marker, since drawing checks each one for null.
	 */
	public void setStartEndPosition(GeoLocation stPos, GeoLocation endPos) {
		this.startMarkerPosition = stPos;
		this.endMakerPosition = endPos;
		this.previouPath.reset();
		this.updateCanvas = true;
	}

	public void setCarPosition(GeoLocation carPos) {
		this.carPosition = carPos;
	}

	@Override
	public void updateBoungingBox(BoundingBox boundingBox, int zoomlevel) {

		// The zoom level is not used; any bounding-box change clears the path and flags a rebuild
		// because the cached screen points no longer match the view.
		this.previouPath.reset();
		this.updateCanvas = true;

	}

}
