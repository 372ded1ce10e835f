/*
 * Draws an icon for every item of each registered layer whose zoom range includes the current map
 * zoom, and opens an info balloon above an icon when it is tapped. onTouchEvent records the tapped
 * item and layer and invalidates the map. The next onDraw then calls paintPopupInfoBox, which lays
 * out the item's image title and feature text through initFeatures, titleWrape and wrapeString,
 * and then draws the balloon frame and its text. The layout methods share the x/y cursor fields
 * and store positions relative to the balloon, which drawFeatures shifts by rectSX/rectSY, so
 * drawInfoBox has to run before drawFeatures. A later tap inside the open balloon reports the item
 * to the listener and clears the popup state.
 */
package com.obvedor.map.overlayitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.obvedor.map.AGMapView;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.Point;
import com.obvedor.map.data.Layer;
import com.obvedor.map.data.PopupItem;
import com.obvedor.map.data.PopupItemStructure;
import com.obvedor.map.utils.StringUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * The PopupOverlayItem class provides data handling functionality for the
 * interactive layer that lies on top of your map. These layers can be fed with
 * data sets which will pop up a specified "info balloon" when the user taps on
 * the bitmap, specified by the Layer object that is transformed into a sprite
 * and then added to the PopUpOverlayItem object.
 * 
 */

public class PopupOverlayItem extends OverlayItem {

	/**
	 * One vector of positioned text fragments per feature of the touched item; index k lines up
	 * with vecPaint and vecIsDrawLine because initFeatures clears all three and appends to them in
	 * the same loop.
	 */
	private Vector<Vector<PopupDataInfo>> featureStructure = new Vector<Vector<PopupDataInfo>>();
	private Vector<Paint> vecPaint = new Vector<Paint>();
	private Vector<Boolean> vecIsDrawLine = new Vector<Boolean>();

	/**
	 * Wrapped lines of the image title from titleWrape; paintPopupInfoBox empties it before each
	 * layout so lines don't pile up across frames.
	 */
	Vector<String> titleWrapeString = new Vector<String>();

	/**
	 * Set by onDraw from the zoom check, set true on an icon tap and reset by clearData; drawing
	 * the balloon and accepting a tap inside it both require it.
	 */
	private boolean popupAlive = false;
	/**
	 * Key of the item whose balloon is open, or empty when none is open; onTouchEvent compares it
	 * so only that item's balloon accepts a tap.
	 */
	private String key = "";

	private int currentX = 0;
	private int currentY = 0;

	/**
	 * Top-left corner of the balloon rectangle, set by drawInfoBox and read by drawFeatures and
	 * drawNewLine to turn layout coordinates into screen coordinates.
	 */
	float rectSX;
	float rectSY;

	/**
	 * Horizontal padding, used as the left margin of every line and as the gap around the title
	 * image.
	 */
	private float offsetX = 5;
	/**
	 * Extra vertical gap added after a separator and as the balloon's bottom margin.
	 */
	private float lineSpecing = 10;
	/**
	 * Layout cursor shared by titleWrape, initFeatures and wrapeString; y is a text baseline
	 * measured from the balloon top.
	 */
	private float x = offsetX;
	private float y = lineSpecing;
	/**
	 * Corner radius of the balloon; half of it also serves as the top padding of the title block.
	 */
	private int rectArc = 10;

	/**
	 * Balloon rectangle recorded at the last icon tap, so a later tap inside that shown balloon is
	 * not taken as a new icon tap; it uses the box size from the latest layout, and a zero size
	 * disables this guard.
	 */
	private PointF tempTouchedPoint = null;
	private PointF tempTouchdeIconPoint = null;
	private float tempMenuWidth = 0;
	private float tempMenuHeight = 0;

	public MapOverlayListener popupMenuListener;
	private boolean isTouched = false;

	// add by the user
	private Hashtable<String, Layer> layerHash = new Hashtable<String, Layer>();

	private Layer touchedLayer = null;
	private int textSize = 13;

	private PopupItem touchedLayerItem = null;
	/**
	 * Recomputed in paintPopupInfoBox from the map width on every balloon draw.
	 */
	private float infoBoxWidth = 0;
	/**
	 * Set by initFeatures to the final layout cursor y plus lineSpecing, and stays 0 when the item
	 * has no features.
	 */
	private float infoBoxHeight = 0;

