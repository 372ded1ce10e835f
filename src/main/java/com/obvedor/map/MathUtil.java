/*
 * Rounds a double to the nearest int and converts degrees to radians.
 */
package com.obvedor.map;

public class MathUtil {

	public static int round(double value) {
		return (int) Math.round(value);
	}

	public static double toRadian(double degree) {
		return degree * Math.PI / 180.0;
	}
}
