/*
 * Keeps an ordered list of overlay items and passes drawing, touch, resize and move calls on to
 * them in insertion order. Drawing visits the visible items from first to last, so later items
 * paint over earlier ones, while touch handling stops at the first visible item that returns true.
 * Resize and move pass each item a flag that is false for the item at index 0 and true for every
 * later one. Size, scale, midpoint, position and mode are plain stored values, and mapItem and
 * trafficMapItem are protected fields that this class only reads.
 */
package com.obvedor.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.OverlayItem;
import com.obvedor.map.utils.Logger;

import java.util.Enumeration;
import java.util.Vector;

/**
 * AGMapView contains the map canvas.
 */

public class AGMapView extends SurfaceView {	
	/**
	 * Starts with capacity 0 and grows by one element per add; the order of this list is both the
	 * draw order and the touch priority.
	 */
	protected Vector<OverlayItem> overlayItem = new Vector<OverlayItem>(0, 1);
	private int width;
	private int height;
	private float mScaleFactor = 1.0f;
	private int midX = 0;
	private int midY = 0;
	private float mPosX;
	private float mPosY;
	public static final int NONE = 0;
	public static final int DRAG = 1;
	public static final int ZOOM = 2;
	private int mode = NONE;
	protected MapItem mapItem, trafficMapItem;

	public AGMapView(Context context) {
		super(context);
	}

	public AGMapView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public AGMapView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	public void customResize(int w, int h) {
		width = w;
		height = h;

		Enumeration<OverlayItem> e = overlayItem.elements();
		int i = 0;
		while (e.hasMoreElements()) {
			OverlayItem ol = e.nextElement();
			if (ol.isVisible()) {
				// The counter i includes every item, visible or not, so the flag reflects position
				// in the whole list; a hidden first item still leaves the second item with true.
				if (i > 0) {
					ol.changedSize(w, h, true);
				} else {
					ol.changedSize(w, h, false);
				}
			}
			i++;
		}
	}

	protected void onDraw(Canvas canvas) {
		Enumeration<OverlayItem> e = overlayItem.elements();
		while (e.hasMoreElements()) {
			OverlayItem ol = e.nextElement();
			if (ol.isVisible()) {
				ol.onDraw(canvas);
			}
		}
	}

	public boolean onCustomTouch(MotionEvent event) {
		boolean ret = false;
		Enumeration<OverlayItem> e = overlayItem.elements();
		while (e.hasMoreElements()) {
			OverlayItem ol = e.nextElement();
			if (!ol.isVisible())
				continue;
			// A true result ends the loop and is returned; if the list is empty or no visible item
			// handles the event, the result is false.
			ret = ol.onTouchEvent(event);
			if (ret) {
				break;
			}
		}
		return ret;
	}

	public void onMove(int dx, int dy) {
		Enumeration<OverlayItem> e = overlayItem.elements();
		int i = 0;
		while (e.hasMoreElements()) {
			OverlayItem ol = e.nextElement();
			// Only items implementing AGTileLayerMapItemListener are moved, but every item, moved
			// or not, advances i.
			if (ol instanceof AGTileLayerMapItemListener) {
				if (i > 0) {
					((AGTileLayerMapItemListener) ol).move(dx, dy, true);
				} else {
					((AGTileLayerMapItemListener) ol).move(dx, dy, false);
				}
			}
			i++;
		}

	}

	public void addOverlayItem(OverlayItem overlayItem) {
		this.overlayItem.addElement(overlayItem);
	}

	public void removeOverlayItem(OverlayItem overlayItem) {
		this.overlayItem.remove(overlayItem);
	}

	public int getUserWidth() {
		return width;
	}

	public int getUserHeight() {
		return height;
	}

	public float getScaleFactor() {
		return mScaleFactor;
	}

	public void setScaleFactor(float scaleFactor) {
		mScaleFactor = scaleFactor;
	}

	public int getMidX() {
		return midX;
	}

	public void setMidX(int x) {
		midX = x;
	}

	public int getMidY() {
		return midY;
	}

	public void setMidY(int y) {
		midY = y;
	}

	public float getPosX() {
		return mPosX;
	}

	public void setPosX(float posX) {
		mPosX = posX;
	}

	public float getPosY() {
		return mPosY;
	}

	public void setPosY(float posY) {
		mPosY = posY;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getSize ignores the spec mode, so the view takes the offered size even under AT_MOST or
		// UNSPECIFIED.
		width = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		height = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		Logger.consolePrint("226 W: " + width + " H: " + height);
		// The parent's onMeasure runs first, so the measured size stays the spec values.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);

	}

	public MapItem getMapItem() {
		return mapItem;
	}
	public MapItem getTrafficMapItem() {
		return trafficMapItem;
	}

}
