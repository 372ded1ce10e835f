package com.obvedor.map.overlayitem;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;

import java.util.ArrayList;

/** 
 *  CLASS.		PolygonItem		
 *	DETAILS.	Overlay for drawing a solid area (polygon) on the map
 */
public class PolygonItem extends OverlayItem {
	
	/**
	 * Zoom bounds are inclusive; onDraw tests zoom > min-1 and zoom < max+1, so with 0..20 both 0
	 * and 20 draw.
	 */
	private int MIN_ZOOM_LEVEL = 0;
	private int MAX_ZOOM_LEVEL = 20;
	private ArrayList<GeoLocation> polygonPoints = new ArrayList<GeoLocation>();
	private int fillColor = 0x8800ff00;
	private int lineColor = 0x88ff0000;
	
		
	/**
	 * Starts with an empty point list, so nothing draws until points are set.
	 */
	public PolygonItem(AGMapView mapView) {
		this.mapView = mapView;
	}
	
	public PolygonItem(AGMapView mapView, ArrayList<GeoLocation> points) {
		this(mapView);
		this.polygonPoints = points;
	}
	
	public PolygonItem(AGMapView mapView,ArrayList<GeoLocation> points, int fillColor, int lineColor) {
		this(mapView, points);
		this.fillColor = fillColor;
		this.lineColor = lineColor;
	}
	
	public void setPolygonPoints(ArrayList<GeoLocation> points) {
		this.polygonPoints = points;
	}
	
	/**
	 * Allows you to control the polygon visibility by setting the zoom level range
	 * @param minZoomLevel	the smallest zoom level at which the polygon is drawn
	 * @param maxZoomLevel	the largest zoom level at which the polygon is drawn
	 */
	public void setZoomLevelRange(int minZoomLevel, int maxZoomLevel) {
		// The min must lie in [current min, current max - 1] and the max in [current min + 1,
		// current max], so the range can only narrow; from 0..20, (5, 15) is accepted but a later
		// (2, 18) is ignored.
		if ((minZoomLevel > MIN_ZOOM_LEVEL-1 && minZoomLevel < MAX_ZOOM_LEVEL)) {
			if ((maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL+1)) {
				MIN_ZOOM_LEVEL = minZoomLevel;
				MAX_ZOOM_LEVEL = maxZoomLevel;
			}									
		}
	}
	
	public void setMinZoomLevel(int minZoomLevel) {
		// Accepted only within [current min, current max - 1], so the min can only rise and stays
		// below the max.
		if ((minZoomLevel > MIN_ZOOM_LEVEL-1 && minZoomLevel < MAX_ZOOM_LEVEL)) {
			MIN_ZOOM_LEVEL = minZoomLevel;			
		}
	}
	
	public void setMaxZoomLevel(int maxZoomLevel) {
		// Accepted only within [current min + 1, current max], so the max can only fall.
		if ((maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL+1)) {
			MAX_ZOOM_LEVEL = maxZoomLevel;			
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		if (	mapView.getMapItem().getCurrentZoomLevel() > (MIN_ZOOM_LEVEL-1) &&
			  	mapView.getMapItem().getCurrentZoomLevel() < (MAX_ZOOM_LEVEL+1) ) {
		
			// A null or empty list draws nothing; a single point makes a degenerate path.
			if ( polygonPoints != null && !polygonPoints.isEmpty()) {
					
				Path polygonPath = new Path();
				
					
				for(int i=0; i<polygonPoints.size(); i++) {
					
					GeoLocation currentLocation = polygonPoints.get(i);
					
					int x = mapView.getMapItem().getScreenPoint(currentLocation).getX();
					int y = mapView.getMapItem().getScreenPoint(currentLocation).getY();
					
					if(i==0) {
						polygonPath.moveTo(x, y);
					}
					
					if(i>0) {
						polygonPath.lineTo(x, y);
					}
					
				}
				// Closing joins the last vertex back to the first, so callers need not repeat the
				// first point.
				polygonPath.close();
						
				Paint paint = new Paint();
				PathEffect pe = new CornerPathEffect(1);
				paint.setPathEffect(pe);
				
				// Fill is drawn before the stroke so the outline sits on top.
				paint.setColor(fillColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(polygonPath, paint);					
					
				paint.setColor(lineColor);
				paint.setStyle(Paint.Style.STROKE);
				// Outline width grows with zoom: at zoom 12 it is 12 px, and at zoom 0 a width of
				// 0 draws a hairline.
				paint.setStrokeWidth(mapView.getMapItem().getCurrentZoomLevel());
				canvas.drawPath(polygonPath, paint);
				
			}				
		}
	}

	
	
	/**
	 * Allows you to fill a polygon fill color
	 * @param fillColor	the color you want
	 */
	public void setPolygonFillColor(int fillColor) {
		this.fillColor = fillColor;
	}
	
	/**
	 * Allows you to fill a polygon line color
	 * @param lineColor	the color you want
	 */
	public void setPolygonLineColor(int lineColor) {
		this.lineColor = lineColor;
	}
}
