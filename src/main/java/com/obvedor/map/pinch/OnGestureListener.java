/*
 * Callbacks a gesture detector fires for drags, scale changes and pivot points.
 */
package com.obvedor.map.pinch;

public interface OnGestureListener {

	public abstract void onDrag(float x, float y);

	public abstract void onScale(float scaleFactor);
	
	public abstract void setPivotPoint(int x, int y);
}
