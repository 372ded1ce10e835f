/*
 * Immutable point with double coordinates; only the constructor sets them.
 */
package com.obvedor.mob.geometry.data;

/**
 * Point with real coordinates.
 */
public class RealPoint
{
	private double x;
	
	private double y;
	
	public RealPoint(double x, double y)
	{
		this.x = x;
		this.y = y;
	}
	
	public double getX()
	{
		return x;
	}
	
	public double getY()
	{
		return y;
	}
}