	private GeoLocation touchedLocation;

	/**
	 * Opaque ARGB colours for the balloon fill and border, changeable through the setters.
	 */
	private int itemFillColor = 0xfff5f5f5;
	private int itemBorderColor = 0xff050505;
	private float itemBorderWidth = 2f;

	public PopupOverlayItem(AGMapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Hashtable enumeration order is unspecified, so icons of different layers may overlap in
		// any order.
		Enumeration<Layer> e = layerHash.elements();
		while (e.hasMoreElements()) {
			Layer l = e.nextElement();
			for (int i = 0; i < l.getPopupItems().size(); i++) {

				if ((l.getMinZoomLevel() <= mapView.getMapItem()
						.getCurrentZoomLevel())
						&& (l.getMaxZoomLevel() >= mapView.getMapItem()
								.getCurrentZoomLevel())) {
					// Overwritten for every item, so after the loops it reflects the zoom check of
					// the last item visited.
					popupAlive = true;
					PopupItem lit = l.getPopupItems().elementAt(i);
					Point p = mapView.getMapItem().getScreenPoint(
							lit.getGeoLocation(), l.getOffsetX(),
							l.getOffsetY());
					// The icon is drawn with its top-left at the item's screen point shifted by
					// the layer offsets; touch tests below use the same point.
					canvas.drawBitmap(l.getLayerIcon(), p.getX(), p.getY(),
							null);
				} else {
					popupAlive = false;
				}
			}
		}

		// The balloon is drawn only after a tap has selected an item and the zoom check left
		// popupAlive true.
		if (isTouched && (this.touchedLayer != null)
				&& (touchedLayerItem != null) && popupAlive) {
			paintPopupInfoBox(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Walks the same layers and zoom filter as onDraw; the first item that accepts the touch
		// ends the scan.
		Enumeration<Layer> e = layerHash.elements();
		while (e.hasMoreElements()) {
			Layer l = e.nextElement();
			for (int i = 0; i < l.getPopupItems().size(); i++) {

				if ((l.getMinZoomLevel() <= mapView.getMapItem()
						.getCurrentZoomLevel())
						&& (l.getMaxZoomLevel() >= mapView.getMapItem()
								.getCurrentZoomLevel())) {
					PopupItem lit = l.getPopupItems().elementAt(i);
					Point p = mapView.getMapItem().getScreenPoint(
							lit.getGeoLocation(), l.getOffsetX(),
							l.getOffsetY());

					// A tap on the icon opens its popup, unless the tap lies
					// inside the popup that is already shown.
					if ((tempTouchedPoint == null
							|| tempTouchdeIconPoint == null
							|| tempMenuWidth == 0 || tempMenuHeight == 0
							|| !isTouchOnItem(
									new PointF(event.getX(), event.getY()),
									tempTouchdeIconPoint, tempMenuWidth,
									tempMenuHeight))
							&& this.isTouchOnItem(
									new PointF(event.getX(), event.getY()),
									new PointF(p.getX(), p.getY()),
									l.getLayerIcon().getWidth(), l
											.getLayerIcon().getHeight())) {

						// Selection is stored and a redraw requested; the balloon itself is laid
						// out and drawn in the next onDraw.
						touchedLayerItem = lit;
						isTouched = true;
						touchedLocation = touchedLayerItem.getGeoLocation();
						touchedLayer = l;
						mapView.postInvalidate();

						popupAlive = true;
						key = lit.getKey();

						tempTouchedPoint = new PointF(event.getX(), event
								.getY());

						// Estimated balloon rectangle: centred on the icon and ending textSize
						// above the icon top; e.g. icon x 100, icon width 20 and box width 600
						// give a left edge of 100 + 10 - 300 = -190.
						tempTouchdeIconPoint = new PointF(p.getX()
								+ l.getLayerIcon().getWidth() / 2
								- (infoBoxWidth / 2),
								(p.getY() - infoBoxHeight) - textSize);

						tempMenuWidth = infoBoxWidth;
						tempMenuHeight = infoBoxHeight;
						return true;
					}

					// A tap inside the balloon of the open item reports that item with true and
					// closes the popup.
					if (popupAlive && lit.getKey().equals(key)
							&& this.isTouchOnItem(
									new PointF(event.getX(), event.getY()),
									new PointF(p.getX()
											+ l.getLayerIcon().getWidth()
											/ 2 - (infoBoxWidth / 2),
											(p.getY() - infoBoxHeight)
													- textSize),
									infoBoxWidth, infoBoxHeight)) {
						this.popupMenuListener.receivePopupMenuInfo(
								lit, true, "");
						this.clearData();
						return true;
					}

					// Sent for each in-range item the touch did not hit, so the listener may hear
					// several null reports before a hit or the end of the scan.
					this.popupMenuListener.receivePopupMenuInfo(
							null, false, "");
				} 
			} 
		}

		// No icon or balloon was hit: popup state is reset and the touch is reported as not
		// handled.
		this.clearData();
		return false;
	}

	/**
	 * Method sets the fill color of the Info Balloon.
	 * 
	 * @param color
	 *            An integer describing the color.
	 */
	public void setPopupFillColor(int color) {
		this.itemFillColor = color;
	}

	/**
	 * Method sets the border color of the Info Balloon.
	 * 
	 * @param color
	 *            An integer describing the color.
	 */
	public void setPopupBorderColor(int color) {
		this.itemBorderColor = color;
	}

	/**
	 * Method sets the border width of the Info Balloon.
	 * 
	 * @param width
	 *            A float describing the width. The default is 2.
	 */
	public void setPopupBoarderWidth(float width) {
		this.itemBorderWidth = width;
	}

	/**
	 * Method adds a layer to the popup overlay.
	 * 
	 * @param key
	 *            String providing a key for the layer.
	 * @param layer
	 *            Layer object to add.
	 */
	public void addLayer(String key, Layer layer) {
		this.layerHash.put(key, layer);
	}

	/**
	 * Method sets the size of text in the info balloon.
	 * 
	 * @param size
	 *            An integer providing a text size.
	 */
	public void setTextSize(int size) {
		this.textSize = size;
	}

	/**
	 * Method sets the width of the info balloon.
	 * 
	 * @param width
	 *            The width of the info balloon.
	 */
	public void setInfoBoxWidth(float width) {
		this.infoBoxWidth = width;
	}

	/**
	 * Method sets the listener that receives popup taps.
	 * 
	 * @param popupMenuListener
	 *            The listener to notify.
	 */
	public void setPopupListener(
			MapOverlayListener popupMenuListener) {
		this.popupMenuListener = popupMenuListener;
	}

	/**
	 * Method removes a layer from the popup overlay.
	 * 
	 * @param key
	 *            String providing a key of the layer.
	 */
	public void removeLayer(String key) {
		try {
			this.layerHash.remove(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the drawing flag is reset; touchedLayer and touchedLayerItem keep their old values.
		this.isTouched = false;
		this.mapView.postInvalidate();
	}

	/**
	 * Method removes all the layers from the popup overlay.
	 */
	public void removeAllLayers() {
		try {
			this.layerHash.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also forgets the touched layer and location, unlike removeLayer.
		this.isTouched = false;
		this.touchedLocation = null;
		this.touchedLayer = null;
		this.mapView.postInvalidate();
	}

	/**
	 * Resets the tap and balloon state but keeps touchedLayer and touchedLayerItem; with isTouched
	 * false onDraw no longer draws the balloon.
	 */
	private void clearData() {
		key = "";
		popupAlive = false;
		isTouched = false;
		touchedLocation = null;
		tempTouchedPoint = null;
		tempTouchdeIconPoint = null;
		tempMenuWidth = 0;
		tempMenuHeight = 0;
	}

	/**
	 * Strict comparisons leave the edges out: for start (10,10) with width 20, x = 10 and x = 30
	 * miss while 11 to 29 hit.
	 */
	private boolean isTouchOnItem(final PointF tp, PointF startPosition,
			float w, float h) {
		if ((tp.x > startPosition.x) && (tp.x < (startPosition.x + w))
				&& (tp.y > startPosition.y) && (tp.y < (startPosition.y + h))) {
			return true;
		}
		return false;
	}

	/**
	 * Wraps the image title into lines that fit beside the image, appends them to titleWrapeString
	 * and moves y down by the taller of the title block and the image. It returns without touching
	 * y when the title is empty or the image is wider than the box.
	 */
	private void titleWrape(Bitmap image, String text, Paint paint,
			float menuWidth) {
		if (image == null || menuWidth == 0 || text == null || text.equals("")
				|| image.getWidth() > menuWidth) {
			return;
		}

		float width = menuWidth;

		if (width > image.getWidth()) {
			// Space left for the title beside the image: box 600, image 100 and offsetX 5 give 600
			// - (100 + 10) = 490.
			width = menuWidth - (image.getWidth() + offsetX * 2);
		} else {
			return;
		}

		float currentTextWidth = 0;
		float currentCharWidth = 0;
		float stringHeight = 0;
		float totalHeight = 0;
		float currentPointerX = offsetX;
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Every title line is counted with the bounds height of the whole title, matching how
		// drawFeatures spaces the lines.
		stringHeight = (float) bounds.height();

		String retString[] = StringUtil.split(text, " ");
		String tempResult = "";

		for (int s = 0; s < retString.length; s++) {
			if (retString[s] == null) {
				continue;
			}

			String currentText = retString[s] + " ";

			currentTextWidth = paint.measureText(currentText);

			// A word wider than the whole line first flushes the pending line and is then split
			// character by character.
			if ((currentTextWidth) > width) {
				// Unlike "wrapeString", title lines get their leading
				// spaces trimmed before they are stored.
				if (!tempResult.equals("")) {
					String temp = this.trim(tempResult);

					if (temp.length() < tempResult.length()) {
						currentPointerX -= tempResult.length() - temp.length();
						tempResult = temp;
					}

					titleWrapeString.add(tempResult);
					totalHeight += stringHeight;
					tempResult = "";
					currentPointerX = offsetX;
				}

				for (int it = 0; it < currentText.length(); it++) {
					currentCharWidth = paint.measureText(currentText
							.charAt(it)
							+ "");
					if ((it < currentText.length())
							&& ((currentCharWidth + currentPointerX) < (width + 1))) {
						tempResult += currentText.charAt(it);
						currentPointerX += currentCharWidth;
					} else {
						if (!tempResult.equals("")) {
							String temp = this.trim(tempResult);
							if (temp.length() < tempResult.length()) {
								currentPointerX -= tempResult.length()
										- temp.length();
								tempResult = temp;
							}

							titleWrapeString.add(tempResult);
							totalHeight += stringHeight;
							tempResult = "";
							currentPointerX = offsetX;
						}
						tempResult = currentText.charAt(it) + "";
						currentPointerX += currentCharWidth;
					}
				}
			} else {
				// A word that fits is appended to the current line; otherwise the line is flushed
				// and the word opens the next one.
				if ((width + 1) > (currentPointerX + currentTextWidth)) {
					tempResult += currentText;
					currentPointerX += currentTextWidth;
				} else {
					if (!tempResult.equals("")) {
						String temp = this.trim(tempResult);
						if (temp.length() < tempResult.length()) {
							currentPointerX -= tempResult.length()
									- temp.length();
							tempResult = temp;
						}

						titleWrapeString.add(tempResult);
						totalHeight += stringHeight;
						tempResult = "";
						currentPointerX = offsetX;
					}

					tempResult = currentText;
					currentPointerX += currentTextWidth;
				}
			}
		}

		// Flushes the last partial line, which the loop leaves pending.
		if (!tempResult.equals("")) {
			String temp = this.trim(tempResult);
			if (temp.length() < tempResult.length()) {
				currentPointerX -= tempResult.length() - temp.length();
				tempResult = temp;
			}

			titleWrapeString.add(tempResult);
			totalHeight += stringHeight;
		}

		// The title block takes the height of whichever is taller, the wrapped text or the image.
		if (totalHeight > image.getHeight()) {
			y += totalHeight;
		} else {
			y += image.getHeight();
		}
		return;
	}

	/**
	 * Strips leading spaces only; trailing ones stay, and an all-space string is returned
	 * unchanged: "  ab " becomes "ab ".
	 */
	private String trim(String text) {
		for (int t = 0; ((text.length() > t)); t++) {
			if (text.charAt(t) != ' ') {
				text = text.substring(t);
				break;
			}
		}
		return text;
	}

	/**
	 * Rebuilds the layout of the touched item: title first, then each feature, advancing the
	 * shared cursor from a baseline of 14 at the left margin.
	 */
	private void initFeatures() {
		
		this.featureStructure.clear();
		this.vecIsDrawLine.clear();
		this.vecPaint.clear();
		x = offsetX;
		y = 14;
		
		Bitmap image;
		
		if ((image = touchedLayerItem.getImage()) != null) {
			titleWrape(image, touchedLayerItem.getImageTitle(), touchedLayerItem
					.getPaint(), infoBoxWidth);
		}
		
		Vector<PopupItemStructure> vecPopupStructure;
		// Without features the method ends here and infoBoxHeight keeps the 0 set by
		// paintPopupInfoBox.
		if ((vecPopupStructure = this.touchedLayerItem.getFeature()) == null) { 
			return;																		
		}
		
		Paint paint = new Paint();
		for (int i = 0; i < vecPopupStructure.size(); i++) {
			PopupItemStructure popupStruct = vecPopupStructure.elementAt(i);
			// Entries without text or paint add nothing to any of the three vectors, keeping their
			// indices aligned.
			if (popupStruct == null || popupStruct.getKey() == null
					|| popupStruct.getPaint() == null) { 
				continue;
			}
			String string = (String) popupStruct.getKey();								
			paint = popupStruct.getPaint();												
			// If the previous entry asked for a new line, this feature starts at the left margin,
			// lowered by its own text height.
			if (((i - 1) > -1 && vecPopupStructure.elementAt(i - 1) != null && vecPopupStructure.elementAt(i - 1)			
					.hasNewLine())) {
				x = offsetX;
				y += this.measureHeight(string, 0, string.length(), paint);
			}

			// wrapeString continues from the current cursor, so features without a new line or
			// separator flow on the same line.
			featureStructure.add(this.wrapeString(string, paint,
					infoBoxWidth));
			vecPaint.add(paint);
			// A separator moves the cursor to a new line plus lineSpecing; drawFeatures draws the
			// line itself.
			if (popupStruct.isSeparatorEnabled()) {
				x = offsetX;
				y += lineSpecing;
			}
			vecIsDrawLine.add(popupStruct.isSeparatorEnabled());
		}
		infoBoxHeight = y + lineSpecing;
	}

	/**
	 * Returns the glyph bounds height, so it varies with the letters in the text, e.g. with or
	 * without descenders.
	 */
	private float measureHeight(String text, int start, int end, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, start, end, bounds);
		return bounds.height();
	}

	/**
	 * Splits text into positioned fragments inside the box, one per word including its trailing
	 * space, advancing the shared x/y cursor; over-long words are broken character by character.
	 */
	private Vector<PopupDataInfo> wrapeString(String text, Paint paint,
			float menuWidth) {
		if (text == null || paint == null) {
			return null;
		}

		float currentTextWidth = 0;
		float stringHeight = 0;
		Vector<PopupDataInfo> result = new Vector<PopupDataInfo>();
		String tempResult = "";
		stringHeight = measureHeight(text, 0, text.length(), paint);
		String retString[] = StringUtil.split(text, " ");

		for (int s = 0; s < retString.length; s++) {
			if (retString[s] == null) {
				continue;
			}

			PopupDataInfo dataStructure = new PopupDataInfo();
			String currentText = retString[s] + " ";
			currentTextWidth = paint.measureText(currentText);
			if (currentTextWidth > menuWidth) {
				// An over-long word starts at the left margin on a fresh line unless the cursor is
				// already there.
				if (x > offsetX) {
					x = offsetX;
					y += stringHeight;
				}
				if (tempResult != "") {
					dataStructure = new PopupDataInfo();
					dataStructure.text = tempResult;
					dataStructure.positionX = x;
					dataStructure.positionY = y;
					result.add(dataStructure);
					tempResult = "";
					x = offsetX;
					y += stringHeight;
				}

				for (int it = 0; it < currentText.length(); it++) {
					// A character joins the fragment while the fragment plus the character,
					// starting at x with offsetX right padding, stays under menuWidth; the last
					// character, the added space, goes to the else branch and closes the fragment.
					if (((it + 1) < currentText.length())
							&& ((paint.measureText(tempResult
									+ currentText.charAt(it)) + x + offsetX) < menuWidth)) {
						tempResult += currentText.charAt(it);
					} else {
						dataStructure = new PopupDataInfo();
						dataStructure.text = tempResult;
						dataStructure.positionX = x;
						dataStructure.positionY = y;
						result.add(dataStructure);

						// A break inside the word moves to a new line; at the final character the
						// cursor instead stays on the line after the fragment.
						if ((it + 1) < currentText.length()) {
							x = offsetX;
							y += stringHeight;
						} else {
							x += paint.measureText(tempResult);
						}

						tempResult = currentText.charAt(it) + "";
					}
				}
			} else {
				// One pixel of slack: with menuWidth 600, x 550 and a word 60 wide, 601 > 610
				// fails, so the word moves to a new line at x = 5.
				if ((menuWidth + 1) > (x + currentTextWidth)) {
					dataStructure = new PopupDataInfo();
					dataStructure.positionX = x;
					dataStructure.positionY = y;
					dataStructure.text = currentText;
					result.add(dataStructure);
					x += currentTextWidth;
				} else {
					dataStructure = new PopupDataInfo();
					x = offsetX;
					y += stringHeight;
					dataStructure.positionX = x;
					dataStructure.positionY = y;
					dataStructure.text = currentText;
					result.add(dataStructure);
					x += currentTextWidth;
				}
			}
		}
		return result;
	}

	/**
	 * Draws the balloon with a triangle whose tip is at (currentX, currentY) and a rounded
	 * rectangle just above it: border strokes first, then fills on top, so the fills cover the
	 * rectangle border where the triangle meets it.
	 */
	private void drawInfoBox(Canvas canvas) {
		Paint paint = new Paint();
		PointF pressPoint = new PointF(currentX, currentY);
		// Integer half of the text size: 13 gives 6, making the triangle 12 pixels tall and 12
		// wide.
		int triangleEdge = (textSize / 2);

		rectSX = pressPoint.x - (infoBoxWidth / 2);
		// Places the rectangle's bottom edge exactly on the triangle's base.
		rectSY = pressPoint.y - (infoBoxHeight + triangleEdge * 2);

		paint.setColor(itemBorderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(this.itemBorderWidth);

		Path border = new Path();
		border.moveTo(0, 0);
		border.lineTo(-triangleEdge, -(triangleEdge * 2));
		border.lineTo(triangleEdge, -(triangleEdge * 2));
		border.close();
		border.offset(pressPoint.x, pressPoint.y);

		canvas.drawPath(border, paint);
		RectF rctBorder = new RectF(rectSX, rectSY, rectSX + infoBoxWidth,
				rectSY + infoBoxHeight);
		canvas.drawRoundRect(rctBorder, rectArc, rectArc, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(itemFillColor);

		Path tri = new Path();
		tri.moveTo(0, 0);
		tri.lineTo(-triangleEdge, -(triangleEdge * 2));
		tri.lineTo(triangleEdge, -(triangleEdge * 2));
		tri.close();
		tri.offset(pressPoint.x, pressPoint.y);
		canvas.drawPath(tri, paint);

		RectF rct = new RectF(rectSX, rectSY, rectSX + infoBoxWidth, rectSY
				+ infoBoxHeight);
		canvas.drawRoundRect(rct, rectArc, rectArc, paint);
		return;
	}

	/**
	 * Draws the title block beside the image, then each feature fragment shifted by rectSX/rectSY,
	 * and a separator under features that asked for one.
	 */
	private void drawFeatures(Canvas canvas) {
		Paint paint = new Paint();
		Rect bounds = new Rect();
		float wrapeTitleHeight = 0;
		Bitmap image;
		String title;
		
		if ((image = touchedLayerItem.getImage()) != null && 
				(title = touchedLayerItem.getImageTitle()) != null) {
			wrapeTitleHeight = 0;
			paint = touchedLayerItem.getPaint();
			paint.getTextBounds(title, 0, title.length(), bounds);
			for (int it = 0; it < this.titleWrapeString.size(); it++) {
				// Lines times the title's bounds height, the same total titleWrape used for the
				// cursor.
				wrapeTitleHeight += (float) bounds.height();
			}
			// When the title is taller, the image is centred against it; when the image is taller,
			// the title is centred against the image.
			if (wrapeTitleHeight > image.getHeight()) {
				// Title highest. Center the picture vertically against the
				// title and draw the title directly.
				canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc / 2
								+ (wrapeTitleHeight - image.getHeight()) / 2, paint);
				for (int it = 0; it < this.titleWrapeString.size(); it++) {
					canvas.drawText(titleWrapeString.elementAt(it), image
							.getWidth()
							+ offsetX * 2 + rectSX, rectSY + rectArc / 2
							+ bounds.height() * (it + 1), touchedLayerItem
							.getPaint());
				}
			} else if (wrapeTitleHeight < image.getHeight()) {
				// Picture highest. draw picture directly. And calculate the title
				// position for the drawing text.
				canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc / 2,
						paint);
				for (int it = 0; it < this.titleWrapeString.size(); it++) {
					canvas.drawText(titleWrapeString.elementAt(it), image
							.getWidth()
							+ offsetX * 2
							+ rectSX, rectSY + rectArc / 2 + bounds.height()
							* (it + 1) + (image.getHeight() - wrapeTitleHeight)
							/ 2, touchedLayerItem.getPaint());
				}
			} else {
				canvas.drawBitmap(image, rectSX + offsetX, rectSY + rectArc / 2,
						paint);
				for (int it = 0; it < this.titleWrapeString.size(); it++) {
					canvas.drawText(titleWrapeString.elementAt(it), image
							.getWidth()
							+ offsetX * 2 + rectSX, rectSY + rectArc / 2
							+ bounds.height() * (it + 1), touchedLayerItem
							.getPaint());
				}
			}
		}
		
		// Baseline of the last fragment drawn; it carries over between features, so a feature with
		// no fragments reuses the previous one.
		float tempTy = 0;
		for (int k = 0; k < featureStructure.size(); k++) {
			for (int i = 0; i < featureStructure.elementAt(k).size(); i++) {
				tempTy = featureStructure.elementAt(k).elementAt(i).positionY
						+ rectSY;
				canvas.drawText(featureStructure.elementAt(k).elementAt(i).text,
						featureStructure.elementAt(k).elementAt(i).positionX
								+ rectSX, tempTy, vecPaint.elementAt(k));
			}
			if (this.vecIsDrawLine.size() > k
					&& vecIsDrawLine.elementAt(k).booleanValue()) {
				// A separator needs a drawn baseline and is skipped while none has been drawn.
				if (tempTy != 0) {
					drawNewLine(canvas, vecPaint.elementAt(k), tempTy);
				}
			}
		}
	}

	private void drawNewLine(Canvas canvas, Paint paint, float tempTy) {
		// Spans the full balloon width, offsetX below the feature's last baseline, in that
		// feature's paint.
		canvas.drawLine(rectSX, tempTy + offsetX, rectSX + infoBoxWidth, tempTy
				+ offsetX, paint);
	}

	/**
	 * Recomputes position and layout on every draw so the balloon follows the tapped location as
	 * the map moves.
	 */
	private void paintPopupInfoBox(Canvas canvas) {
		currentX = mapView.getMapItem().getScreenPoint(touchedLocation).getX();
		currentY = mapView.getMapItem().getScreenPoint(touchedLocation).getY();

		this.currentX += touchedLayer.getInfoboxOffsetX();
		this.currentY += touchedLayer.getInfoboxOffsetY();
		// Three fifths of the map width, dividing by 5 first: a width of 1000 gives 600.
		infoBoxWidth = (this.mapView.getWidth() / 5) * 3;
		infoBoxHeight = 0;

		featureStructure.clear();
		vecPaint.clear();
		this.titleWrapeString.clear();
		// Layout must come first: drawInfoBox needs infoBoxHeight, and drawFeatures needs
		// rectSX/rectSY from drawInfoBox.
		initFeatures();

		this.drawInfoBox(canvas);
		this.drawFeatures(canvas);
	}

}
