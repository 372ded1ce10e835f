/*
 * Draws an open polyline through geographic points, projected to screen on every draw, only while
 * the map's current zoom level is inside an inclusive range. The range starts at 0 to 20, and the
 * setters can only narrow it, since each new bound must stay within the current range.
 */
package com.obvedor.map.overlayitem;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;

import java.util.ArrayList;

public class PolygonLineItem extends OverlayItem {
	private int MIN_ZOOM_LEVEL = 0;
	private int MAX_ZOOM_LEVEL = 20;
	private ArrayList<GeoLocation> points = new ArrayList<GeoLocation>();
	int lineColor = 0x88ff0000;
	
	public PolygonLineItem(AGMapView mapView) {
		this.mapView = mapView;
	}
	
	public PolygonLineItem(AGMapView mapView, ArrayList<GeoLocation> points) {
		this.mapView = mapView;
		this.points = points;
	}
	
	
	public void setPolygonPoints(ArrayList<GeoLocation> points) {
		this.points = points;
	}
	
	/**
	 * Allows you to control the polygon visibility by setting the zoom level range
	 * @param minZoomLevel	the smallest zoom level at which the line is drawn
	 * @param maxZoomLevel	the largest zoom level at which the line is drawn
	 */
	public void setZoomLevelRange(int minZoomLevel, int maxZoomLevel) {
		// A new minimum must be at least the current minimum and below the current maximum, and
		// the maximum is checked against the old bounds; with defaults 0..20, (5, 15) is accepted,
		// after which (3, 18) is rejected.
		if ((minZoomLevel > MIN_ZOOM_LEVEL-1 && minZoomLevel < MAX_ZOOM_LEVEL)) {
			if ((maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL+1)) {
				MIN_ZOOM_LEVEL = minZoomLevel;
				MAX_ZOOM_LEVEL = maxZoomLevel;
			}									
		}
	}
	
	public void setMinZoomLevel(int minZoomLevel) {
		// Accepts values from the current minimum up to one below the maximum, e.g. with 5..15 a
		// 10 is taken and a 4 is ignored.
		if ((minZoomLevel > MIN_ZOOM_LEVEL-1 && minZoomLevel < MAX_ZOOM_LEVEL)) {
			MIN_ZOOM_LEVEL = minZoomLevel;			
		}
	}
	
	public void setMaxZoomLevel(int maxZoomLevel) {
		// Accepts values above the current minimum up to the current maximum, e.g. with 5..15 a 12
		// is taken and a 16 is ignored.
		if ((maxZoomLevel > MIN_ZOOM_LEVEL && maxZoomLevel < MAX_ZOOM_LEVEL+1)) {
			MAX_ZOOM_LEVEL = maxZoomLevel;			
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The -1 and +1 make both bounds inclusive, so with 5..15 zoom levels 5 and 15 both draw.
		if (	mapView.getMapItem().getCurrentZoomLevel() > (MIN_ZOOM_LEVEL-1) &&
			  	mapView.getMapItem().getCurrentZoomLevel() < (MAX_ZOOM_LEVEL+1) ) {
		
			if ( points != null && !points.isEmpty()) {
					
				Path polygonPath = new Path();
				
					
				// The first point starts the path and each later one extends it; the path is never
				// closed, so the last and first points are not joined.
				for(int i=0; i<points.size(); i++) {
					
					GeoLocation currentLocation = points.get(i);
					
					int x = mapView.getMapItem().getScreenPoint(currentLocation).getX();
					int y = mapView.getMapItem().getScreenPoint(currentLocation).getY();
					
					if(i==0) {
						polygonPath.moveTo(x, y);
					}
					
					if(i>0) {
						polygonPath.lineTo(x, y);
					}
					
				}
						
				Paint paint = new Paint();
				PathEffect pe = new CornerPathEffect(1);
				paint.setPathEffect(pe);
								
				paint.setColor(lineColor);
				paint.setStyle(Paint.Style.STROKE);
				// The stroke widens with zoom, e.g. 15 px at zoom level 15.
				paint.setStrokeWidth(mapView.getMapItem().getCurrentZoomLevel());
				canvas.drawPath(polygonPath, paint);
				
			}				
		}
	}
	
	/**
	 * Allows you to fill a polygon line color
	 * @param lineColor	the color you want
	 */
	public void setPolygonLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

}
