/*
 * Maps the screen's dpi to the lowest density bucket whose upper bound it doesn't exceed.
 */
package com.obvedor.map.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {

	/**
	 * The screen's density bucket: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi.
	 */
	public static String getDevieDensityWithDPI(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// For example, 200 dpi is above medium (160) and at most high (240), so it gives hdpi;
		// anything above xxhigh gives xxxhdpi.
		if (dpi <= DisplayMetrics.DENSITY_LOW) {
			return "ldpi";
		} else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
			return "mdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
			return "hdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
			return "xhdpi";
		} else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
			return "xxhdpi";
		}
		return "xxxhdpi";
	}
}
