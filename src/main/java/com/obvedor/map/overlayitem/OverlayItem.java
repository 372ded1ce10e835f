/*
 * Base overlay whose draw and resize hooks do nothing and whose touch hook returns false, so
 * subclasses override only what they need; visibility starts true and an optional name can be
 * attached.
 */
package com.obvedor.map.overlayitem;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;

public class OverlayItem {
	/**
	 * Not assigned anywhere in this class.
	 */
	public int width;
	public int height;

	public AGMapView mapView;
	private boolean isVisible;
	public String overlayName = null;
	
	/**
	 * Constructor
	 *
	 */
	public OverlayItem() {
		this.isVisible = true;		
	}
	
	
	public void onDraw(Canvas c) {
		
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void setVisible(boolean visibility){
		this.isVisible = visibility;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	public void changedSize(int w, int h, boolean isLayoutChanged) {
		
	}

	
	public String getOverlayName() {
		return overlayName;
	}


	public void setOverlayName(String overlayName) {
		this.overlayName = overlayName;
	}
}
