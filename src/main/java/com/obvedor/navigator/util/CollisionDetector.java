/*
 * Tracks rectangles already placed inside a bounding area and answers whether a new one fits
 * without overlapping any; callers test with canPlace, record with addRectangle and reset with
 * clear.
 */
package com.obvedor.navigator.util;

import com.obvedor.mob.geometry.data.RegularRectangle;

import java.util.Vector;

public class CollisionDetector {

	private Vector<RegularRectangle> rects = new Vector<RegularRectangle>(0, 1);

	private int xMax;
	private int yMax;
	private int yMin;
	private int xMin;

	public CollisionDetector(int xMin, int yMin, int xMax, int yMax) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	public boolean canPlace(int x, int y, int w, int h) {
		boolean canUse = true;

		// The rectangle needs only partly overlap the bounds: with xMin 0 and xMax 100, a box at x
		// -10 of width 20 passes, since -10 < 100 and 10 > 0.
		if (x < xMax && y < yMax && (x + w) > xMin && (y + h) > yMin) {
			int i = 0;
			for (; i < rects.size(); i++) {
				RegularRectangle rect = rects.elementAt(i);
				if (rect.isIntersect(x, y, w, h)) {
					break;
				}
			}

			// The loop reaches the end only when no stored rectangle intersects, so i equal to the
			// size means the spot is free.
			canUse = i == rects.size() ? true : false;
		} else {
			canUse = false;
		}

		return canUse;

	}

	public void addRectangle(int x, int y, int w, int h) {
		rects.addElement(new RegularRectangle(x, y, w, h));
	}

	

	public void clear() {
		rects.removeAllElements();
		rects.trimToSize();
	}
}
