package com.obvedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.auth.AuthConstants;
import com.obvedor.map.auth.InitializationStatusListener;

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
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next().replace("BASE_URL", baseUrl);
		context.getSharedPreferences(AuthConstants.PREF_FILE, Context.MODE_PRIVATE).edit()
				.putString(AuthConstants.COMMON_SETTINGS, reply)
				.putString(AuthConstants.LAST_UPDATE, String.valueOf(System.currentTimeMillis()))
				.commit();
	}

	/** Runs the SDK's own initialization and returns {status, message} once it reports. */
	public static Object[] initialize(Activity activity) throws Exception {
		final Object[] result = new Object[2];
		AGAuthManager.getInstance().initialization(activity, new InitializationStatusListener() {
			public void initalizationStatus(int status, String message) {
				result[0] = status;
				result[1] = message;
			}
		}, "name", "key", "code");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return result[0] != null;
			}
		});
		return result;
	}

	/** Idles the main looper until the condition holds, for at most 20 seconds. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
