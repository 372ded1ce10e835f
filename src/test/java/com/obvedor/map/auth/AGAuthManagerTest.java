/*
 * Runs SDK initialization in a Robolectric activity while the licence server is unreachable. It
 * checks how settings stored in shared preferences decide the outcome. SdkTestSupport.initialize
 * returns the status in slot 0 and the message in slot 1, and storeSettings writes settings based
 * on an address on port 1 of the local host. Fresh, readable stored settings let the start
 * succeed; stale or unreadable ones make it fail with the connection or settings error.
 * AGAuthManager is read through getInstance, so isAuthenticationSuccess reflects the last
 * initialization.
 */
package com.obvedor.map.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvedor.SdkTestSupport;
import com.obvedor.common.settings.CommonSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M0: initialization against the unreachable licence server, with and without stored settings. */
@RunWith(RobolectricTestRunner.class)
public class AGAuthManagerTest {

	@Test
	public void refusedWhenNothingStoredAndServerUnreachable() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Object[] result = SdkTestSupport.initialize(activity);
		// With nothing stored and no server, initialization fails with a message that it could not
		// connect.
		assertEquals(InitializationStatusListener.INITIALIZATION_FAILED, result[0]);
		assertTrue(((String) result[1]).contains("could not connect"));
		assertFalse(AGAuthManager.getInstance().isAuthenticationSuccess());
	}

	@Test
	public void storedSettingsLoadBehindTheCheck() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Stored settings are written before initialize, so the start can rely on them without the
		// server.
		SdkTestSupport.storeSettings(activity, "http://127.0.0.1:1");
		Object[] result = SdkTestSupport.initialize(activity);
		assertEquals(InitializationStatusListener.INITIALIZATION_SUCCESS, result[0]);
		assertTrue(AGAuthManager.getInstance().isAuthenticationSuccess());
		CommonSettings cs = CommonSettings.getInstance();
		// Both server addresses are built from the stored base address with their own path
		// appended.
		assertEquals("http://127.0.0.1:1/mobilemaps/ashx/", cs.getMobileMapsServerUrl());
		assertEquals("http://127.0.0.1:1/mapserver/im.aspx?", cs.getMapServerURL());
		// The stored settings carry three command distances, and the navigator plus flag is on.
		assertEquals(3, cs.getCommandDistance().size());
		assertTrue(cs.isPlusNavigator());
	}

	@Test
	public void storedSettingsOlderThanThreeDaysAreRefused() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkTestSupport.storeSettings(activity, "http://127.0.0.1:1");
		// LAST_UPDATE holds a millisecond timestamp as a string. Setting it 1000 ms past the
		// maximum allowed age makes the stored settings too old, so the start needs the
		// unreachable server and fails. commit writes synchronously, so the change is visible to
		// initialize.
		activity.getSharedPreferences(AuthConstants.PREF_FILE, 0).edit().putString(AuthConstants.LAST_UPDATE,
				String.valueOf(System.currentTimeMillis() - AuthConstants.MAX_ALLOWED_PREVIOUS_UPDATE_TIME_FOR_COMMON_SETTINGS - 1000)).commit();
		Object[] result = SdkTestSupport.initialize(activity);
		assertEquals(InitializationStatusListener.INITIALIZATION_FAILED, result[0]);
		assertTrue(((String) result[1]).contains("could not connect"));
	}

	@Test
	public void brokenStoredSettingsFailTheStart() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkTestSupport.storeSettings(activity, "http://127.0.0.1:1");
		// Settings that do not parse as JSON fail the start with a message beginning "Common
		// Settings Error" and leave authentication off.
		activity.getSharedPreferences(AuthConstants.PREF_FILE, 0).edit().putString(AuthConstants.COMMON_SETTINGS, "not json").commit();
		Object[] result = SdkTestSupport.initialize(activity);
		assertEquals(InitializationStatusListener.INITIALIZATION_FAILED, result[0]);
		assertTrue(((String) result[1]).startsWith("Common Settings Error"));
		assertFalse(AGAuthManager.getInstance().isAuthenticationSuccess());
	}
}
