/*
 * Static helpers for slopes, intercepts, parallel and perpendicular tests, parallel or
 * perpendicular lines through a point, intersections and the angle between two lines. Every
 * overload that takes points, except getSlope, first builds a temporary Line from them. It then
 * hands the work to the Line-taking overload or to a method on Line. getSlope computes straight
 * from the coordinates instead.
 */
package com.obvedor.mob.geometry.calculator;

import com.obvedor.mob.geometry.data.Line;
import com.obvedor.mob.geometry.data.Point;
import com.obvedor.mob.geometry.data.RealPoint;

public class LineUtil {

	/**
	 * Rise over run: A(1,2) and B(3,6) give (2-6)/(1-3) = 2. Equal x values give an infinite
	 * slope, and identical points give NaN, because double division does not throw.
	 */
	public static double getSlope(Point A, Point B) {
		double x1 = A.getX();
		double y1 = A.getY();
		double x2 = B.getX();
		double y2 = B.getY();
		double m = (y1 - y2) / (x1 - x2);
		return m;
	}

	/**
	 * Same formula as the Point overload, read from RealPoint coordinates.
	 */
	public static double getSlope(RealPoint A, RealPoint B) {
		double x1 = A.getX();
		double y1 = A.getY();
		double x2 = B.getX();
		double y2 = B.getY();
		double m = (y1 - y2) / (x1 - x2);
		return m;
	}

	/**
	 * Returns -c/a from the line's coefficients, so a zero a gives an infinite or NaN result.
	 */
	public static double getXintercept(Line AB) {
		double a = AB.getA();
		double c = AB.getC();
		double xIntcpt = -c / a;
		return xIntcpt;
	}

	/**
	 * Returns -c/b, so a zero b gives an infinite or NaN result.
	 */
	public static double getYintercept(Line AB) {
		double b = AB.getB();
		double c = AB.getC();
		double yIntcpt = -c / b;
		return yIntcpt;
	}

	/**
	 * The intercept comes from the coefficients of the Line built through A and B, via
	 * getXintercept(Line).
	 */
	public static double getXintercept(Point A, Point B) {
		Line AB = new Line(A, B);
			return getXintercept(AB);
	}

	public static double getYintercept(Point A, Point B) {
		Line AB = new Line(A, B);
			return getYintercept(AB);
	}

	public static double getXintercept(RealPoint A, RealPoint B) {
		Line AB = new Line(A, B);
		return getXintercept(AB);
	}

	public static double getYintercept(RealPoint A, RealPoint B) {
		Line AB = new Line(A, B);
		return getYintercept(AB);
}
	
	//parallel
	public static boolean isParrallel(Line AB, Line CD) {
		return AB.isParrallelTo(CD);
	}

	/**
	 * Builds both lines from the point pairs and reduces to Line.isParrallelTo, like the
	 * Line-taking overload above.
	 */
	public static boolean isParrallel(Point A, Point B, Point C, Point D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.isParrallelTo(CD);
	}

	public static boolean isParrallel(RealPoint A, RealPoint B, RealPoint C, RealPoint D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.isParrallelTo(CD);
	}

	
	//parpendicular
	public static boolean isParpendicular(Line AB, Line CD) {
		return AB.isParpendicularTo(CD);
	}
	
	/**
	 * Builds both lines from the point pairs and reduces to Line.isParpendicularTo.
	 */
	public static boolean isParpendicular(Point A, Point B, Point C, Point D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.isParpendicularTo(CD);
	}

	public static boolean isParpendicular(RealPoint A, RealPoint B, RealPoint C, RealPoint D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.isParpendicularTo(CD);
	}

	
	//par lines
	public static Line getParrallelLine(Point A, Point B, Point P) {
		// P only sets where the returned line passes; AB only sets its direction.
		Line AB = new Line(A, B);
		return AB.getParrallelLine(P);
	}

	
	public static Line getParrallelLine(RealPoint A, RealPoint B, RealPoint P) {
		Line AB = new Line(A, B);
		return AB.getParrallelLine(P);
	}

	//per line
	public static Line getParpendicularLine(Point A, Point B, Point P) {
		Line AB = new Line(A, B);
		return AB.getParpendicularLine(P);
	}

	
	public static Line getParpendicularLine(RealPoint A, RealPoint B, RealPoint P) {
		Line AB = new Line(A, B);
		return AB.getParpendicularLine(P);
	}

	
	/**
	 * The intersection comes from the Line through A and B against the one through C and D, and is
	 * a RealPoint even for Point inputs.
	 */
	public static RealPoint getIntersectingPoint(Point A, Point B, Point C, Point D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.getIntersectingPoint(CD);
	}

	public static RealPoint getIntersectingPoint(RealPoint A, RealPoint B, RealPoint C, RealPoint D) {
		Line AB = new Line(A, B);
		Line CD = new Line(C, D);
		return AB.getIntersectingPoint(CD);
	}

	/**
	 * Computes the angle from the two slopes with the tangent-difference formula, not from the
	 * line coefficients.
	 */
	public static double getAngleBetweenLines(Line AB, Line CD) {
		double m1 = AB.getSlope();
		double m2 = CD.getSlope();
		// Ordering the slopes so that m1 <= m2 keeps the numerator non-negative, so the sign of
		// the quotient depends only on 1 + m1*m2.
		if(m1 > m2) {
			double tmp = m1;
			m1 = m2;
			m2 = tmp;
		}
		// Example: slopes 0 and 1 give (1-0)/(1+0) = 1, so the result is atan(1). Perpendicular
		// lines make the denominator 0 and the quotient infinite. An infinite slope can make it
		// NaN, since infinity divided by infinity is NaN.
		double angle = MathUtilForGeometry.atan((m2 - m1) / (1 + (m1 * m2)));
		return angle;
	}
}
