package com.obvedor.map.pinch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.obvedor.map.AGMapView;

/**
 * Multi-touch detector with Android's ScaleGestureDetector: a pinch gives its centre as the pivot
 * and its scale factor, and the map view is in ZOOM mode while it lasts.
 */
public class FroyoDetector extends EclairDetector {

	private ScaleGestureDetector mDetector;

	public FroyoDetector(Context context, AGMapView callerView) {
		super(callerView);
		mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				FroyoDetector.this.callerView.setMode(AGMapView.ZOOM);
				// The pinch centre is passed once, at its start, as the pivot for the scaling.
				mListener.setPivotPoint((int) detector.getFocusX(), (int) detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor since the previous scale event, not since the pinch began.
				mListener.onScale(detector.getScaleFactor());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event first; the drag and mode handling still runs after
		// it.
		mDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
