/*
 * Drives the map canvas of an AGMapActivity against the test server, covering tile requests per
 * zoom and map type, touch drags, flings and moves, bounding-box reports, a failing tile server
 * and the LRU tile cache. openMap installs a listener that appends every reported box to boxes as
 * "zoom:box", which the bounding-box test reads in order. Rendering checks use awaitColour, which
 * draws the view again and again until more than half its pixels have a given colour. Request
 * checks wait for a path fragment to appear in the request log of the test server inherited from
 * the base class.
 */
package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obvedor.SdkTestSupport;
import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.StandInTestCase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** M1 tile map, M2 map types and copyright, M3 bounding box; the failed tile and the tile cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileMapTest extends StandInTestCase {

	/**
	 * The colour in which the test server's map tiles render; when enough pixels of it are on
	 * screen, the tiles have arrived and been drawn.
	 */
	private static final int MAP_TILE = Color.rgb(245, 240, 225);
	/**
	 * Longitude first, then latitude.
	 */
	private static final GeoLocation CENTER = new GeoLocation(28.05, -26.2);

	/**
	 * One entry per bounding-box callback, in the order reported; each test starts with an empty
	 * list.
	 */
	private final List<String> boxes = new ArrayList<String>();

	private AGMapActivity openMap() {
		AGMapActivity activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		activity.mapLayout.setBoundingBoxListener(new BoundingBoxListener() {
			public void updateBoungingBox(BoundingBox bbox, int zoomLevel) {
				boxes.add(zoomLevel + ":" + bbox);
			}
		});
		return activity;
	}

	private void awaitColour(final View view, final int colour) throws Exception {
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// More than half the view's area must match. For a 480 by 800 view, that is more
				// than 192000 pixels.
				return SdkTestSupport.count(SdkTestSupport.draw(view), colour) > view.getWidth() * view.getHeight() / 2;
			}
		});
	}

	private static void touch(View view, int action, long down, float x, float y) {
		// Every event of one gesture shares the same down time so the view treats them as a single
		// touch, while the event time advances. The event is recycled after dispatch because
		// obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void mapShowsTilesPansAndZooms() throws Exception {
		AGMapActivity activity = openMap();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		// The tile path carries the zoom level, so "l12x" shows that zoom 12 tiles were requested.
		SdkTestSupport.awaitRequest(server, "/getTile/ag.vbase.256/l12x");
		awaitColour(canvas, MAP_TILE);

		// drag the map 60 px to the left: the view moves east
		double west = canvas.getMapItem().getVisibleBBox().getWestLongitude();
		// The down time is fixed here and reused by every move and by the up event below.
		long down = SystemClock.uptimeMillis();
		touch(canvas, MotionEvent.ACTION_DOWN, down, 200, 200);
		// Three moves, to 180, 160 and 140, with 20 ms pauses take the finger 60 px to the left.
		for (int x = 180; x >= 140; x -= 20) {
			SystemClock.sleep(20);
			touch(canvas, MotionEvent.ACTION_MOVE, down, x, 200);
		}
		touch(canvas, MotionEvent.ACTION_UP, down, 140, 200);
		// Dragging the content left brings ground from the east into view, so the west edge's
		// longitude must grow.
		assertTrue(canvas.getMapItem().getVisibleBBox().getWestLongitude() > west);

		// the zoom control's zoom-in button
		activity.mapLayout.getMapZoomControls().setVisibility(View.VISIBLE);
		activity.mapLayout.getMapZoomControls().getChildAt(1).performClick();
		// The zoom change is applied at once, going from 12 to 13 before any tile arrives.
		assertEquals(13, canvas.getMapItem().getCurrentZoomLevel());
		SdkTestSupport.awaitRequest(server, "/getTile/ag.vbase.256/l13x");
		awaitColour(canvas, MAP_TILE);
	}

	@Test
	public void eachMapTypeAsksForItsDataSetAndTheCopyrightArrives() throws Exception {
		final AGMapActivity activity = openMap();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		SdkTestSupport.awaitRequest(server, "/getTile/ag.vbase.256/");
		assertTrue(SdkTestSupport.texts(activity.mapLayout).contains("Example Maps Company"));
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.SATELLITE_VIEW);
		// Each map type asks for tiles from its own data set, named in the tile path.
		SdkTestSupport.awaitRequest(server, "/getTile/ag.ibase.256/");
		canvas.loadMap(CENTER, 14, MapItem.MAP_TYPE_ENUM.HYBRID_VIEW);
		SdkTestSupport.awaitRequest(server, "/getTile/ag.ivbase.256/l14x");
		// imagery from zoom 14 on asks the server for its copyright
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return SdkTestSupport.texts(activity.mapLayout).contains("Imagery level 14");
			}
		});
	}

	@Test
	public void aFlingMovesByItsDistanceAndAPanOfTwoTilesKeepsTheViewCovered() throws Exception {
		AGMapActivity activity = openMap();
		final AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		awaitColour(canvas, MAP_TILE);
		MapItem map = canvas.getMapItem();
		// Longitude degrees per pixel at zoom 12. Below, it turns a change of the west edge back
		// into pixels.
		double scale = map.getCurrentScale();

		// a fling at -5000 px/s animates a 100 px move
		double west = map.getVisibleBBox().getWestLongitude();
		long down = SystemClock.uptimeMillis();
		// The fling runs from x 300 to x 50 in 50 ms at -5000 px/s horizontally.
		// SdkTestSupport.idle then lets the animation run to its end.
		canvas.onFling(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0),
				MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 50, 200, 0), -5000, 0);
		SdkTestSupport.idle();
		// The west edge must move by 100 px, to within 5 px.
		assertEquals(100, (map.getVisibleBBox().getWestLongitude() - west) / scale, 5);

		// a move that takes the view 300 px past the tile grid's east edge shifts the grid two tiles
		BoundingBox grid = map.getCurrentBBox();
		// past is how many pixels the visible east edge already lies beyond the tile grid's east
		// edge. Moving by 300 - past leaves it 300 px beyond; for example, with past at 40 the
		// move is 260 px.
		double past = (map.getVisibleBBox().getEastLongitude() - grid.getEastLongitude()) / scale;
		canvas.onMove((int) Math.round(300 - past), 0);
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				// 90 percent tile colour after the move shows that the shifted grid was filled
				// with new tiles rather than leaving a gap.
				return SdkTestSupport.count(SdkTestSupport.draw(canvas), MAP_TILE) > canvas.getWidth() * canvas.getHeight() * 9 / 10;
			}
		});
	}

	@Test
	public void boundingBoxIsReportedOnLoadAndPan() throws Exception {
		AGMapActivity activity = openMap();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		// loadMap reports its box before returning, tagged with zoom 12.
		assertTrue(boxes.get(boxes.size() - 1).startsWith("12:"));
		BoundingBox loaded = canvas.getMapItem().getVisibleBBox();
		assertTrue(loaded.contains(CENTER));
		int reported = boxes.size();
		canvas.onMove(30, 0);
		// Exactly one report per move.
		assertEquals(reported + 1, boxes.size());
		// The box reported after the move differs from the one before it.
		assertNotEquals(boxes.get(reported - 1), boxes.get(reported));
		assertTrue(loaded.intersectsWith(canvas.getMapItem().getVisibleBBox()));
		// A box near 0, 0 degrees, far from the map, must not intersect the loaded view.
		assertFalse(loaded.intersectsWith(new BoundingBox(0, 0, 1, 1)));
	}

	@Test
	public void aTileThatFailsShowsTheFailedImage() throws Exception {
		// Tiles are requested under a path that the test server does not serve, so every tile
		// fails and the failed-tile image fills the view.
		CommonSettings.getInstance().setTileMapServerUrl(server.baseUrl() + "/missing/");
		AGMapActivity activity = openMap();
		AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		canvas.loadMap(CENTER, 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		awaitColour(canvas, Color.rgb(240, 190, 190));
	}

	@Test
	public void tileCacheEvictsTheLeastRecentlyUsedMapTile() throws Exception {
		Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// The cache holds at most two tiles.
		TileCacheManager cache = new TileCacheManager(2);
		cache.put("a", a, "");
		// The pauses keep every put and lookup at a distinct time, so the cache can order the
		// entries by last use.
		Thread.sleep(5);
		cache.put("b", b, "");
		Thread.sleep(5);
		// The lookup counts as a use of "a", leaving "b" the least recently used when "c" arrives.
		assertTrue(cache.containsKey("a", ""));
		Thread.sleep(5);
		cache.put("c", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), "");
		assertTrue(cache.containsKey("a", ""));
		assertFalse(cache.containsKey("b", ""));
		assertNull(cache.get("b", ""));
		// a tile evicted may still be on screen
		assertFalse(b.isRecycled());
		// The third argument keeps kinds of tile apart, so "c" stored under "" is not found under
		// "traffic".
		assertFalse(cache.containsKey("c", "traffic"));

		// a cache that holds only traffic tiles makes room for a map tile
		TileCacheManager full = new TileCacheManager(1);
		full.put("t", a, "traffic");
		full.put("m", b, "");
		assertTrue(full.containsKey("m", ""));
	}
}
