/*
 * Holds an axis-aligned integer box as min and max corners, built from origin plus size, and tests
 * overlap with another box.
 */
package com.obvedor.mob.geometry.data;

public class RegularRectangle 
{	

	public int xMin;
	
	public int yMin;
	
	public int xMax;
	
	public int yMax;
	
	public RegularRectangle(int x, int y, int width, int height)
	{
		this.xMin = x;
		this.yMin = y;
		this.xMax = this.xMin + width;
		this.yMax = this.yMin + height;
	}
	
	/**
	 * Overlap must be strictly positive, so boxes that only share an edge do not intersect.
	 */
	public boolean isIntersect(int x, int y, int width, int height)
	{
		int x1 = Math.max(xMin, x);
		int y1 = Math.max(yMin, y);
		int x2 = Math.min(xMax, x + width);
		int y2 = Math.min(yMax, y + height);
		
		if (x1 < x2 && y1 < y2)
		{
			return true;
		}
		return false;
	}
}
