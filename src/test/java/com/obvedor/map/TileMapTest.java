package com.obvedor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.stubs.StandInServer;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileMapTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = SdkTestSupport.beginWithStandIn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void mapShowsTilesAndZooms() throws Exception {
		final AGMapActivity activity = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		final AGMapCanvas canvas = activity.mapLayout.getMapCanvas();
		System.out.println("size " + canvas.getWidth() + "x" + canvas.getHeight());
		canvas.loadMap(new GeoLocation(28.05, -26.2), 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		SdkTestSupport.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.requests().toString().contains("/getTile/ag.vbase.256/l12x");
			}
		});
		Thread.sleep(2000);
		SdkTestSupport.await(new Callable<Boolean>() { public Boolean call() { return true; } });
		Bitmap shot = SdkTestSupport.draw(activity.getWindow().getDecorView());
		shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/m1.png"));
		System.out.println(server.requests());
	}
}
