package com.obvedor.example;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obvedor.SdkTestSupport;
import com.obvedor.map.AGMapActivity;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.overlayitem.MapItem;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: an app's part under Robolectric. It initialises the SDK with the keys given
 * on the command line (-Dsdk.name, -Dsdk.key, -Dsdk.code), opens the map screen and saves it as
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		// The keys default to empty when the properties are not given. The status is printed, not
		// asserted, so the example runs without keys.
		Object[] status = SdkTestSupport.initialize(app, System.getProperty("sdk.name", ""), System.getProperty("sdk.key", ""), System.getProperty("sdk.code", ""));
		System.out.println("Initialization: " + status[0] + " " + status[1]);

		AGMapActivity map = Robolectric.buildActivity(AGMapActivity.class).setup().get();
		// Longitude comes first, then latitude, at zoom 12.
		map.mapLayout.getMapCanvas().loadMap(new GeoLocation(28.05, -26.2), 12, MapItem.MAP_TYPE_ENUM.MAP_VIEW);
		// The real sleep gives the tile threads time to fetch before idle() runs what they posted.
		Thread.sleep(2000);
		SdkTestSupport.idle();
		Bitmap screen = SdkTestSupport.draw(map.getWindow().getDecorView());
		// Fails if the target directory does not exist.
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start.png"));
		System.out.println("Screenshot: target/start.png");
	}
}
