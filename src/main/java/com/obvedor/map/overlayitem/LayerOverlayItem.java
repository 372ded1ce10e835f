package com.obvedor.map.overlayitem;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.data.Layer;
import com.obvedor.map.data.LayerItem;
import com.obvedor.map.utils.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * LayerOverlayItem is a class which is used for showing POIs on the map. It
 * stores all symbols (Points of target), which are to be depicted on the map.
 * Each Layer contains an image and an instance of a layerlItem, which manages
 * the point(this points where each symbols has to be drawn)
 * </p>
 * 
 * <p>
 * LayerOverlayItem has the following main tasks<br />
 * - <b>Add Layer to Map</b><br />
 * - <b>Remove a Layer</b><br />
 * - <b>Remove All Layers</b><br />
 */
public class LayerOverlayItem extends OverlayItem {
	/** layerHash is used for storing the layes,which are drawn on the map */
	private Hashtable<String, Layer> layerHash = new Hashtable<String, Layer>();

	/**
	 * POIItem is used for saving information about the POI, which are touched
	 * by the user
	 */
	private LayerItem touchedLayerItem = null;
	/**
	 * layer that is touched
	 */
	private Layer touchedLayer = null;

	/** This is set to true ,if the POI is touched */
	private boolean isTouched = false;

	/** Constant fill color for item description */
	private final int itemFillColor = 0xfff5f5f5;

	private final int itemBorderColor = 0xff050505;

	private final float itemBorderWidth = 2f;

	private float infoBoxWidth, infoBoxHeight;

	/**
	 * Location of the currently touched item.
	 */
	private GeoLocation touchedLocation;

	/** paint color of the title text */
	private int textColor = 0xff0f1010;

	/** paint text size of the title text */
	private int textSize = 13;

	/** Top-left corner of the info box */
	private float rectSX, rectSY;

	/** description text */
	private Vector<String> descriptionLines, titleLines;

