/*
 * Projects ground-plane points (z = 0) onto a 2D view from a camera set by position, horizontal
 * heading, height and tilt angle in degrees. The constructor and the camera, direction, height,
 * angle and target setters all call init. init rebuilds a camera frame, a combined
 * translate-then-rotate matrix TM and the shift values. transform multiplies a point by TM,
 * divides by its depth relative to zprp, and offsets the result. TM is shared state, so transform
 * always uses whatever the last init built.
 */
package com.obvedor.mob.geometry.calculator;

import com.obvedor.mob.geometry.data.Matrix;
import com.obvedor.mob.geometry.data.RealPoint;
import com.obvedor.mob.geometry.data.Vector3D;

public class PerspectiveTransformer {
	private double cameraPositionX;
	private double cameraPositionY;
	private double directionX;
	private double directionY;
	private double cameraHeight;
	private double cameraAngle;
	private double targetPositionX;
	private double targetPositionY;
	private double shiftX;
	private double shiftY;
	/**
	 * World-to-camera matrix R*T, written by init and read by transform.
	 */
	private Matrix TM;
	/**
	 * Used in the perspective divide x*zprp/(zprp - z); a camera-space z equal to zprp divides by
	 * zero.
	 */
	private double zprp;

	public PerspectiveTransformer(double directionX, double directionY, double cameraPositionX, double cameraPositionY,
			double cameraHeight, double cameraAngle, double targetPositionX, double targetPositionY, double zprp) {
		this.cameraPositionX = cameraPositionX;
		this.cameraPositionY = cameraPositionY;
		this.directionX = directionX;
		this.directionY = directionY;
		this.cameraAngle = cameraAngle;
		this.zprp = zprp;
		this.targetPositionX = targetPositionX;
		this.targetPositionY = targetPositionY;
		this.cameraHeight = cameraHeight;
		init();
	}

	private void init() {
		double x0 = cameraPositionX;
		double y0 = cameraPositionY;
		double z0 = cameraHeight;

		// create N

		double dist = Math.sqrt((directionX * directionX) + (directionY * directionY));
		// The z part is -tan of the tilt in degrees; for example, 45 gives -1, so N tilts
		// downward.
		Vector3D N = new Vector3D(directionX / dist, directionY / dist,
				(Math.tan(cameraAngle * Math.PI / 180.0) * -1));

		// create V
		Vector3D V = new Vector3D(N.u, N.v, -1.0 / N.w);

		// create UVW
		Vector3D wUnit = N.divide(N.abs());
		// u is the normalised N×V and v = u×w, which gives an orthonormal frame whose vectors
		// become the rows of R.
		Vector3D VN = N.crossMultiply(V);
		Vector3D uUnit = VN.divide(VN.abs());
		Vector3D vUnit = uUnit.crossMultiply(wUnit);

		// compute R

		Matrix R = new Matrix(4, 4);

		R.setValue(0, 0, uUnit.u);
		R.setValue(0, 1, uUnit.v);
		R.setValue(0, 2, uUnit.w);
		R.setValue(0, 3, 0.0);
		R.setValue(1, 0, vUnit.u);
		R.setValue(1, 1, vUnit.v);
		R.setValue(1, 2, vUnit.w);
		R.setValue(1, 3, 0.0);
		R.setValue(2, 0, wUnit.u);
		R.setValue(2, 1, wUnit.v);
		R.setValue(2, 2, wUnit.w);
		R.setValue(2, 3, 0.0);
		R.setValue(3, 0, 0.0);
		R.setValue(3, 1, 0.0);
		R.setValue(3, 2, 0.0);
		R.setValue(3, 3, 1.0);

		// compute T

		Matrix T = new Matrix(4, 4);

		T.setValue(0, 0, 1.0);
		T.setValue(0, 1, 0.0);
		T.setValue(0, 2, 0.0);
		// T moves the camera point (x0,y0,z0) to the origin; in R*T this translation is applied
		// before the rotation.
		T.setValue(0, 3, x0 * -1);
		T.setValue(1, 0, 0.0);
		T.setValue(1, 1, 1.0);
		T.setValue(1, 2, 0.0);
		T.setValue(1, 3, y0 * -1);
		T.setValue(2, 0, 0.0);
		T.setValue(2, 1, 0.0);
		T.setValue(2, 2, 1.0);
		T.setValue(2, 3, z0 * -1);
		T.setValue(3, 0, 0.0);
		T.setValue(3, 1, 0.0);
		T.setValue(3, 2, 0.0);
		T.setValue(3, 3, 1.0);

		// compute TM = R * T

		TM = R.multiply(T);

		// compute shifting

		shiftX = 0;
		shiftY = 0;

		// Projects the ground point directly below the camera so that the shifts place it at the
		// target position.
		Matrix refPoint = new Matrix(4, 1);
		refPoint.setValue(0, 0, cameraPositionX);
		refPoint.setValue(1, 0, cameraPositionY);
		refPoint.setValue(2, 0, 0.0);
		refPoint.setValue(3, 0, 1.0);
		Matrix convPoint = TM.multiply(refPoint);

		double tX = (-convPoint.getValue(0, 0) * zprp / (zprp - convPoint.getValue(2, 0)));
		double tY = (-convPoint.getValue(1, 0) * zprp / (zprp - convPoint.getValue(2, 0)));

		shiftX = targetPositionX - tX;
		shiftY = targetPositionY - tY;

	}

