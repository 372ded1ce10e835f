/*
 * Picks a gesture detector by the device's API level, attaches the given listener, and exposes it
 * through getDetector.
 */
package com.obvedor.map.pinch;

import android.content.Context;
import android.os.Build;

import com.obvedor.map.AGMapView;
import com.obvedor.map.utils.Logger;

public class AGGestureDetectorFactory {

	private VersionedGestureDetector detector = null;

	public AGGestureDetectorFactory(Context context, OnGestureListener l, AGMapView callerView) {
		int version = Integer.parseInt(Build.VERSION.SDK);
		Logger.consolePrint(Integer.valueOf(version));

		// Below level 5 uses CupcakeDetector, 5 to 7 uses EclairDetector, and 8 and up uses
		// FroyoDetector; for example, level 7 gets EclairDetector.
		if (version < 5) {
			detector = new CupcakeDetector();
		} else if (version < 8) {
			detector = new EclairDetector(callerView);
		} else {
			detector = new FroyoDetector(context, callerView);
		}

		Logger.consolePrint("Created new " + detector.getClass());
		detector.mListener = l;
	}

	public VersionedGestureDetector getDetector() {
		return detector;
	}
}
