/*
 * Base detector type whose subclasses handle touch events and hold the listener in mListener.
 */
package com.obvedor.map.pinch;

import android.view.MotionEvent;

public abstract class VersionedGestureDetector {

	public OnGestureListener mListener;

	public abstract boolean onTouchEvent(MotionEvent event);

}
