/*
 * Picks which pointer drives the drag and sets the view's mode from each touch action, then lets
 * CupcakeDetector compute drag deltas from that pointer. Drags are skipped while the view is in
 * ZOOM.
 */
package com.obvedor.map.pinch;

import android.view.MotionEvent;

import com.obvedor.map.AGMapView;

/**
 * Multi-touch detector: the drag follows the first finger still down, and the map view is in
 * ZOOM mode while two fingers are down.
 */
public class EclairDetector extends CupcakeDetector {

	/**
	 * -1 means no finger down; findPointerIndex then gives a negative index, and the index falls
	 * back to 0.
	 */
	private int mActivePointerId = -1;
	private int mActivePointerIndex = 0;
	AGMapView callerView;

	public EclairDetector(AGMapView callerView) {
		this.callerView = callerView;
	}

	@Override
	float getActiveX(MotionEvent ev) {
		return ev.getX(mActivePointerIndex);
	}

	@Override
	float getActiveY(MotionEvent ev) {
		return ev.getY(mActivePointerIndex);
	}

	@Override
	boolean shouldDrag() {
		return callerView.getMode() != AGMapView.ZOOM;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			callerView.setMode(AGMapView.DRAG);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			callerView.setMode(AGMapView.ZOOM);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = -1;
			callerView.setMode(AGMapView.NONE);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int pointerIndex = ev.getActionIndex();
			if (ev.getPointerId(pointerIndex) == mActivePointerId) {
				// When the active finger lifts, the other of the first two pointers takes over.
				// The last touch resets to its position, so the next move doesn't jump by the gap
				// between fingers.
				int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mActivePointerId = ev.getPointerId(newPointerIndex);
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
			}
			break;
		}
		// Recomputed on every event because pointer indices shift as fingers go down and up, while
		// ids stay fixed.
		mActivePointerIndex = ev.findPointerIndex(mActivePointerId);
		if (mActivePointerIndex < 0) {
			mActivePointerIndex = 0;
		}
		return super.onTouchEvent(ev);
	}
}
