/*
 * Represents a 2D line by the coefficients of A*x + B*y + C = 0 and derives slope, parallel and
 * perpendicular lines, intersections, side tests and distances from them. Each query reads the
 * current coefficients, which the setters can change. Methods that return a line build a new Line
 * and leave this one unchanged. Overloads take int Point or double RealPoint arguments; for the
 * on-line test, the int version compares exactly and the RealPoint version allows 1e-6.
 */
package com.obvedor.mob.geometry.data;

public class Line {
	private double A;
	private double B;
	private double C;
	
	public Line(double a,double b,double c)
	{
		A = a;
		B = b;
		C = c;
	}
	/**
	 * The coefficients (1,0,c) describe the vertical line x = -c.
	 */
	public Line(double c)
	{
		this(1,0,c);
	}
	public Line(Point a,Point b)
	{
		
		double x1 = a.getX();
		double x2 = b.getX();
		double y1 = a.getY();
		double y2 = b.getY();
		
		// (A,B) is the normal to the direction from the first point to the second.
		A = (y1-y2);
		B = (x2-x1);
		
		// C = -(A*x1 + B*y1), so the first point satisfies the equation: for (1,0),(2,1) A = -1,
		// B = 1 and C = 1.
		C = -((y1* (x2-x1))+(x1*(y1-y2)));
	
	}
	
	public Line(RealPoint a,RealPoint b)
	{
		
		double x1 = a.getX();
		double x2 = b.getX();
		double y1 = a.getY();
		double y2 = b.getY();
		
		// Uses the same derivation as the Point constructor.
		A = (y1-y2);
		B = (x2-x1);
		
		C = -((y1* (x2-x1))+(x1*(y1-y2)));
	
	}
	
	/**
	 * Stores x + m*y + c = 0, so getSlope returns -1/m for this line.
	 */
	public Line(double m,double c)
	{
		A = 1;
		B = m;
		C = c;
	}
	
	public double getA()
	{
		return A;
	}
	
	public double getB()
	{
		return B;
	}
	
	public double getC()
	{
		return C;
	}
	
	public void setA(double a)
	{
		A = a;
	}
	
	public void setB(double b)
	{
		B = b;
	}
	
	public void setC(double c)
	{
		C = c;
	}
	/**
	 * Slopes are compared by value, so -0.0 and 0.0 match, as do two vertical lines whatever the
	 * sign of their infinite slopes.
	 */
	public boolean isParrallelTo(Line AB)
	{
	
		double m1 = this.getSlope();
		double m2 = AB.getSlope();
		String s1 = Double.toString(m1);
		String s2 = Double.toString(m2);
		if(s1.equalsIgnoreCase(s2) || m1 == m2 || (Double.isInfinite(m1) && Double.isInfinite(m2)))
		{
			return true;
		}
		return false;
	}
	
