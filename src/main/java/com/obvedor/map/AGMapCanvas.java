/*
 * Draws and drives an interactive tiled map: every overlay item that is an
 * AGTileLayerMapItemListener is treated as a tile layer and is moved, zoomed and reloaded with the
 * others, while mapItem, the base layer, supplies the current centre, zoom level and
 * point-to-location conversion. Touch events go to two detectors, one feeding drag, scale and
 * pivot callbacks in GestureCallback and one feeding the platform callbacks for scroll, fling,
 * taps and long press. Pinch scaling is held as a canvas scale factor until the pinch ends, when
 * onDraw turns it into a new zoom level and reloads the layers. A long press starts a
 * reverse-geocode request whose result reaches the picker listener through serverResponse.
 * onTouchEvent drops events until AGAuthManager reports success, and the move and button-zoom
 * methods repeat that check.
 */
package com.obvedor.map;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.OverlayItem;
import com.obvedor.map.pinch.AGGestureDetectorFactory;
import com.obvedor.map.pinch.OnGestureListener;
import com.obvedor.map.pinch.VersionedGestureDetector;
import com.obvedor.map.response.ReverseGeoCode;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class AGMapCanvas extends AGMapView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, ServerResponseListener {

	private ProgressDialog progressDialog;
	private AGMapView mapView;
	/**
	 * Pixel threshold shared by onFling and onScroll: a fling must travel more than this along
	 * some axis to animate, and a scroll step larger than this in either axis is ignored.
	 */
	private int limit = 200;
	private VersionedGestureDetector mDetector;
	private GestureDetector gestureScanner;
	
	private GeoLocationPickerListener geoLocationPickerListener;

	public void setGeoLocationPickerListener(GeoLocationPickerListener geolpl){
		this.geoLocationPickerListener = geolpl;
	}
	
	/**
	 * Message displayed when minimum Zoom level is reached.
	 */
	private String MIN_ZOOM_MSG = "Minimum zoom level reached.";
	
	/**
	 * Message displayed when maximum Zoom level is reached.
	 */
	private String MAX_ZOOM_MSG = "Maximum zoom level reached.";
	
	/**
	 * Toast object to display zoom level messages.
	 */
	private Toast zoomlevelMsgToast;

	/**
	 * Layout-inflation constructor; it and the width/height constructor run the same setup, so a
	 * change to one needs the same change to the other. mapView is this same object, and the base
	 * tile layer mapItem is registered as an overlay item so the enumeration loops below reach it.
	 */
	public AGMapCanvas(Context context, AttributeSet attrs) {
		super(context,attrs);
		
		mapView = this;
		mapItem = new MapItem(this,new BaseTileSource());
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// This canvas is the listener for both plain and double-tap gestures; long press is
		// enabled so onLongPress can start the location picker.
		gestureScanner = new GestureDetector(this);
		
		gestureScanner.setIsLongpressEnabled(true);

		// The factory supplies the detector behind GestureCallback's drag, scale and pivot
		// callbacks.
		AGGestureDetectorFactory factory = new AGGestureDetectorFactory(context, new GestureCallback(),mapView);
		
		mDetector = factory.getDetector();

		setBackgroundColor(0xFFeeeeee);
		
		// One toast is reused: the zoom methods cancel it and change its text rather than creating
		// a new toast for each limit hit.
		zoomlevelMsgToast = Toast.makeText(context, "", Toast.LENGTH_LONG);

		addOverlayItem(mapItem);
	}
	
	public AGMapCanvas(Context context, int width, int height) {
		super(context,width,height);

		mapView = this;
		mapItem = new MapItem(this,new BaseTileSource());
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		gestureScanner = new GestureDetector(this);
		
		gestureScanner.setIsLongpressEnabled(true);

		AGGestureDetectorFactory factory = new AGGestureDetectorFactory(context, new GestureCallback(),mapView);
		
		mDetector = factory.getDetector();

		setBackgroundColor(0xFFeeeeee);
		
		zoomlevelMsgToast = Toast.makeText(context, "", Toast.LENGTH_LONG);

		addOverlayItem(mapItem);
	}
	
	public void addTrafficLayer(){
		// Adds a second tile layer that the loops below move and zoom along with the base layer;
		// it gets a fixed item id and has dummy-tile drawing turned off once registered.
		trafficMapItem = new MapItem(this,new TrafficBaseTileSource());
		trafficMapItem.setItemId("#Obvedor@");
		addOverlayItem(trafficMapItem);
		trafficMapItem.setShouldDrawDummyTile(false);
	}
	
	public void setTileSize(CommonSettings.TileSize eTileSize){
		mapItem.setTileSize(eTileSize);
	}
	
	/**
	 * Sets centre, zoom and map type on every tile layer and loads it. The counter i counts every
	 * overlay item, not only tile layers, so loadMap(false) goes only to the item at position 0
	 * when that item is a tile layer; every later tile layer gets loadMap(true).
	 */
	public void loadMap(GeoLocation centerLocation,int zoomLevel,MapItem.MAP_TYPE_ENUM mapType){
		Enumeration<OverlayItem> e = overlayItem.elements();		
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				((AGTileLayerMapItemListener)ol).setContent(centerLocation,zoomLevel);
				((AGTileLayerMapItemListener)ol).setMapType(mapType);
				if(i<=0)
					((AGTileLayerMapItemListener)ol).loadMap(false);
				else
					((AGTileLayerMapItemListener)ol).loadMap(true);
			}
			i++;
		}
	}
	
	/**
	 * Same pass as the overload above but leaves the map type as it is; reloadMap() and the end of
	 * a pinch in onDraw both land here.
	 */
	public void loadMap(GeoLocation centerLocation,int zoomLevel){
		Enumeration<OverlayItem> e = overlayItem.elements();
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				((AGTileLayerMapItemListener)ol).setContent(centerLocation,zoomLevel);
				if(i<=0)
					((AGTileLayerMapItemListener)ol).loadMap(false);
				else
					((AGTileLayerMapItemListener)ol).loadMap(true);
			}
			i++;
		}
		Logger.consolePrint("Zooming center: " + centerLocation);
	}
	
	/**
	 * After a first fit and reload, steps the zoom level down one at a time until the current
	 * bounding box contains every point, then sets the level one above the last one tried.
	 * Example: starting at 12, if the box first contains the points at 10, content ends at 11; if
	 * the points already fit, the loop is skipped and the level ends at 13.
	 */
	public void loadMap(GeoLocation[] points){
		mapItem.setContent(points);
		mapItem.updateBoundingBox();
		reloadMap();
		int zoomLevel = mapItem.getCurrentZoomLevel();
		while(!mapItem.getCurrentBBox().contains(points)){
			mapItem.setContent(points,--zoomLevel,true);
		}
		mapItem.setContent(points, ++zoomLevel,true);
	}
	
	public void reloadMap(boolean doNotRefresh){
		Enumeration<OverlayItem> e = overlayItem.elements();
		
		GeoLocation centerLoc = mapItem.getCurrentCenter();
		int zoomLevel = mapItem.getCurrentZoomLevel();
		
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				((AGTileLayerMapItemListener)ol).setContent(centerLoc,zoomLevel);
				if(i<=0)
					((AGTileLayerMapItemListener)ol).loadMap(false);
				else
					((AGTileLayerMapItemListener)ol).loadMap(true);
			}
			i++;
		}
	}
	
	/**
	 * Reads centre and zoom from mapItem before delegating, so every tile layer is reloaded to
	 * match the base layer.
	 */
	public void reloadMap(){

		GeoLocation centerLoc = mapItem.getCurrentCenter();
		int zoomLevel = mapItem.getCurrentZoomLevel();
		
		loadMap(centerLoc, zoomLevel);
	}
	
	/**
	 * Unlike the array overload, only sets the points and reloads at whatever centre and zoom
	 * mapItem then reports; no fitting loop runs.
	 */
	public void loadMap(ArrayList<GeoLocation> points){
		mapItem.setContent(points);
		reloadMap();		
	}
	
	/**
	 * customResize runs on every size change, but the initialization listener is told only on the
	 * first one; a listener set after that first change is never called from here.
	 */
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		customResize(w, h);
		if (!resizeCalled) {
			resizeCalled = true;
			if (mil != null)
				mil.mapInitialized();
		}
	}

	private boolean resizeCalled = false;
	private MapInitializationListener mil;
	public void setMapInitilizationListener(MapInitializationListener mil) {
		this.mil = mil;
	}

	float px = 0, py = 0;
	int downX = 0, downY = 0;
	int upX1 ,upY1=0,upX2,upY2=0,downX1,downY1=0,downX2,downY2=0;
	
	private Matrix animateStart;
	private Interpolator animateInterpolator;
	private long startTime;
	private long endTime;
	private float totalAnimDx;
	private float totalAnimDy;
	private int animMovedDx;
	private int animMovedDy;

	private boolean bPinch = false;
    private Matrix translate = new Matrix();

	private GeoLocation geoLocOnLongPressed;
	
	private final int REVERSE_GEOCODE_REQ = 100;
	/**
	 * 
	 * Animates smooth moving to certain location.
	 * 
	 * @param dx
	 *            The distance on x axis.
	 * @param dy
	 *            The distance on y axis.
	 * @param duration
	 *            The animation duration in milliseconds.
	 */
	public void onAnimateMove(final float dx, final float dy,
			final long duration) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		// Animation state lives in fields read by each onAnimateStep; the moved counters start at
		// zero so the first step moves by the whole distance covered so far.
		animateStart = new Matrix(translate);
		animateInterpolator = new OvershootInterpolator();
		startTime = System.currentTimeMillis();
		endTime = startTime + duration;
		totalAnimDx = dx;
		totalAnimDy = dy;
		animMovedDx = 0;
		animMovedDy = 0;
		// The first step is posted to the view's message queue instead of running here, so steps
		// run later on the UI thread, one per posted message.
		post(new Runnable() {
			@Override
			public void run() {
				onAnimateStep();
			}
		});
	}

	private void onAnimateStep() {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		/* setup loop to continue animating */
		long curTime = System.currentTimeMillis();
		// Fraction of the duration elapsed. Example: a 400 ms animation checked 200 ms after start
		// gives 0.5.
		float percentTime = (float) (curTime - startTime)
				/ (float) (endTime - startTime);
		// OvershootInterpolator passes 1 before settling back to 1 at the end, so the map briefly
		// moves past the target. Example: with its default tension of 2, 0.5 maps to 1.125, and a
		// 100 px dx gives curDx 112.
		float percentDistance = animateInterpolator
				.getInterpolation(percentTime);
		int curDx = (int) (percentDistance * totalAnimDx);
		int curDy = (int) (percentDistance * totalAnimDy);
		translate.set(animateStart);
		// Each frame moves by what the distance so far adds to the frames before it.
		onMove(curDx - animMovedDx, curDy - animMovedDy);
		animMovedDx = curDx;
		animMovedDy = curDy;
		// Each step posts the next until the elapsed fraction reaches 1, so the last step runs at
		// or past the end time.
		if (percentTime < 1.0f) {
			post(new Runnable() {
				@Override
				public void run() {
					onAnimateStep();
				}
			});
		}
	}

	/**
	 * The casts truncate toward zero, so a move such as 0.7 px becomes no move.
	 */
	public void onMove(float dx, float dy) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		super.onMove((int) dx, (int) dy);
	}
	
	public void zoomIn(){
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		// Zooms each tile layer in turn. When a layer reports it can't zoom in, the max-zoom toast
		// is shown and the loop stops: layers before it have already zoomed and loaded, later ones
		// keep their level. The loadMap argument follows the same position-0 rule as
		// loadMap(GeoLocation, int).
		Enumeration<OverlayItem> e = overlayItem.elements();
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				if(((AGTileLayerMapItemListener)ol).zoomIn()){
					if(i<=0)
						((AGTileLayerMapItemListener)ol).loadMap(false);
					else
						((AGTileLayerMapItemListener)ol).loadMap(true);
				}else{
					zoomlevelMsgToast.cancel();
		        	zoomlevelMsgToast.setText(MAX_ZOOM_MSG);
		        	zoomlevelMsgToast.show();
					this.invalidate();
					return;
				}
			}
			i++;
		}
	}
	
	public void zoomOut(){
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
			
		// Mirror of zoomIn(), showing the minimum-zoom message when a layer refuses to zoom out.
		Enumeration<OverlayItem> e = overlayItem.elements();
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				if(((AGTileLayerMapItemListener)ol).zoomOut()){
					if(i<=0)
						((AGTileLayerMapItemListener)ol).loadMap(false);
					else
						((AGTileLayerMapItemListener)ol).loadMap(true);
				}else{
					zoomlevelMsgToast.cancel();
		        	zoomlevelMsgToast.setText(MIN_ZOOM_MSG);
		        	zoomlevelMsgToast.show();
					this.invalidate();
					return;
				}
			}
			i++;
		}
	}
	
	public void zoomIn(Point p){
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		// The tap point is turned into a location once, by the base layer, before any layer
		// changes, so every layer is centred on the same spot. A layer that can't zoom in is
		// skipped here with no toast and no reload.
		GeoLocation newloc = mapItem.getGeoLocaionFromPoint(p);
		Enumeration<OverlayItem> e = overlayItem.elements();
		int i=0;
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				((AGTileLayerMapItemListener)ol).setContent(newloc);
				if(((AGTileLayerMapItemListener)ol).zoomIn()){
					((AGTileLayerMapItemListener)ol).resetMap();
					if(i<=0)
						((AGTileLayerMapItemListener)ol).loadMap(false);
					else
						((AGTileLayerMapItemListener)ol).loadMap(true);
				}
			}
			i++;
		}
	}
	
	/**
	 * Receives the callbacks of the detector built by AGGestureDetectorFactory and stores
	 * position, scale and pivot on mapView, which is this canvas; onDraw uses the scale and pivot.
	 */
	private class GestureCallback implements OnGestureListener {

		@Override
		public void onDrag(float dx, float dy) {
			// onScale and setPivotPoint have no check of their own, but onTouchEvent already keeps
			// events from reaching the detector when authentication fails.
			if(!AGAuthManager.getInstance().isAuthenticationSuccess())
				return;
				
			float tempX = mapView.getPosX() + dx;
			float tempY = mapView.getPosY() + dy;
			
			mapView.setPosX(tempX);
			mapView.setPosY(tempY);
						
			invalidate();
		}

		@Override
		public void onScale(float scaleFactor) {
			
			// scaleFactor is relative to the previous callback, so it is multiplied into the
			// running scale. Layers first get the unclamped product, then the clamped value below.
			// Example: a running scale of 4.0 times 1.5 gives 6.0, which layers see before it is
			// clamped to 5.0.
			float tempScale = mapView.getScaleFactor()* scaleFactor;

			mapView.setScaleFactor(tempScale);

			Enumeration<OverlayItem> e = overlayItem.elements();
			
			while(e.hasMoreElements()){
				OverlayItem ol = e.nextElement();
				if(ol instanceof AGTileLayerMapItemListener){
					((AGTileLayerMapItemListener)ol).setLocalScalingFactor(tempScale);
				}
			}
			
			tempScale = mapView.getScaleFactor();
			
			// Clamps the running scale to 0.1 to 5.0 before it is stored and sent to the layers
			// again.
			tempScale = Math.max(0.1f, Math.min(tempScale, 5.0f));
			
			mapView.setScaleFactor(tempScale);
			
			e = overlayItem.elements();
			
			while(e.hasMoreElements()){
				OverlayItem ol = e.nextElement();
				if(ol instanceof AGTileLayerMapItemListener){
					((AGTileLayerMapItemListener)ol).setLocalScalingFactor(tempScale);
				}
			}
			
			invalidate();
			
		}
		
		//Pinch beginning
		@Override
		public void setPivotPoint(int x, int y) {
			
			// The pivot is the centre of canvas scaling in onDraw and, when the pinch ends, the
			// point whose location becomes the new map centre.
			mapView.setMidX(x);
			mapView.setMidY(y);
			invalidate();
			
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// The stored scale is applied around the pivot before the base class draws, so everything
		// super draws is scaled.
		float tempScale = mapView.getScaleFactor();
	
		canvas.scale(tempScale, tempScale,mapView.getMidX(),mapView.getMidY());
		
		super.onDraw(canvas);
		
		// ZOOM mode is an active pinch. While it lasts, all layers are flagged as pinching and no
		// tiles are reloaded.
		if (mapView.getMode() == AGMapView.ZOOM) {
    		bPinch = true;
    		mapItem.setPinchStatus(true);
    		
    		Enumeration<OverlayItem> e = overlayItem.elements();
			
			while(e.hasMoreElements()){
				OverlayItem ol = e.nextElement();
				if(ol instanceof AGTileLayerMapItemListener){
					((AGTileLayerMapItemListener)ol).setPinchStatus(true);
				}
			}
		} else if (bPinch) {
			
			// Runs on the first draw after a pinch ends: the location under the pivot becomes the
			// new centre, and the final scale picks how many levels to change, kept within 0 and
			// 20. Scales above 0.5 and up to 1.49 keep the level. Example: 0.3 at level 5 gives 4,
			// 0.2 at level 1 gives 0, 3.5 at level 19 gives 20.
			GeoLocation zoomingCenter = mapItem.getGeoLocaionFromPoint(new Point(mapView.getMidX(),mapView.getMidY()));
			int zoomLevel = mapItem.getCurrentZoomLevel();
			if(tempScale<1){
				if(tempScale<=0.5f && tempScale>0.25f){
					if(zoomLevel>0)
						zoomLevel--;
				}else if(tempScale<=0.25f){
					if(zoomLevel-1>0)
						zoomLevel = zoomLevel-2;
					else if(zoomLevel>0)
						zoomLevel--;
				}
				
			}else if(tempScale>1){
				if(tempScale>1.49f && tempScale<2.99f){
					if(zoomLevel<20)
						zoomLevel++;
				}else if(tempScale>2.99f && tempScale<4.99f){
					if(zoomLevel+1<20)
						zoomLevel = zoomLevel+2;
					else if(zoomLevel<20)
						zoomLevel++;
				}else if(tempScale>4.99f){
					if(zoomLevel+2<20)
						zoomLevel = zoomLevel+3;
					else if(zoomLevel+1<20)
						zoomLevel = zoomLevel+2;
					else if(zoomLevel<20)
						zoomLevel++;
				}
			}
			
			loadMap(zoomingCenter, zoomLevel);
			// Cleared after loading so the level change happens once per pinch.
			bPinch = false;
		}
		
		// Requests another draw every time, so onDraw keeps running and sees the switch away from
		// ZOOM mode that ends a pinch.
		invalidate();
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return false;
		
		// The gesture detectors process the touch events and fire callbacks
		mDetector.onTouchEvent(event);
		// Both detectors see every event; only the platform GestureDetector's result goes back to
		// the view system.
		return gestureScanner.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true for the down event lets the platform detector go on to report scroll,
		// fling, long press and taps for that gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return false;
		
		// Distance is start minus end, so a leftward swipe gives a positive distanceX.
		int distanceX = (int) (e1.getX() - e2.getX());
		int distanceY = (int) (e1.getY() - e2.getY());

		if (distanceX > limit || distanceX < -limit || distanceY > limit
				|| distanceY < -limit) {
			float distanceTimeFactor = (float) -0.04;

			// Velocity in px/s times -0.04, halved. Example: velocityX 3000 gives totalDx -60,
			// animated over 400 ms.
			float totalDx = (distanceTimeFactor * velocityX / 2);

			float totalDy = (distanceTimeFactor * velocityY / 2);

			onAnimateMove(totalDx, totalDy, 400);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return;
		
		if(geoLocationPickerListener != null){
			// Kept in a field because serverResponse builds the picked location from it; a later
			// long press overwrites it.
			geoLocOnLongPressed = mapItem.getGeoLocaionFromPoint(new Point((int)event.getX(),(int)event.getY()));
			// This canvas is passed as the listener, so the result arrives in serverResponse,
			// tagged with REVERSE_GEOCODE_REQ.
			final ReverseGeoCode rgc = new ReverseGeoCode(this,getContext(), geoLocOnLongPressed, REVERSE_GEOCODE_REQ);
			// The dialog is cancelable, and cancelling it calls removeListener on the pending
			// request.
			progressDialog = ProgressDialog.show(this.getContext(), "Please Wait", "Retriveing Address", true, true, new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface paramDialogInterface) {
					rgc.removeListener();
				}
			});			
		}
	}

	@Override
	public boolean onScroll(MotionEvent me1, MotionEvent me2, float dx, float dy) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return false;
		
		// Scrolling is ignored during a pinch so the map doesn't pan while scaling.
		if(mapView.getMode() == AGMapView.ZOOM){
			return true;
		}
		
		if (dx > limit || dx < -limit || dy > limit || dy < -limit) {
			return true;
		}
		// Goes straight to AGMapView.onMove, bypassing this class's onMove override and its
		// authentication check, which this method has already made.
		super.onMove((int) dx, (int) dy);
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return false;
		
		Enumeration<OverlayItem> e = overlayItem.elements();
		while(e.hasMoreElements()){
			OverlayItem ol = e.nextElement();
			if(ol instanceof AGTileLayerMapItemListener){
				// Logs the tapped location once per tile layer; returning false leaves the tap
				// unconsumed.
				GeoLocation gLoc = ((AGTileLayerMapItemListener)ol).getGeoLocaionFromPoint(new Point((int)event.getX(),(int)event.getY()));
				Logger.consolePrint("Geolocation: " + gLoc.toString());
			}
		}
		return false;
	}

	
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return true;
		
		// When onCustomTouch reports that it handled the tap, the double-tap zoom is skipped.
		if(onCustomTouch(event)){
			return true;
		}
		Point tapPoint = new Point((int)event.getX(),(int)event.getY());
		zoomIn(tapPoint);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		//Authentication
		if(!AGAuthManager.getInstance().isAuthenticationSuccess())
			return false;
		
		// A confirmed single tap is consumed only when onCustomTouch handles it.
		if(onCustomTouch(e)){
			return true;
		}
		return false;
	}

	@Override
	public void serverResponse(Response response) {
		// The dialog is null if no long press has shown one yet.
		if(progressDialog != null)
			progressDialog.dismiss();
		// Fixed locale so the formatted coordinates can be parsed back with Double.parseDouble
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		// Caps coordinates at six decimals. Example: 12.34567891 formats as 12.345679 and parses
		// back to that value.
		nf.setMaximumFractionDigits(6);
		if(response.getStatus()){
			// On success the picked location is the long-press point rounded to six decimals,
			// passed as longitude then latitude, with the response data as its address text.
			GeoLocation pickedlatLon = new GeoLocation(Double.parseDouble(nf.format(geoLocOnLongPressed.getLongitude())),Double.parseDouble(nf.format(geoLocOnLongPressed.getLatitude())));
			geoLocationPickerListener.geoLocationPicked(pickedlatLon,(String)response.getData());
		}else{
			// On failure the unrounded point is passed, with a text holding its six-decimal
			// latitude and longitude.
			geoLocationPickerListener.geoLocationPicked(geoLocOnLongPressed,"Unknown Location (Latitude: "+nf.format(geoLocOnLongPressed.getLatitude()) +", Longitude: "+ nf.format(geoLocOnLongPressed.getLongitude())+ ")");
		}
	}
}
