package com.obvedor.map.overlayitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.widget.Toast;

import com.obvedor.map.AGMapCanvas;
import com.obvedor.map.AGMapView;
import com.obvedor.map.BoundingBox;
import com.obvedor.map.BoundingBoxListener;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.ddirection.DrivingDirectionNode;
import com.obvedor.map.response.ShowDirection;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.ImageUtil;

import java.util.ArrayList;

//--------------------class for drawing routes-----------------------------------------------------------------------------------
public class RouteDisplayItem extends OverlayItem implements BoundingBoxListener, CommonResponseListener {

	//route drawing properties.

	private int itemBorderColor = Color.parseColor("#88ff0000");
	private int textSize = 16;
	private ArrayList<GeoLocation> arrRoutePointList = new ArrayList<GeoLocation>(1);
	private ArrayList<DrivingDirectionNode> drivingDirections = new ArrayList<DrivingDirectionNode>(1);

	//---private variables for storing driving directions------------
	private String totalLenth = "";

	public String getTotalLenth() {
		return totalLenth;
	}

	public void setTotalLenth(String totalLenth) {
		this.totalLenth = totalLenth;
	}

	public String getTotalTravelTime() {
		return totalTravelTime;
	}

	public void setTotalTravelTime(String totalTravelTime) {
		this.totalTravelTime = totalTravelTime;
	}

	private String totalTravelTime = "";

	private boolean isDrivingDirectionInfoReady = false;

	//--------route start point
	private GeoLocation startPoint;

	//--------route end point.
	private GeoLocation endPoint;

	//marker bitmap
	private Bitmap startPointMarker;
	private Bitmap endPointMarker;

	/**
	 * Request id passed to ShowDirection; serverResponse acts only on responses carrying this same
	 * value, so it must stay unique among requests routed to this listener.
	 */
	private int requestNumber = 100054;

	/**
	 * When true, the next onDraw rebuilds the cached route path from screen coordinates; set by
	 * updateBoungingBox and cleared inside onDraw, so the path is projected once per map move.
	 */
	private boolean updateCanvase = true;
	//------------route load listener-------------------
	private RouteLoadListener routeLoadlistener;

	public RouteDisplayItem(AGMapView mapView) {

		this.mapView = mapView;

		//Load marker images
		startPointMarker = ImageUtil.getStartMarker();

		endPointMarker = ImageUtil.getEndMarker();

		//-------this is used to get the bounding box.---------------------
		this.mapView.getMapItem().setBoundingBoxListener(this);

		//updating driring direction status
		isDrivingDirectionInfoReady = false;

	}

	/**
	 * Cached screen-space route, appended to while updateCanvase is true and reset on every
	 * bounding box change; without the reset segments would pile up on top of old positions.
	 */
	private Path previouPath = new Path();
	private Point p_startMarkerPos;
	private Point p_EndMarkerPos;