	public boolean isParpendicularTo(Line AB)
	{
		
		double m1 = this.getSlope();
		double m2 = AB.getSlope();
		
		// The product of the slopes is -1 within 1e-6, or one line is vertical and the other
		// horizontal.
		if(Math.abs(m1* m2 + 1) < 0.000001 || (Double.isInfinite(m1) && m2 == 0) || (m1 == 0 && Double.isInfinite(m2)))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Keeps A and B and chooses C so that the point satisfies the equation. For the line (1,1,0)
	 * through (2,3), k = -5.
	 */
	public Line getParrallelLine(Point A)
	{
		
		int x1 = A.getX();
		int y1 = A.getY();
		double a = this.getA();
		double b = this.getB();
		double k = -(a*x1+b*y1);
		
		Line CD  = new Line(a,b,k);
		return CD;
		
	}
	
	public Line getParrallelLine(RealPoint A)
	{
		
		double x1 = A.getX();
		double y1 = A.getY();
		double a = this.getA();
		double b = this.getB();
		double k = -(a*x1+b*y1);
		
		Line CD  = new Line(a,b,k);
		return CD;
		
	}
	
	
	
	 /**
	  * Swapping to (B,-A) turns the normal by a right angle, and k makes the point lie on the
	  * result. For the line (1,-1,0) and the point (1,2), k = 3, which gives -x - y + 3 = 0.
	  */
	 public Line getParpendicularLine(Point A)
	 {
	     
	     int x1 = A.getX();
	     int y1 = A.getY();
	     double a = this.getA();
	     double b = this.getB();
	     double k = -((b*x1)-(a*y1));
	     
	     Line CD  = new Line(b,-a,k);
	     return CD;
	     
	 }
	 
	 public Line getParpendicularLine(RealPoint A)
	 {
	     
	     double x1 = A.getX();
	     double y1 = A.getY();
	     double a = this.getA();
	     double b = this.getB();
	     double k = -((b*x1)-(a*y1));
	     
	     Line CD  = new Line(b,-a,k);
	     return CD;
	     
	 }

	 
	/**
	 * Uses Cramer's rule. For (1,-1,0) and (1,1,-2), the denominator is 2 and the result is (1,1).
	 * Parallel lines make the denominator zero, so the coordinates come out infinite or NaN.
	 */
	public RealPoint getIntersectingPoint(Line CD)
		{
		    double a1= this.getA();
		    double b1= this.getB();
		    double c1= this.getC();

		    double a2= CD.getA();
		    double b2= CD.getB();
		    double c2= CD.getC();
		    
		    double x,y;
		    
		    x = ((b1*c2)-(b2*c1))/((a1*b2)-(a2*b1));
		    y = ((a2*c1)-(a1*c2))/((a1*b2)-(a2*b1));
		    
		    RealPoint P = new RealPoint(x, y);
		    return P;
		}
	 
	
	public boolean isThePointOnTheLine(Point A)
	{
		int x = A.getX();
		int y = A.getY();
		// Integer coordinates are tested with exact double equality.
		if(((this.A*x)+(B*y)+C)==0)
			return true;
		
		return false;
		
	}
	
	public boolean isThePointOnTheLine(RealPoint A)
	{
		double eps = 0.000001;
		double x = A.getX();
		double y = A.getY();
		if(Math.abs((this.A*x)+(B*y)+C)<eps)
			return true;
		
		return false;
		
	}
	
	
	public double getSlope()
	{
		// When B is 0 the slope is infinite, or NaN if A is also 0.
		double m = -(A/B);
		return m;
	}
	
	public boolean isThePonitsAreInSameSide(Point A,Point B)
	{
		int x1 = A.getX();
		int y1 = A.getY();
		int x2 = B.getX();
		int y2 = B.getY();
		
		double val1 = ((this.A*x1)+(this.B*y1)+C);
		double val2 = ((this.A*x2)+(this.B*y2)+C);
		
		// A point on the line gives 0, so it never counts as being on the same side.
		if((val1>0 && val2 >0)||((val1<0 && val2<0)))
			return true;
		return false;
	
	}
	
	public boolean isThePonitsAreInSameSide(RealPoint A,RealPoint B)
	{
		double x1 = A.getX();
		double y1 = A.getY();
		double x2 = B.getX();
		double y2 = B.getY();
		
		double val1 = ((this.A*x1)+(this.B*y1)+C);
		double val2 = ((this.A*x2)+(this.B*y2)+C);
		
		if((val1>0 && val2 >0)||((val1<0 && val2<0)))
			return true;
		return false;
	
	}
	
	
	public double getDistanceOfThePoint(Point A)
	{
		int x1 = A.getX();
		int y1 = A.getY();
		
		// Divides |A*x+B*y+C| by the length of (A,B). For (3,4,0) and the point (3,4), the result
		// is 25/5 = 5.
		double distance = Math.abs((this.A*x1+B*y1+C))/(Math.sqrt(((this.A*this.A)+(B*B))));
		
		return distance;
		
	}
	public double getDistanceOfThePoint(RealPoint A)
	{
		double x1 = A.getX();
		double y1 = A.getY();
		
		double distance = Math.abs((this.A*x1+B*y1+C))/(Math.sqrt(((this.A*this.A)+(B*B))));
		
		return distance;
		
	}
	
	public double getDistanceOfTheLine(Line AB)
	{
		// Assumes AB has the same A and B as this line, as lines from getParrallelLine do. For
		// x+y=0 and x+y-2=0, the result is 2/sqrt(2).
		double distance = Math.abs(C - AB.getC())/Math.sqrt((A*A)+(B*B));
		return distance;
	}
	
	
	
}
