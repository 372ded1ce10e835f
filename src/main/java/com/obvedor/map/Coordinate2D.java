package com.obvedor.map;

/**
 * Map coordinate in degrees, x east from -180 and y south from 90.
 */
public class Coordinate2D {
	private double x;
	private double y;

	/**
	 * No range check; values are kept as given.
	 */
	public Coordinate2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
