/*
 * Holds a 3D vector with public mutable components. Every operation returns a new vector.
 */
package com.obvedor.mob.geometry.data;

public class Vector3D
{
	public double u;
	
	public double v;
	
	public double w;
	
	public Vector3D(double u, double v, double w)
	{
		this.u = u;
		this.v = v;
		this.w = w;
	}
	
	/**
	 * Right-handed cross product. For (1,0,0) x (0,1,0), the result is (0,0,1).
	 */
	public Vector3D crossMultiply(Vector3D that)
	{
		double a1 = this.u;
		double a2 = this.v;
		double a3 = this.w;
		double b1 = that.u;
		double b2 = that.v;
		double b3 = that.w;
		double nu = a2*b3 - a3*b2;
		double nv = a3*b1 - a1*b3;
		double nw = a1*b2 - a2*b1;
		
		return new Vector3D(nu, nv, nw);
	}
	
	/**
	 * A value of 0 yields infinite or NaN components.
	 */
	public Vector3D divide(double value)
	{
		double nu = this.u/value;
		double nv = this.v/value;
		double nw = this.w/value;
		return new Vector3D(nu, nv, nw);
	}
	
	/**
	 * Euclidean length. For (3,4,0), it is 5.
	 */
	public double abs()
	{
		return Math.sqrt(this.u * this.u + this.v * this.v + this.w * this.w);
	}
}
