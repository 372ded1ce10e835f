/*
 * Passes through to Math.atan, giving radians in -π/2 to π/2.
 */
package com.obvedor.mob.geometry.calculator;

public class MathUtilForGeometry {

	public static double atan(double value) {
		return Math.atan(value);
	}
}
