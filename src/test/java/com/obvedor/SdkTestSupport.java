package com.obvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.auth.AuthConstants;
import com.obvedor.map.auth.InitializationStatusListener;
import com.obvedor.stubs.StandInServer;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Test helpers: the stored settings reply that lets a test begin behind the licence check, and
 * waiting for the SDK's background work while the main looper runs.
 */
public class SdkTestSupport {

	/**
	 * Stores the settings reply (URLs pointing at baseUrl) as the SDK stores a server's reply, with
	 * a fresh LAST_UPDATE.
	 */
	public static void storeSettings(Context context, String baseUrl) throws Exception {
		InputStream in = SdkTestSupport.class.getResourceAsStream("settings_reply.json");
		// The "\\A" delimiter makes the whole stream a single token. Every BASE_URL in the file is
		// replaced. The resource must sit beside this class.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("BASE_URL", baseUrl);
		// commit() writes at once, so the SDK reads the reply when initialization starts right
		// after.
		context.getSharedPreferences(AuthConstants.PREF_FILE, Context.MODE_PRIVATE).edit()
				.putString(AuthConstants.COMMON_SETTINGS, reply)
				.putString(AuthConstants.LAST_UPDATE, String.valueOf(System.currentTimeMillis()))
				.commit();
	}

	/**
	 * Starts the stand-in server and begins behind the licence check with settings that point at
	 * it; returns the server.
	 */
	public static StandInServer beginWithStandIn() throws Exception {
		// Port 0 lets the system pick a free port; baseUrl() carries it.
		StandInServer server = new StandInServer(0);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the device's id, which the SDK sends with each tile request
		Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		storeSettings(activity, server.baseUrl());
		Object[] result = initialize(activity);
		// result[0] holds a boxed status, so the check compares it as an Integer.
		if (!Integer.valueOf(InitializationStatusListener.INITIALIZATION_SUCCESS).equals(result[0])) {
			throw new AssertionError("initialization failed: " + result[1]);
		}
		return server;
	}

	/** Draws the view as it stands into a bitmap. */
	public static Bitmap draw(View view) {
		// The view must already be laid out; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/** The texts of the TextViews under a view. */
	public static String texts(View view) {
		// TextViews are checked before ViewGroups. Each text ends in "\n", in depth-first order,
		// so a test can match neighbouring views such as "TRAFFIC \nON\n".
		if (view instanceof android.widget.TextView) {
			return ((android.widget.TextView) view).getText() + "\n";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(texts(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** How many of the bitmap's pixels have the colour. */
	public static int count(Bitmap bitmap, int color) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				// Only exact ARGB matches count; blended edge pixels do not.
				if (bitmap.getPixel(x, y) == color) {
					n++;
				}
			}
		}
		return n;
	}

	/** Waits until the stand-in has had a request that contains the text. */
	public static void awaitRequest(final StandInServer server, final String text) throws Exception {
		try {
			await(new Callable<Boolean>() {
				public Boolean call() {
					// Matches the text anywhere in the whole request log.
					return server.requests().toString().contains(text);
				}
			});
		} catch (AssertionError e) {
			// The request log goes into the failure so a miss shows what did arrive.
			throw new AssertionError("no request " + text + " in " + server.requests());
		}
	}

	/** Runs the SDK's own initialization and returns {status, message} once it reports. */
	public static Object[] initialize(Activity activity) throws Exception {
		return initialize(activity, "name", "key", "code");
	}

	/** Runs the SDK's own initialization with the given keys. */
	public static Object[] initialize(Activity activity, String name, String key, String code) throws Exception {
		final Object[] result = new Object[2];
		AGAuthManager.getInstance().initialization(activity, new InitializationStatusListener() {
			public void initalizationStatus(int status, String message) {
				result[0] = status;
				result[1] = message;
			}
		}, name, key, code);
		await(result);
		return result;
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until a listener has put its answer in result[0]. */
	public static void await(final Object[] result) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before each idle, so one that already holds returns at once.
		// The 10 ms sleep lets the SDK's background threads run between idles.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			idle();
			Thread.sleep(10);
		}
	}
}
