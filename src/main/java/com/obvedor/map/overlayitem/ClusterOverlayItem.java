/*
 * Draws the point markers of one map layer over the map view, can merge markers that sit close on
 * screen into numbered clusters, and shows a pop-up box for a tapped marker. addLayer and
 * addItemsAsLayer store layers in a name-keyed table, and the layer added last becomes the one
 * drawn. On each draw, onDraw projects that layer's items to screen points, either one point per
 * item or through greedy clustering. It then paints the icons, the count badges and, if an item is
 * selected, the pop-up. onTouchEvent hit-tests the items of every stored layer and relies on the
 * box geometry and cluster lists left by the last draw. So a draw must happen before touches on
 * the pop-up or on clusters give meaningful results.
 */
package com.obvedor.map.overlayitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.obvedor.common.settings.Config;
import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.data.ClusterPoiItems;
import com.obvedor.map.data.Layer;
import com.obvedor.map.data.LayerItem;
import com.obvedor.map.utils.DeviceInfo;
import com.obvedor.map.utils.ImageUtil;
import com.obvedor.map.utils.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is used to add features (POI) to the map view. 
 */

public class ClusterOverlayItem extends OverlayItem
{
	/**
	 * Layers keyed by name; every layer here is hit-tested on touch, but only drawLayer is
	 * painted.
	 */
	private Hashtable<String, Layer> layerHash = new Hashtable<String, Layer>();
	/**
	 * Selection state: touchedLayerItem, touchedLayer, isTouched and touchedLocation together
	 * decide whether onDraw paints the pop-up and where.
	 */
	private LayerItem touchedLayerItem = null;
	private Layer touchedLayer = null;
	private boolean isTouched = false;
	private final int itemFillColor = 0xfff5f5f5;
	private final int itemBorderColor = 0xff737373;
	private final float itemBorderWidth = 1f;
	private float infoBoxWidth;
	private float infoBoxHeight;
	private GeoLocation touchedLocation;
	private int textColor = 0xff0f1010;
	private int textSize = 16;
	/**
	 * Top-left corner of the last painted pop-up; onTouchEvent uses it with infoBoxWidth and
	 * infoBoxHeight to find the details icon area.
	 */
	private float rectSX;
	private float rectSY;

	private Vector<String> titleLines;
	private Vector<String> addressLines;
	private Bitmap detailsIcon;

	private OverlayItemOnClickListener onClicklistener;
	/**
	 * In clustering mode, index j of bucketPointList and clusterList describe the same bucket: its
	 * screen point and the items merged into it.
	 */
	private ArrayList<Point> bucketPointList = new ArrayList<Point>();
	private ArrayList<ArrayList<LayerItem>> clusterList = new ArrayList<ArrayList<LayerItem>>();

	/** 
	 * Constructor.
	 * @param mapView map view.
	 * @param overlayItemName overlay item name.
	 */
	public ClusterOverlayItem(AGMapView mapView, String overlayItemName)
	{
		this.mapView 	= mapView;
		this.overlayName = overlayItemName;
		this.detailsIcon = ImageUtil.getMapPinDetails(mapView.getContext());
	}

	/**
	 * set the listener
	 * @param opml
	 */
	public void setOpenPopupMenuListener(OverlayItemOnClickListener opml)
	{
		this.onClicklistener = opml;
	}

	private int boderColor = 0xff25a1e1;
	private int fillColor = 0x220161c5;
	private int positionCircle = 0xff0161c5;
	private float boderWidth= 3.5f;
	/**
	 * Overwritten by getRadius on every cluster badge, and then read for the badge text size and
	 * baseline.
	 */
	private float radius = 30;
	/**
	 * Set by addLayer and cleared when that same layer is removed.
	 */
	private Layer drawLayer;

