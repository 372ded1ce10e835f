/*
 * Immutable integer point; only the constructor sets its coordinates.
 */
package com.obvedor.mob.geometry.data;

/**
 * Point with integer (screen) coordinates.
 */
public class Point
{
	private int x;
	
	private int y;
	
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
}
