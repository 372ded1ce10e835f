/*
 * Puts each overlay item on a map loaded at C, zoom 15, and checks it by pixels read from fresh
 * draws of the canvas, or by comparing a draw before and after a tap. The icon is a solid 20 px
 * square in ICON's colour, placed at offset -10, -10 so it is centred on its point. That makes the
 * pixel at cx, cy the icon's colour whenever an item sits at C. Listeners write tap answers into
 * result.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.data.ClusterPoiItems;
import com.obvedor.map.data.Layer;
import com.obvedor.map.data.LayerItem;
import com.obvedor.map.data.PopupItem;
import com.obvedor.map.data.PopupItemStructure;
import com.obvedor.map.overlayitem.ClusterOverlayItem;
import com.obvedor.map.overlayitem.LayerOverlayItem;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.MapOverlayItem;
import com.obvedor.map.overlayitem.MapOverlayListener;
import com.obvedor.map.overlayitem.OverViewRouteItem;
import com.obvedor.map.overlayitem.OverlayItemOnClickListener;
import com.obvedor.map.overlayitem.PolygonItem;
import com.obvedor.map.overlayitem.PolygonLineItem;
import com.obvedor.map.overlayitem.PopupOverlayItem;
import com.obvedor.map.overlayitem.UserPositionItem;
import com.obvedor.StandInTestCase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** M10: each overlay item draws, and those that take taps answer a tap on them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayTest extends StandInTestCase {

	/**
	 * The first coordinate is longitude, as at shows by adding dLon to it.
	 */
	private static final GeoLocation C = new GeoLocation(28.05, -26.2);
	private static final int ICON = Color.rgb(0, 0, 200);

	private AGMapCanvas canvas;
	private Bitmap icon;
	/**
	 * Screen position of C once the map is loaded; every tap and pixel check is measured from it.
	 */
	private int cx, cy;
	private final Object[] result = new Object[2];

	@Before
	public void setUp() throws Exception {
		canvas = Robolectric.buildActivity(AGMapActivity.class).setup().get().mapLayout.getMapCanvas();
		canvas.loadMap(C, 15, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		icon.eraseColor(ICON);
		cx = canvas.getMapItem().getScreenPoint(C).getX();
		cy = canvas.getMapItem().getScreenPoint(C).getY();
	}

	/**
	 * A down and an up event 50 ms apart, then half a second of looper time so the tap handling
	 * queued on the looper runs.
	 */
	private void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Draws the whole canvas again on each call, so the result includes items added just before.
	 */
	private int pixel(int x, int y) {
		return SdkTestSupport.draw(canvas).getPixel(x, y);
	}

	private static GeoLocation at(double dLon, double dLat) {
		return new GeoLocation(C.getLongitude() + dLon, C.getLatitude() + dLat);
	}

	@Test
	public void userPositionPolygonAndLineDraw() {
		canvas.addOverlayItem(new UserPositionItem(canvas, C, icon, -10, -10));
		assertEquals(ICON, pixel(cx, cy));

		// A square from 0.002 to 0.006 degrees east and north of C; its middle at 0.004, 0.004
		// must show the first colour given.
		PolygonItem polygon = new PolygonItem(canvas, new ArrayList<GeoLocation>(Arrays.asList(at(0.002, 0.002), at(0.006, 0.002), at(0.006, 0.006), at(0.002, 0.006))),
				Color.rgb(0, 200, 0), Color.rgb(0, 100, 0));
		canvas.addOverlayItem(polygon);
		Point inside = canvas.getMapItem().getScreenPoint(at(0.004, 0.004));
		assertEquals(Color.rgb(0, 200, 0), pixel(inside.getX(), inside.getY()));

		PolygonLineItem line = new PolygonLineItem(canvas, new ArrayList<GeoLocation>(Arrays.asList(at(-0.006, -0.004), at(0.006, -0.004))));
		line.setPolygonLineColor(Color.rgb(200, 0, 200));
		canvas.addOverlayItem(line);
		Point onLine = canvas.getMapItem().getScreenPoint(at(0, -0.004));
		assertEquals(Color.rgb(200, 0, 200), pixel(onLine.getX(), onLine.getY()));
	}

	@Test
	public void mapOverlayItemOpensItsPopupAndReportsATapOnIt() {
		MapOverlayItem item = new MapOverlayItem(canvas, C, icon, -10, -10);
		PopupItem popup = new PopupItem("home", C);
		popup.setImage(null, "Home");
		item.setPopupItem(popup);
		item.setPopupListener(new MapOverlayListener() {
			public void receivePopupMenuInfo(PopupItem menuItem, boolean value, String info) {
				result[0] = menuItem;
				result[1] = value;
			}
		});
		canvas.addOverlayItem(item);
		assertEquals(ICON, pixel(cx, cy));
		Bitmap before = SdkTestSupport.draw(canvas);
		tap(cx, cy);
		// The first tap changes the drawing, which opens the popup above the icon.
		assertFalse(before.sameAs(SdkTestSupport.draw(canvas)));
		// The tap lands 26 px above the point, beyond the icon's top edge at cy - 10, where the
		// opened popup takes a tap that reports the popup item with true.
		tap(cx, cy - 10 - 13 - 3);
		assertSame(popup, result[0]);
		assertEquals(true, result[1]);

		// a box widened to 300 px takes a tap 120 px right of the item
		item.setInfoBoxWidth(300);
		// The draw comes between the width change and the tap, so the box is drawn at 300 px
		// before the tap is tested.
		SdkTestSupport.draw(canvas);
		result[0] = null;
		tap(cx + 120, cy - 10 - 13 - 3);
		assertSame(popup, result[0]);
	}

	@Test
	public void popupsWithAnUntitledImageAndAMissingFeatureAreDrawn() {
		PopupItem popup = new PopupItem("home", C);
		// An image with no title, plus a null feature before a real one: the test asks only that
		// drawing the opened popup goes through and changes the bitmap.
		popup.setImage(icon, null);
		popup.insertFeature(null);
		popup.insertFeature(new PopupItemStructure("Open", new Paint()));
		MapOverlayListener none = new MapOverlayListener() {
			public void receivePopupMenuInfo(PopupItem menuItem, boolean value, String info) {
			}
		};
		MapOverlayItem item = new MapOverlayItem(canvas, C, icon, -10, -10);
		item.setPopupItem(popup);
		item.setPopupListener(none);
		canvas.addOverlayItem(item);
		Bitmap before = SdkTestSupport.draw(canvas);
		tap(cx, cy);
		assertFalse(before.sameAs(SdkTestSupport.draw(canvas)));
		// Removed so that the next tap at the same point reaches only the PopupOverlayItem.
		canvas.removeOverlayItem(item);

		PopupOverlayItem overlay = new PopupOverlayItem(canvas);
		Layer layer = new Layer("places", icon, -10, -10);
		layer.addLayerItem(popup);
		overlay.addLayer("places", layer);
		overlay.setPopupListener(none);
		canvas.addOverlayItem(overlay);
		before = SdkTestSupport.draw(canvas);
		tap(cx, cy);
		assertFalse(before.sameAs(SdkTestSupport.draw(canvas)));
	}

	@Test
	public void popupOverlayItemReportsATapOnItsBalloon() {
		PopupOverlayItem overlay = new PopupOverlayItem(canvas);
		Layer layer = new Layer("places", icon, -10, -10);
		PopupItem popup = new PopupItem("station", C);
		popup.setImage(null, "Station");
		layer.addLayerItem(popup);
		overlay.addLayer("places", layer);
		overlay.setPopupListener(new MapOverlayListener() {
			public void receivePopupMenuInfo(PopupItem menuItem, boolean value, String info) {
				result[0] = menuItem;
				result[1] = value;
			}
		});
		canvas.addOverlayItem(overlay);
		assertEquals(ICON, pixel(cx, cy));
		tap(cx, cy);
		// As with MapOverlayItem, the opened popup is drawn once before its balloon is tapped at
		// the same 26 px offset.
		SdkTestSupport.draw(canvas);
		tap(cx, cy - 10 - 13 - 3);
		assertSame(popup, result[0]);
		assertEquals(true, result[1]);
	}

	@Test
	public void layerOverlayItemShowsTheTappedItem() {
		LayerOverlayItem overlay = new LayerOverlayItem(canvas);
		Layer layer = new Layer("places", icon, -10, -10);
		layer.addLayerItem(new LayerItem("Station", C, "Main Street"));
		overlay.addLayer("places", layer);
		canvas.addOverlayItem(overlay);
		Bitmap before = SdkTestSupport.draw(canvas);
		assertEquals(ICON, before.getPixel(cx, cy));
		tap(cx, cy);
		// No listener is set on this overlay, so a changed drawing is the only sign that the
		// tapped item is shown.
		assertFalse(before.sameAs(SdkTestSupport.draw(canvas)));
	}

	@Test
	public void overviewRouteDrawsMarkersSetAfterItsFirstDraw() {
		OverViewRouteItem overview = new OverViewRouteItem(canvas);
		overview.setVisible(true);
		canvas.addOverlayItem(overview);
		Bitmap before = SdkTestSupport.draw(canvas);
		// Markers given after the overlay's first draw must still appear in the next draw.
		overview.setStartEndPosition(C, at(0.004, 0));
		assertFalse(before.sameAs(SdkTestSupport.draw(canvas)));
	}

	@Test
	public void clusterOverlayItemGivesTheClusteredItems() {
		ClusterOverlayItem overlay = new ClusterOverlayItem(canvas, "poi");
		overlay.setOpenPopupMenuListener(new OverlayItemOnClickListener() {
			public void openPopupMenu(int gravity, int width, GeoLocation locationTarget, String address) {
			}

			public void onItemClicked(LayerItem touchedItem) {
				result[0] = touchedItem;
			}

			public void onClusteredItemClicked(ArrayList<LayerItem> touchedItems) {
				result[1] = touchedItems;
			}
		});
		ArrayList<ClusterPoiItems> pois = new ArrayList<ClusterPoiItems>();
		// The two POIs are 0.00001 degrees of latitude apart at the same longitude, so at zoom 15
		// one tap gives both to onClusteredItemClicked.
		pois.add(new ClusterPoiItems(1, "ATM", "Main Street 1", "", 0, C.getLatitude(), C.getLongitude(), 1, "cash"));
		pois.add(new ClusterPoiItems(2, "Bank", "Main Street 2", "", 0, C.getLatitude() + 0.00001, C.getLongitude(), 1, "bank"));
		overlay.addItemsAsLayer(pois, icon, "poi", canvas.getContext());
		canvas.addOverlayItem(overlay);
		SdkTestSupport.draw(canvas);
		tap(cx, cy);
		assertEquals(2, ((ArrayList<?>) result[1]).size());

		// a removed layer is no longer drawn
		assertEquals(ICON, pixel(cx - 7, cy - 7));
		overlay.removeAllLayers();
		assertNotEquals(ICON, pixel(cx - 7, cy - 7));
	}
}