	/**
	 * Draw over existing layers.
	 * @param canv canvas.
	 */
	@Override
	public void onDraw(Canvas canv)
	{
		// Nothing is drawn until addLayer has given a layer, or after that layer is removed.
		if(drawLayer == null)
			return;
		// Without clustering, each item gets its own bucket point; clusterList is left as the last
		// clustered draw set it.
		if(!Config.isClusterEnable())
		{
			this.bucketPointList = new ArrayList<Point>();
			// drawLayer is the layer last passed to addLayer.
			for(int i=0; i<drawLayer.getLayerItems().size(); i++)
			{
				LayerItem layerItem = drawLayer.getLayerItems().elementAt(i);
				Point point = this.mapView.getMapItem().getScreenPoint(layerItem.getLocation(), drawLayer.getOffsetX(), drawLayer.getOffsetY());
				this.bucketPointList.add(point);
			}			
		}
		else{
			calculateClusterPOIs(drawLayer);
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.textSize);

		if (this.bucketPointList!=null && this.bucketPointList.size()>0)
		{
			for(int i=0; i<this.bucketPointList.size(); i++)
			{   
				// The zoom range is checked per point, so if the current zoom is outside the
				// layer's range, no icon is drawn.
				if(drawLayer.getMinZoomLevel() <= this.mapView.getMapItem().getCurrentZoomLevel() && drawLayer.getMaxZoomLevel() >= this.mapView.getMapItem().getCurrentZoomLevel()){

					Point p = this.bucketPointList.get(i);
					canv.drawBitmap(drawLayer.getLayerIcon(), p.getX(), p.getY(), null);

					//If Cluster num is greater than 1 then draw fill circle and relevant cluster num
					if(p.getClusterNumber() > 1){

						// The badge centre is the bucket point moved by three quarters of the icon
						// size; integer division truncates first, so a 42-pixel-wide icon gives
						// 42/4*3 = 30, not 31.5.
						Point circlePoint  = this.mapView.getMapItem().getScreenPoint(mapView.getMapItem().getGeoLocaionFromPoint(p), 
								drawLayer.getLayerIcon().getWidth()/4*3,				
								drawLayer.getLayerIcon().getHeight()/4*3);					

						int x = circlePoint.getX();
						int y = circlePoint.getY();

						//draw circle	
						fillColor = 0xff0066b3;
						boderColor = 0xff8fc656;
						positionCircle = 0xff8fc656;

						paint.setAntiAlias(true);
						paint.setColor(Color.BLACK);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						
						paint.setStrokeWidth(boderWidth);
						// getRadius sets the radius field here, and the text size and baseline
						// below depend on that value; for xhdpi, radius is 20, text size is 25,
						// and the baseline is y+10.
						canv.drawCircle(x, y, getRadius(), paint); 
						paint.reset();

						paint.setColor(0xfff0f0f0);
						paint.setStyle(Paint.Style.FILL);
						canv.drawCircle(x, y, getRadius(), paint); //draw filled circle
						
						paint.setColor(0xff747474);
						paint.setStyle(Paint.Style.FILL_AND_STROKE);
						paint.setTextSize(radius+5);
						Typeface tf = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD);
						paint.setTypeface(tf);
						// The count is centred horizontally by subtracting half its measured
						// width.
						float width = paint.measureText(p.getClusterNumber()+"");
						canv.drawText(p.getClusterNumber()+"", x -(width/2) , y+(radius/2), paint);
					}
				}

			}

			// The pop-up is painted after all icons, so it lies on top of them.
			if(this.isTouched && this.touchedLayer != null && this.touchedLayerItem != null)
				paintPopupInfoBox(canv, paint);
		}
	}

	/**
	 * Paint pop-up information window.
	 * @param canvas canvas.
	 * @param p paint.
	 */
	private void paintPopupInfoBox(Canvas canvas, Paint p){
		// The pop-up anchors at the selected item's screen point, shifted by its layer's info-box
		// offset; the triangle tip sits at this point.
		int x = mapView.getMapItem().getScreenPoint(this.touchedLocation).getX();
		int y = this.mapView.getMapItem().getScreenPoint(this.touchedLocation).getY();
		x += touchedLayer.getInfoboxOffsetX(); 
		y += touchedLayer.getInfoboxOffsetY();

		PointF pressPoint = new PointF(x, y);

		// The box takes three fifths of the map width, with integer division first: a width of
		// 1080 gives 216*3 = 648.
		this.infoBoxWidth = (this.mapView.getWidth()/5)*3;

		p.setTypeface(Typeface.DEFAULT_BOLD);
		// Title and address are wrapped with the same typeface they are drawn in, leaving 8 pixels
		// of the width as margin.
		this.titleLines = StringUtil.wrapString(this.touchedLayerItem.getTitle(), (int)(infoBoxWidth-8), p);

		p.setTypeface(Typeface.DEFAULT);
		this.addressLines = StringUtil.wrapString(this.touchedLayerItem.getAddress(), (int)(infoBoxWidth-8), p);
		// The height is the sum of both line counts times the font spacing, plus 20; for example,
		// 2 title lines and 3 address lines at spacing 19 give 115.
		this.infoBoxHeight = titleLines.size() * p.getFontSpacing() + addressLines.size() * p.getFontSpacing() + 20f;

		// With textSize 16 the edge is 8, so the triangle is 16 wide and 16 tall, and the box
		// bottom rests on its base.
		int triangleEdge = textSize/2;
		this.rectSX = pressPoint.x-(this.infoBoxWidth/2);
		this.rectSY = pressPoint.y-(this.infoBoxHeight+triangleEdge*2);

		p.setColor(itemBorderColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(itemBorderWidth);

		/*create triangle*/
		Path border = new Path();
		border.moveTo(0,0);
		border.lineTo(-triangleEdge,-triangleEdge*2);
		border.lineTo(triangleEdge,-triangleEdge*2);
		border.close();
		border.offset(pressPoint.x,pressPoint.y);
		// The outline triangle and box are stroked first; the fills drawn next lie over their
		// inner half.
		canvas.drawPath(border, p);

		// The box reaches past infoBoxWidth by the icon width plus 5, leaving a column for the
		// details icon.
		RectF rctBorder = new RectF(rectSX,
				rectSY,
				rectSX+infoBoxWidth+detailsIcon.getWidth()+5,
				rectSY+infoBoxHeight);
		canvas.drawRoundRect(rctBorder, 5, 5, p);

		p.setStyle(Paint.Style.FILL);
		p.setColor(itemFillColor);

		/*create triangle*/
		Path tri = new Path();
		tri.moveTo(0,0);
		tri.lineTo(-triangleEdge,-triangleEdge*2);
		tri.lineTo(triangleEdge,-triangleEdge*2);
		tri.close();
		tri.offset(pressPoint.x,pressPoint.y);
		canvas.drawPath(tri, p);

		RectF rct = new RectF(rectSX,
				rectSY,
				rectSX+infoBoxWidth+detailsIcon.getWidth()+5,
				rectSY+infoBoxHeight);
		canvas.drawRoundRect(rct, 5, 5, p);

		p.setColor(textColor);
		p.setTextAlign(Paint.Align.LEFT);

		float tx = this.rectSX + 5;
		float ty = this.rectSY + p.getFontSpacing();

		p.setTypeface(Typeface.DEFAULT_BOLD);
		for(int i=0; i< titleLines.size(); i++){
			canvas.drawText(titleLines.elementAt(i), tx, ty+i*p.getFontSpacing(), p);
		}

		// ty moves to 5 pixels below the last title baseline, where the separator line is drawn;
		// the address starts one line lower.
		ty += (p.getFontSpacing()*(titleLines.size()-1)) + 5;

		p.setStyle(Paint.Style.STROKE);
		p.setColor(itemBorderColor);
		p.setStrokeWidth(0);
		p.setTypeface(Typeface.DEFAULT);
		canvas.drawLine(this.rectSX, ty, this.rectSX + infoBoxWidth, ty, p);
		ty += p.getFontSpacing();

		p.setStyle(Paint.Style.FILL);
		p.setColor(textColor);
		p.setTextAlign(Paint.Align.LEFT);		
		for(int i=0; i< addressLines.size(); i++){
			canvas.drawText(addressLines.elementAt(i), tx, ty+i*p.getFontSpacing(), p);
		}

		p.setStyle(Paint.Style.STROKE);
		p.setColor(itemBorderColor);
		p.setStrokeWidth(0);
		// A vertical divider separates the text from the icon column, and the icon is centred
		// vertically in that column.
		canvas.drawLine(this.rectSX + infoBoxWidth, 
				this.rectSY,
				this.rectSX + infoBoxWidth
				,this.rectSY + infoBoxHeight,p);

		canvas.drawBitmap(this.detailsIcon,this.rectSX + this.infoBoxWidth + 5, this.rectSY+((this.infoBoxHeight-this.detailsIcon.getHeight())/2),p);
	}

	/**
	 * Touch event handler.
	 * @param event touch event.
	 * @return is touch event handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Enumeration<Layer> e = this.layerHash.elements();

		while (e.hasMoreElements())
		{   
			Layer l = e.nextElement();

			for(int i=0; i<l.getLayerItems().size(); i++)
			{
				if(l.getMinZoomLevel() <= this.mapView.getMapItem().getCurrentZoomLevel() && l.getMaxZoomLevel() >= this.mapView.getMapItem().getCurrentZoomLevel())
				{
					LayerItem lit = l.getLayerItems().elementAt(i);                

					// This test lies inside the item loop, so a tap on the details icon is only
					// handled while some layer has a visible item.
					if(isTouched && isTouchOnItem(new PointF(event.getX(),event.getY()), new PointF(rectSX+infoBoxWidth, rectSY), detailsIcon.getWidth(), infoBoxHeight)){

						//open details panel
						int x = mapView.getMapItem().getScreenPoint(touchedLayerItem.getLocation()).getX();
						int y = mapView.getMapItem().getScreenPoint(touchedLayerItem.getLocation()).getY();

						if (onClicklistener != null)
							onClicklistener.onItemClicked( this.touchedLayerItem);

						// The details tap reports the selected item to the listener and closes the
						// pop-up, and returns true before any item hit test is done.
						this.touchedLocation = touchedLayerItem.getLocation();

						this.isTouched = false;
						this.mapView.postInvalidate();
						return true;
					}

					// Item hits use each item's own projected icon position, not the merged bucket
					// point that onDraw paints.
					Point p = this.mapView.getMapItem().getScreenPoint(lit.getLocation(), l.getOffsetX(),l.getOffsetY());
					//				checks to see if the point that is touched is on the image.
					if(isTouchOnItem(new PointF(event.getX(),event.getY()), new PointF(p.getX(),p.getY()), l.getLayerIcon().getWidth(), l.getLayerIcon().getHeight())){

						// need to check whether it is clustered POI or not
						ArrayList<LayerItem> clusteredLayerItem = isOnClusterList(lit); 
						// An item alone in its bucket, or absent from clusterList, opens the
						// pop-up; a bucket with several items is handed to the listener as a
						// whole.
						if(clusteredLayerItem == null || clusteredLayerItem.size() <= 1){

							this.touchedLayerItem = lit;
							this.isTouched = true;
							this.touchedLocation = this.touchedLayerItem.getLocation();
							this.touchedLayer = l;
							this.mapView.postInvalidate();

						} else if(clusteredLayerItem != null && clusteredLayerItem.size() > 1){
							
							if ( onClicklistener != null)
								onClicklistener.onClusteredItemClicked( clusteredLayerItem);
						}

						return true;
					}
				}

			}
		}
		// On a miss, the selection is cleared but no redraw is asked for, so a visible pop-up
		// stays until the next draw.
		this.isTouched = false;
		this.touchedLocation = null;
		return false;
	}

	/**
	 * Add layer.
	 * @param layerName layer name.
	 * @param layer layer.
	 */
	public void addLayer(String layerName, Layer layer){
		// A layer stored under an existing name replaces the old one in the table; the new layer
		// becomes the drawn layer in either case.
		this.layerHash.put(layerName, layer);
		this.drawLayer = layer;
	}

	/**
	 * Adds array of Cluster POI items as a layer.
	 * @param arClusterPOIItems array of POI items.
	 * @param icon icon.
	 * @param layerName layer name.
	 * @param context context.
	 */
	public void addItemsAsLayer(ArrayList<ClusterPoiItems> arClusterPOIItems, Bitmap icon, String layerName, Context context){

		Bitmap clusterBitmap = null;
		if(icon == null)
			clusterBitmap = ImageUtil.getClusterLoadinPinImage(context);
		else
			clusterBitmap = icon;

		// The offsets centre the icon on the location; the pop-up anchor is half an icon above it;
		// for a 48x48 icon, the offsets are -24, -24 and the info-box y offset is -24.
		int offX = - (clusterBitmap.getWidth()/2);
		int offY = - (clusterBitmap.getHeight()/2);
		int iboxOffX = 0;
		int iboxOffY = - (clusterBitmap.getHeight()/2);

		Layer nearmePOILayer = new Layer("Cluster_POI", clusterBitmap, offX, offY, iboxOffX, iboxOffY);

		// Each POI becomes one layer item carrying its name, location, description, address,
		// contact number and distance.
		for (ClusterPoiItems clusterPoiItem : arClusterPOIItems) 
		{
			LayerItem item = new LayerItem(clusterPoiItem.getPointName(), clusterPoiItem.getLocation(), clusterPoiItem.getDescription());
			item.setAddress(clusterPoiItem.getAddress());
			item.setPhoneNumber(clusterPoiItem.getContactNo());
			item.setDistance(clusterPoiItem.getDistance());
			nearmePOILayer.addLayerItem(item);
		}

		addLayer(layerName, nearmePOILayer);
	}

	/**
	 * Get layer by name.
	 * @param layerName layer name.
	 * @return Layer object.
	 */
	public Layer getLayerByKey(String layerName){
		// An unknown name gives null.
		if(this.layerHash.containsKey(layerName)){
			return this.layerHash.get(layerName);
		}
		return null;
	}

	/**
	 * Remove layer by name.
	 * @param layerName layer name.
	 */
	public void removeLayer(String layerName){
		try{
			// Hashtable throws on a null name, and the empty catch swallows it; drawLayer is
			// cleared only when the removed object is the very layer being drawn.
			if (this.layerHash.remove( layerName) == drawLayer)
				drawLayer = null;
		} catch(Exception e){    
		}
		isTouched = false;
		this.mapView.postInvalidate();
	}


	/**
	 * Remove all layers.
	 */
	public void removeAllLayers(){
		try{
			this.layerHash.clear();    
		} catch(Exception e){
		}
		drawLayer = null;
		isTouched = false;
		this.touchedLocation = null;
		this.touchedLayer = null;
		this.mapView.postInvalidate();
	}

	/**
	 * Is the touch point inside the given rectangle.
	 * @param tp touch point
	 * @param startPosition top-left corner of the rectangle
	 * @param w width of the rectangle
	 * @param h height of the rectangle
	 * @return true if the touch point is inside
	 */
	private boolean isTouchOnItem(PointF tp, PointF startPosition, float w, float h){

		// Comparisons are strict, so a touch exactly on an edge misses: with start x 10 and width
		// 30, only x from just above 10 to just below 40 hits.
		if(tp.x > startPosition.x && tp.x < startPosition.x+w &&
				tp.y > startPosition.y && tp.y < startPosition.y + h)
			return true;
		else
			return false;
	}

	/**
	 * Cluster POI items 
	 * @param layer layer whose items are clustered
	 */
	private void calculateClusterPOIs(Layer layer){

		this.bucketPointList = new ArrayList<Point>();
		this.clusterList = new ArrayList<ArrayList<LayerItem>>();

		for(int i=0; i<layer.getLayerItems().size(); i++)
		{

			if(layer.getMinZoomLevel() <= this.mapView.getMapItem().getCurrentZoomLevel()
					&& layer.getMaxZoomLevel() >= this.mapView.getMapItem().getCurrentZoomLevel()){

				LayerItem layerItem = layer.getLayerItems().elementAt(i);
				Point point = this.mapView.getMapItem().getScreenPoint(layerItem.getLocation(), layer.getOffsetX(),
						layer.getOffsetY());
				// The first item always opens a bucket; the zoom check does not depend on the
				// item, so either every item is considered or none is.
				if(i != 0){

					ArrayList<LayerItem> tempArrayList = new ArrayList<LayerItem>();
					Point bucketPoint = null;
					for (int j = 0; j < this.bucketPointList.size(); j++) {

						Point clusterPoint = distanceHaveNewPoint(point,this.bucketPointList.get(j));
						if(clusterPoint == null)
							bucketPoint = point;
						else{    
							tempArrayList = this.clusterList.get(j);
							// The matched bucket is removed and re-added at the end with its items
							// and the new item, so merged buckets move to the back of both lists.
							this.clusterList.remove(j);
							this.bucketPointList.remove(j);
							bucketPoint = clusterPoint;
							break;
						}
					}
					// bucketPoint stays null only when there are no buckets, in which case the
					// item is dropped.
					if(bucketPoint != null){
						bucketPointList.add(bucketPoint);
						tempArrayList.add(layerItem);
						this.clusterList.add(tempArrayList);
					}
				}
				else{

					bucketPointList.add(point);
					ArrayList<LayerItem> tempArrayList = new ArrayList<LayerItem>();
					tempArrayList.add(layerItem);
					this.clusterList.add(tempArrayList);
				}
			}  
		}
	}

	private Point distanceHaveNewPoint(Point point1, Point bucketPoint) {

		//Check distance
		int dx = point1.getX() - bucketPoint.getX();
		int dy = point1.getY() - bucketPoint.getY();
		// With a bucket at (100,100) and a new point at (130,140), the distance is 50; under the
		// mdpi limit of 52 they merge into (115,120) with count 2.
		Double distance = Math.sqrt( dx*dx + dy*dy);

		// The limit is strict, and the merged point is the integer midpoint of the new point and
		// the bucket, so later items are compared against a point that has drifted.
		if (distance < getPoiDensityDistance()) {
			Point point = new Point((point1.getX()+ bucketPoint.getX())/2, (point1.getY()+ bucketPoint.getY())/2) ;
			point.setClusterNumber(bucketPoint.getClusterNumber()+1);
			return point;
		}
		return null;
	}

	/*
	 * Scroll shift from user's direct screen scrolling	
	 */
	public void pan(int shiftX, int shiftY){
	}

	/**
	 * Returns the first cluster that contains the item, or null when no clusters exist or none
	 * contains it.
	 */
	private ArrayList<LayerItem> isOnClusterList(LayerItem layerItem){
		
		if(this.clusterList != null && this.clusterList.size() > 0){
			
			for (int clusterIndex = 0; clusterIndex < this.clusterList.size(); clusterIndex++) {
				
				ArrayList<LayerItem> clusteredLayerItem = this.clusterList.get(clusterIndex);
				if(clusteredLayerItem.contains(layerItem))
					return clusteredLayerItem;
			}
			
			return null;
		}
		else
			return null;
	}

	/**
	 * The merge distance in pixels grows with the screen density bucket, plus 12; an unrecognised
	 * bucket gets 152.
	 */
	private int getPoiDensityDistance()
	{
		int offset = 12;
		int densityDistance = 0;
		String densityDpi = DeviceInfo.getDevieDensityWithDPI(this.mapView.getContext());   	
		if(densityDpi.equalsIgnoreCase("ldpi")){        
			
			densityDistance = 30 + offset;    
		}
		else if (densityDpi.equalsIgnoreCase("mdpi")){      
			
			densityDistance = 40 + offset;    
		}
		else if(densityDpi.equalsIgnoreCase("hdpi")){         
			
			densityDistance = 60 + offset;     
		}
		else if(densityDpi.equalsIgnoreCase("xhdpi")){
			
			densityDistance = 90 + offset;     
		}

		else if(densityDpi.equalsIgnoreCase("xxhdpi")){

			densityDistance = 130 + offset;     
		}
		else
		{
			densityDistance = 140 + offset;
		}  

		return densityDistance;
	}

	/**
	 * Also stores the result in the radius field, which other drawing code reads afterwards.
	 */
	private float getRadius()
	{    	
		String densityDpi = DeviceInfo.getDevieDensityWithDPI(this.mapView.getContext());
		if(densityDpi.equalsIgnoreCase("ldpi")){
			radius = 10;
		}
		else if(densityDpi.equalsIgnoreCase("mdpi")){
			radius = 10;
		}
		else if(densityDpi.equalsIgnoreCase("hdpi")){
			radius = 12;
		}
		else if(densityDpi.equalsIgnoreCase("xhdpi")){
			radius = 20;
		} 
		else if(densityDpi.equalsIgnoreCase("xxhdpi")){
			radius = 30;
		}
		else{
			radius = 50;
		}

		return radius;
	}

	/**
	 * Shifts x left by a fraction of the current radius field: a quarter for a single value and a
	 * half otherwise, or a third and two thirds for hdpi; the result depends on getRadius having
	 * run.
	 */
	private float translateCirclePointSingleValue(int x, boolean isSingle){

		float value =0;
		String densityDpi = DeviceInfo.getDevieDensityWithDPI(this.mapView.getContext());    		    	

		if (densityDpi.equalsIgnoreCase("ldpi")) {        

			if(isSingle)
				value = x - radius / 4f;
			else
				value = x - radius / 2f;
		}
		else if (densityDpi.equalsIgnoreCase("mdpi")){       

			if(isSingle)
				value = x - radius / 4f;
			else
				value = x - radius / 2f;
		}
		else if(densityDpi.equalsIgnoreCase("hdpi")){   

			if(isSingle)
				value = x - radius / 3f;
			else
				value = x - radius * 2f / 3f;
		}
		else if(densityDpi.equalsIgnoreCase("xhdpi")){

			if(isSingle)
				value = x - radius / 4f;
			else
				value = x - radius / 2f;
		} 
		else if(densityDpi.equalsIgnoreCase("xxhdpi")){

			if(isSingle)
				value = x - radius / 4f;
			else
				value = x - radius / 2f;
		}
		else{

			if(isSingle)
				value = x - radius / 4f;
			else
				value = x - radius / 2f;
		}

		return value;
	}

	private int getDistance() {
		return 0;
	}

}