	public RealPoint transform(double pointX, double pointY) {

		Matrix refPoint = new Matrix(4, 1);
		refPoint.setValue(0, 0, pointX);
		refPoint.setValue(1, 0, pointY);
		refPoint.setValue(2, 0, 0.0);
		refPoint.setValue(3, 0, 1.0);
		Matrix convPoint = TM.multiply(refPoint);

		// The start values subtract the projected offset, x from targetPositionX and y from
		// shiftY; both are truncated to int and kept as double.
		double tX = (int) (targetPositionX - (convPoint.getValue(0, 0) * zprp / (zprp - convPoint.getValue(2, 0))));
		double tY = (int) (shiftY - (convPoint.getValue(1, 0) * zprp / (zprp - convPoint.getValue(2, 0))));

		// Points whose camera z is below zprp add the offset instead. Example: zprp 10, camera z 5
		// and camera x 2 give 2*10/(10-5) = 4, so tX is targetPositionX + 4, truncated.
		if (convPoint.getValue(2, 0) < zprp) {

			tX = (int) (targetPositionX + (convPoint.getValue(0, 0) * zprp / (zprp - convPoint.getValue(2, 0))));
			tY = (int) (shiftY + (convPoint.getValue(1, 0) * zprp / (zprp - convPoint.getValue(2, 0))));
		}

		return new RealPoint(tX, tY);
	}

	/**
	 * Setters that call init rebuild TM and the shifts from all current fields, so the change
	 * applies from the next transform call.
	 */
	public void setCameraPosition(double cameraPositionX, double cameraPositionY) {
		this.cameraPositionX = cameraPositionX;
		this.cameraPositionY = cameraPositionY;
		init();
	}

	public void setDirection(double directionX, double directionY) {
		this.directionX = directionX;
		this.directionY = directionY;
		init();
	}

	public void setCameraHeight(double cameraHeight) {
		this.cameraHeight = cameraHeight;
		init();
	}

	public double getCameraHeight() {
		return cameraHeight;
	}

	public void setCameraAngle(double cameraAngle) {
		this.cameraAngle = cameraAngle;
		init();
	}

	public double getCameraAngle() {
		return cameraAngle;
	}

	public void setTargetPosition(double targetPositionX, double targetPositionY) {
		this.targetPositionX = targetPositionX;
		this.targetPositionY = targetPositionY;
		init();
	}

	public void setZprp(double zprp) {
		this.zprp = zprp;
	}

	public double getZprp() {
		return zprp;
	}

}
