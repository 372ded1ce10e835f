package com.obvedor.map.pinch;

import android.view.MotionEvent;

/**
 * Single-touch detector: a moving finger is reported as a drag by the distance since the last
 * event.
 */
public class CupcakeDetector extends VersionedGestureDetector {

	/**
	 * Position at the previous event; each drag reports the change since it.
	 */
	float mLastTouchX;
	float mLastTouchY;

	float getActiveX(MotionEvent ev) {
		return ev.getX();
	}

	float getActiveY(MotionEvent ev) {
		return ev.getY();
	}

	boolean shouldDrag() {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastTouchX = getActiveX(ev);
			mLastTouchY = getActiveY(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float x = getActiveX(ev);
			float y = getActiveY(ev);
			if (shouldDrag()) {
				// The change since the last event: x 100 then 130 gives a drag of 30.
				mListener.onDrag(x - mLastTouchX, y - mLastTouchY);
			}
			// Updated even without a drag, so a later drag does not jump by the distance moved
			// meanwhile.
			mLastTouchX = x;
			mLastTouchY = y;
			break;
		}
		// Always true, so the view keeps getting the rest of the gesture.
		return true;
	}
}