	/**
	 * Keeps the map view so drawing and hit testing can reach its map item for the zoom level and
	 * geo-to-screen conversion.
	 */
	public LayerOverlayItem(AGMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onDraw(Canvas canvas) {

		Enumeration<Layer> e = layerHash.elements();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		while (e.hasMoreElements()) {
			Layer l = e.nextElement();
			LayerItem lit;

			/* Draw all labels */
			for (int i = 0; i < l.getLayerItems().size(); i++) {
				// A layer's icons are drawn only while the current zoom lies within its inclusive
				// min/max range; the check runs per item, so a hidden layer still walks its whole
				// item list.
				if (l.getMinZoomLevel() <= mapView.getMapItem().getCurrentZoomLevel() &&
						l.getMaxZoomLevel() >= mapView.getMapItem().getCurrentZoomLevel()) {
					lit = l.getLayerItems().elementAt(i);
					// The layer's own offsets are added to the projected point, so the icon's
					// top-left corner lands at location plus offset.
					Point p = mapView.getMapItem().getScreenPoint(lit.getLocation(), l.getOffsetX(), l.getOffsetY());
					canvas.drawBitmap(l.getLayerIcon(), p.getX(), p.getY(), null);
				}
			}
		}

		/* If an item is touched, draw a popup */
		if (isTouched && touchedLayer != null && touchedLayerItem != null) {
			// The popup is drawn after every layer's icons so it stays on top of them.
			paintPopupInfoBox(canvas, paint);
		}
	}

	private void paintPopupInfoBox(Canvas canvas, Paint paint) {
		GeoLocation gl;
		gl = touchedLocation;
		// The anchor is the touched location on screen shifted by the layer's infobox offsets; the
		// triangle tip sits exactly at this point.
		int x = mapView.getMapItem().getScreenPoint(gl).getX(), y = mapView.getMapItem().getScreenPoint(gl).getY();

		x += touchedLayer.getInfoboxOffsetX();
		y += touchedLayer.getInfoboxOffsetY();

		/* Set up a position for the POI region. */
		PointF pressPoint = new PointF(x, y);
		/* Paint information popup */
		infoBoxWidth = ((mapView.getWidth() / 5) * 3);

		/* Wrap Title string to fit available width */
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		// The wrap width leaves 8 pixels of margin, and the bold face is set first so the measured
		// widths match the bold title drawn below.
		titleLines = StringUtil.wrapString(touchedLayerItem.getTitle(), (int) infoBoxWidth - 8, paint);

		/* Wrap Description string to fit available width */
		paint.setTypeface(Typeface.DEFAULT);
		descriptionLines = StringUtil.wrapString(touchedLayerItem.getDescription(), (int) infoBoxWidth - 8, paint);
		// The height is one font spacing per title line and description line plus 15 pixels of
		// padding, e.g. 2 + 3 lines at a spacing of 15 give 90 pixels.
		infoBoxHeight = titleLines.size() * paint.getFontSpacing() + descriptionLines.size() * paint.getFontSpacing()
				+ 15;

		// With a text size of 13, integer division gives a half-width of 6, so the triangle is 12
		// pixels wide and 12 tall.
		int triangleEdge = textSize / 2;

		rectSX = pressPoint.x - infoBoxWidth / 2;
		// The box is centred horizontally on the anchor and raised by its height plus the triangle
		// height, so the triangle fills the gap between the box and the anchor.
		rectSY = pressPoint.y - (infoBoxHeight + (2 * triangleEdge));

		/* Draw border */
		paint.setColor(itemBorderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(itemBorderWidth);

		// The triangle is built at the origin pointing down and then offset, so its tip ends on
		// the anchor.
		Path border = new Path();
		border.moveTo(0, 0);
		border.lineTo(-triangleEdge, -(triangleEdge * 2));
		border.lineTo(triangleEdge, -(triangleEdge * 2));
		border.close();
		border.offset(pressPoint.x, pressPoint.y);

		// The border is stroked before the fill; the fill then covers the inner half of the stroke
		// and the seam between triangle and box.
		canvas.drawPath(border, paint);
		RectF rctBorder = new RectF(rectSX, rectSY, rectSX + infoBoxWidth, rectSY + infoBoxHeight);
		canvas.drawRoundRect(rctBorder, 5, 5, paint);

		/* Draw Fill */
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(itemFillColor);

		Path tri = new Path();
		tri.moveTo(0, 0);
		tri.lineTo(-triangleEdge, -(triangleEdge * 2));
		tri.lineTo(triangleEdge, -(triangleEdge * 2));
		tri.close();
		tri.offset(pressPoint.x, pressPoint.y);

		canvas.drawPath(tri, paint);
		RectF rct = new RectF(rectSX, rectSY, rectSX + infoBoxWidth, rectSY + infoBoxHeight);
		canvas.drawRoundRect(rct, 5, 5, paint);
		/* Draw Text */
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);

		float tx = rectSX + 5;
		float ty = rectSY + paint.getFontSpacing();

		/* Draw Titel */
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		for (int i = 0; i < titleLines.size(); i++) {
			canvas.drawText(titleLines.elementAt(i), tx, ty + i * paint.getFontSpacing(), paint);
		}

		/* Draw Description */
		ty += 5 + paint.getFontSpacing() * (titleLines.size() - 1);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(itemBorderColor);
		paint.setStrokeWidth(0);
		paint.setTypeface(Typeface.DEFAULT);
		canvas.drawLine(rectSX, ty, rectSX + infoBoxWidth, ty, paint);

		ty += +paint.getFontSpacing();
		for (int i = 0; i < descriptionLines.size(); i++) {
			canvas.drawText(descriptionLines.elementAt(i), tx, ty + i * paint.getFontSpacing(), paint);
		}
	}

	/**
	 * Only the first item hit is taken, in the hash table's iteration order; later layers are not
	 * checked.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Enumeration<Layer> e = layerHash.elements();
		while (e.hasMoreElements()) {
			Layer l = e.nextElement();
			LayerItem lit;

			/* Check whether the touch hits one of the visible items */
			for (int i = 0; i < l.getLayerItems().size(); i++) {
				if (l.getMinZoomLevel() <= mapView.getMapItem().getCurrentZoomLevel() &&
						l.getMaxZoomLevel() >= mapView.getMapItem().getCurrentZoomLevel()) {
					lit = l.getLayerItems().elementAt(i);
					Point p = mapView.getMapItem().getScreenPoint(lit.getLocation(), l.getOffsetX(), l.getOffsetY());
					// A hit needs the touch strictly inside the icon's bitmap rectangle at its
					// drawn position; touches on the edge miss.
					if (isTouchOnItem(new PointF(event.getX(), event.getY()), new PointF(p.getX(), p.getY()), l
							.getLayerIcon().getWidth(), l.getLayerIcon().getHeight())) {
						touchedLayerItem = lit;
						isTouched = true;
						touchedLocation = touchedLayerItem.getLocation();
						touchedLayer = l;
						// The view is redrawn so the popup appears at once.
						mapView.postInvalidate();
						return true;
					}
				}
			}
		}
		// A miss clears the touch and returns false, leaving the event for other handlers; the
		// layer and item fields keep their old values.
		isTouched = false;
		touchedLocation = null;
		return false;
	}

	/** Adds a layer to the overlay */
	public void addLayer(String key, Layer layer) {
		// An existing key is replaced.
		layerHash.put(key, layer);
	}

	/** Returns a layer if it exists in the overlay */
	public Layer getLayerByKey(String layerKey) {
		if (layerHash.containsKey(layerKey)) {
			return layerHash.get(layerKey);
		} else {
			return null;
		}
	}

	/** Removes a layer from the overlay */
	public void removeLayer(String key) {
		try {
			layerHash.remove(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The touch flag is cleared even if the removed layer was not the touched one.
		isTouched = false;
		mapView.postInvalidate();
	}

	/** Removes all POI from the overlay */
	public void removeAllLayers() {

		// Remove the POI.
		try {
			layerHash.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isTouched = false;
		touchedLocation = null;
		touchedLayer = null;
		mapView.postInvalidate();
	}

	private boolean isTouchOnItem(PointF tp, PointF startPosition, float w, float h) {
		if (tp.x > startPosition.x && tp.x < startPosition.x + w) {
			if (tp.y > startPosition.y && tp.y < startPosition.y + h) {
				return true;
			}
		}
		return false;
	}
}
