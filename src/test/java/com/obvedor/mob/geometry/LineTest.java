/*
 * Exercises Line built from integer Points, from RealPoints or from the coefficients of ax + by +
 * c = 0, and the intercepts LineUtil derives from it. The point-on-line, parallel and
 * perpendicular tests are checked with horizontal and vertical lines, whose slope is undefined or
 * zero.
 */
package com.obvedor.mob.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvedor.mob.geometry.calculator.LineUtil;
import com.obvedor.mob.geometry.data.Line;
import com.obvedor.mob.geometry.data.Point;
import com.obvedor.mob.geometry.data.RealPoint;

import org.junit.Test;

/** The line equation, its intercepts, and the parallel and perpendicular tests. */
public class LineTest {

	@Test
	public void aLineHoldsItsPointsAndGivesItsInterceptsAndAngles() {
		// The points (1, 0) and (2, 1) give y = x - 1, and (3, 2) satisfies it; the RealPoint form
		// must agree.
		assertTrue(new Line(new Point(1, 0), new Point(2, 1)).isThePointOnTheLine(new Point(3, 2)));
		assertTrue(new Line(new RealPoint(1, 0), new RealPoint(2, 1)).isThePointOnTheLine(new RealPoint(3, 2)));

		// x - y - 1 = 0
		Line line = new Line(1, -1, -1);
		// The x intercept sets y to 0, giving x = -c / a = 1. The y intercept sets x to 0, giving
		// y = -c / b = -1.
		assertEquals(1, LineUtil.getXintercept(line), 1e-9);
		assertEquals(-1, LineUtil.getYintercept(line), 1e-9);

		// horizontal and vertical lines whose points come in opposite orders
		assertTrue(new Line(new Point(0, 0), new Point(1, 0)).isParrallelTo(new Line(new Point(1, 1), new Point(0, 1))));
		// Two vertical lines given in opposite point order still count as parallel, with no
		// division by a zero run breaking the test.
		assertTrue(new Line(new Point(0, 0), new Point(0, 1)).isParrallelTo(new Line(new Point(1, 1), new Point(1, 0))));
		// A vertical and a horizontal line are perpendicular, although one slope is undefined.
		assertTrue(new Line(new Point(0, 0), new Point(0, 1)).isParpendicularTo(new Line(new Point(0, 0), new Point(1, 0))));
		// slopes 1 and -1.9
		assertFalse(new Line(new Point(0, 0), new Point(1, 1)).isParpendicularTo(new Line(new Point(0, 0), new Point(10, -19))));
	}
}
