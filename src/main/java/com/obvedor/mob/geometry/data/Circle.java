/*
 * Models a circle by its radius and a RealPoint center, and classifies points and lines against it
 * with -1, 0 or 1. Point tests compare the squared distance with radius squared, so no square root
 * is needed.
 */
package com.obvedor.mob.geometry.data;

public class Circle 
{
	private double radius;
	private RealPoint centerRealCoordinate;
	
	/**
	 * Copies the int coordinates into a new RealPoint; the overload below keeps the RealPoint
	 * reference it is given.
	 */
	public Circle(double r,Point A)
	{
		radius = r;
		centerRealCoordinate = new RealPoint(A.getX(),A.getY());
	}
	
	public Circle(double r,RealPoint A)
	{
		radius = r;
		centerRealCoordinate = A;
	}
	
	public double getRadius()
	{
		return radius;
	}
	
	public RealPoint getRealCenterCoordinate()
	{
		return centerRealCoordinate;
	}
	
	/**
	 * The comparison is exact, with no tolerance. For radius 5 centered at (0,0), the point (3,4)
	 * gives 25, which equals 25, so it returns 0.
	 */
	public int getIsThisPointInsideTheCircle(Point A)
	{
		int ret = 0; //On the circle
		double x1 = centerRealCoordinate.getX();
		double y1 = centerRealCoordinate.getY();
		double x2 = A.getX();
		double y2 = A.getY();
		double distance = ( ((x1-x2) *(x1-x2)) + ((y1-y2) * (y1-y2)));
		
		if(distance > radius*radius) //Outside the circle
		{
			ret = 1;
		}
		else if(distance < radius*radius) //Inside the circle
		{
			ret = -1;
		}
		
		return ret;
	}

	public int getIsThisPointInsideTheCircle(RealPoint A)
	{
		int ret = 0; //On the circle
		double x1 = centerRealCoordinate.getX();
		double y1 = centerRealCoordinate.getY();
		double x2 = A.getX();
		double y2 = A.getY();
		double distance = ( ((x1-x2) *(x1-x2)) + ((y1-y2) * (y1-y2)));
		
		if(distance > radius*radius) //Outside the circle
		{
			ret = 1;
		}
		else if(distance < radius*radius) //Inside the circle
		{
			ret = -1;
		}
		
		return ret;
	}
	
	/**
	 * Uses the distance from the center to the line aX+bY+c=0. It returns 1 when the line cuts the
	 * circle, -1 when it misses and 0 when it is tangent, which is the opposite sign order to the
	 * point test. For radius 1 at the origin, the line (1,0,-2) is at distance 2, so the result is
	 * -1.
	 */
	public int getTheLineIntersectsORTouchesTheCircle(Line AB)
	{
		int ret = 0;
		double r = radius;
		double x1 = centerRealCoordinate.getX();
		double y1 = centerRealCoordinate.getY();
		
		double a = AB.getA();
		double b = AB.getB();
		double c = AB.getC();
		double det = Math.abs(a*x1+b*y1+c)/Math.sqrt((a*a+b*b));
		
		if(det < r)
			ret = 1;
		else if(det > r)
			ret = -1;	
		
		return ret;
	}
}
