/*
 * Mutable pixel point carrying how many points a cluster merges.
 */
package com.obvedor.map;

/**
 * Point in pixels; a cluster point also counts how many points it stands for.
 */
public class Point {
	private int x;
	private int y;
	/**
	 * Starts at 1, so an unclustered point counts as itself.
	 */
	private int clusterNumber = 1;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setValue(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public int getClusterNumber() {
		return clusterNumber;
	}

	public void setClusterNumber(int clusterNumber) {
		this.clusterNumber = clusterNumber;
	}

	@Override
	public Point clone() {
		Point p = new Point(x, y);
		p.clusterNumber = clusterNumber;
		return p;
	}
}