	@Override
	public void onDraw(Canvas canvas) {

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		if (!arrRoutePointList.isEmpty()) {

			ArrayList<Point> pointList = new ArrayList<Point>(arrRoutePointList.size());

			paint.setColor(this.itemBorderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(8);

			// Projection runs only once after a map move, so later redraws reuse previouPath and
			// the marker positions without recomputing them.
			if (updateCanvase) {
				updateCanvase = false;

				for (int i = 0; i < arrRoutePointList.size(); i++) {

					GeoLocation currentLocation = arrRoutePointList.get(i);

					int x = mapView.getMapItem().getScreenPoint(currentLocation).getX();
					int y = mapView.getMapItem().getScreenPoint(currentLocation).getY();

					pointList.add(new Point(x, y));

					if (i > 0)//draw route line.
					{

						Path routePath = new Path();

						Point prevPoint = pointList.get(i - 1);
						routePath.moveTo(prevPoint.getX(), prevPoint.getY());

						routePath.lineTo(x, y);

						routePath.close();

						// Each segment is appended with a 0.01 pixel offset; segments accumulate
						// in previouPath across the loop.
						previouPath.addPath(routePath, 0.01f, 0.01f);

					}

				}

				// Offsets place the marker so its bottom-centre sits on the point, e.g. a 32x48
				// bitmap is drawn from (x-16, y-48).
				if (startPointMarker != null)
					p_startMarkerPos = (mapView.getMapItem().getScreenPoint(startPoint, -startPointMarker.getWidth() / 2,
						-startPointMarker.getHeight()));
				if (endPointMarker != null)
					p_EndMarkerPos = (mapView.getMapItem().getScreenPoint(endPoint, -endPointMarker.getWidth() / 2,
						-endPointMarker.getHeight()));

			}

			PathEffect pe = new CornerPathEffect(0.01f);

			paint.setPathEffect(pe);

			paint.setColor(this.itemBorderColor);

			canvas.drawPath(previouPath, paint);

		}

		// Markers are drawn only when no RouteLoadListener was given and the icons are not hidden;
		// the positions stay null until a route has been projected at least once.
		if (this.routeLoadlistener == null && showstarAndEndIcon) {//Route load listener not initialized
			if (p_startMarkerPos != null && this.startPoint != null) {
				if (this.startPointMarker != null)
					canvas.drawBitmap(this.startPointMarker, p_startMarkerPos.getX(), p_startMarkerPos.getY(), null);
			}
			if (p_EndMarkerPos != null && this.endPoint != null) {
				if (this.endPointMarker != null)
					canvas.drawBitmap(this.endPointMarker, p_EndMarkerPos.getX(), p_EndMarkerPos.getY(), null);
			}
		}

	}

	private int selectedIndex = -1;
	private boolean isShowDriDir = false;

	/**
	 * Set the selected index of the directional node.
	 * 
	 * @param index
	 */
	public void showCurDriDir(int index) {

		selectedIndex = index;

		isShowDriDir = true;

	}

	/**
	 * Set'd the route drawing color of the items.
	 * 
	 * @param color - itemBorderColor
	 */
	public void setRouteDrawingColor(int color) {

		this.itemBorderColor = color;

	}

	/**
	 * Update item.
	 * 
	 * @param paint
	 */
	public void updateItem(Paint paint) {

		// Computes the same segments as onDraw but keeps none of them and never uses the paint, so
		// calling it changes nothing visible.
		ArrayList<Point> pointList = new ArrayList<Point>(arrRoutePointList.size());

		for (int i = 0; i < arrRoutePointList.size(); i++) {

			GeoLocation currentLocation = arrRoutePointList.get(i);

			int x = mapView.getMapItem().getScreenPoint(currentLocation).getX();
			int y = mapView.getMapItem().getScreenPoint(currentLocation).getY();

			pointList.add(new Point(x, y));

			if (i > 0)
			{

				Path routePath = new Path();

				Point prevPoint = pointList.get(i - 1);
				routePath.moveTo(prevPoint.getX(), prevPoint.getY());

				routePath.lineTo(x, y);

				routePath.close();

			}

		}

	}

	/**
	 * Set route co-ordinates.
	 * 
	 * @param startPoint
	 * @param endPoint
	 * @param rll listner for route available - e.g show route
	 */
	public void setRoutePoints(final GeoLocation startPoint, GeoLocation endPoint, RouteLoadListener rll) {

		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.routeLoadlistener = rll;

		ArrayList<GeoLocation> points = new ArrayList<GeoLocation>();

		points.add(startPoint);
		points.add(endPoint);

		// Route fetching is asynchronous; the result arrives later through serverResponse with
		// this requestNumber.
		new ShowDirection(this, points, this.requestNumber, mapView.getContext());

		//setting the flag on
		this.setVisible(true);
		mapView.postInvalidate();
	}

	/**
	 * Set route coordinate points
	 * 
	 * @param points
	 * @param rll - listener for route available -e.g show route
	 */
	public void setRoutePoints(final ArrayList<GeoLocation> points, RouteLoadListener rll) {

		// Points must hold at least one element, otherwise get(0) throws.
		this.startPoint = points.get(0);
		this.endPoint = points.get(points.size() - 1);
		this.routeLoadlistener = rll;

		new ShowDirection(this, points, this.requestNumber, mapView.getContext());

		//setting the flag on
		this.setVisible(true);
		mapView.postInvalidate();
	}

	/***
	 * Set routing coordinates without sending web service
	 */
	public void setRoutePoints(final ArrayList<GeoLocation> points) {

		// Points must be non-empty. The list is kept by reference, so later changes by the caller
		// alter the drawn route; clearRoute also empties the caller's list.
		this.startPoint = points.get(0);
		this.endPoint = points.get(points.size() - 1);

		this.arrRoutePointList = points;

		//setting the flag on
		this.setVisible(true);

		((AGMapCanvas) this.mapView).loadMap(points);

	}

	/**
	 * Show route line and start and end marker
	 * 
	 * @param startPoint
	 * @param endPoint
	 */
	public void showRoute(GeoLocation startPoint, GeoLocation endPoint, ArrayList<GeoLocation> arrRoutePoints) {

		//setting the flag on
		this.setVisible(true);

		// Fields are set after the redraw is posted; this works only because postInvalidate defers
		// drawing to a later frame, which projects the new route afresh.
		mapView.postInvalidate();

		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.arrRoutePointList = arrRoutePoints;
		previouPath.reset();
		updateCanvase = true;

	}

	/**
	 * Set start and end path images
	 * @param sPointMarker
	 * @param ePointMarker
	 */
	public void setMarkerImages(Bitmap sPointMarker, Bitmap ePointMarker) {
		this.startPointMarker = sPointMarker;
		this.endPointMarker = ePointMarker;
	}

	/**
	 * Clear route available on the canvas
	 */
	public void clearRoute() {

		// Clears in place, which also empties any list that was handed in by a caller or by the
		// server response.
		if (this.arrRoutePointList != null)
			this.arrRoutePointList.clear();

		selectedIndex = -1;
		this.isShowDriDir = false;
		startPoint = null;
		endPoint = null;
		this.isDrivingDirectionInfoReady = false;
		super.setVisible(false);
		mapView.postInvalidate();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void serverResponse(Object data, int requestType, boolean status, String errMsg) {
		// A failure toast shows for any failed request, but the listener is told only when the
		// request id matches.
		if (!status) {
			Toast.makeText(mapView.getContext(), "Failed to draw route.", Toast.LENGTH_SHORT).show();

			if (this.routeLoadlistener != null && requestType == this.requestNumber) {
				routeLoadlistener.routeloadedStatus(false, errMsg);

			}

			return;
		}

		if (requestType == requestNumber) {

			// Expected layout: [0] total length, [1] travel time, [2] driving directions, [3]
			// route points; any other shape throws at the casts.
			Object[] currentResponse = (Object[]) data;

			totalLenth = (String) currentResponse[0];
			totalTravelTime = (String) currentResponse[1];

			arrRoutePointList = (ArrayList<GeoLocation>) currentResponse[3];
			drivingDirections = (ArrayList<DrivingDirectionNode>) currentResponse[2];

			// The ready flag is set before the listener runs, so a listener that checks
			// isDrivingDirectionInfoReady inside its callback sees true.
			isDrivingDirectionInfoReady = true;

			if (this.routeLoadlistener != null) {
				routeLoadlistener.routeloadedStatus(true, "");
			}

			((AGMapCanvas) this.mapView).loadMap(arrRoutePointList);

			mapView.postInvalidate();

		}
	}

	/**
	 * Get the Status of driving direction loading.
	 * 
	 * @return
	 */
	public boolean isDrivingDirectionInfoReady() {

		return isDrivingDirectionInfoReady;
	}

	/**
	 * Get the driving direction information.
	 * 
	 * @return
	 */
	public ArrayList<DrivingDirectionNode> getDrivingDirections() {

		return drivingDirections;
	}

	private boolean showstarAndEndIcon = true;

	public void showStartAndEndIcon(boolean isShow) {
		showstarAndEndIcon = isShow;
	}

	@Override
	public void updateBoungingBox(BoundingBox boundingBox, int zoomlevel) {

		// Screen positions depend on the viewport, so the cached path is discarded and rebuilt on
		// the next draw.
		previouPath.reset();
		updateCanvase = true;
	}
}
