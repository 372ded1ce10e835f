/*
 * Checks DefaultSettings' parse against the CommonSettings singleton. A built reply gives every
 * integer setting a distinct value, so a setting read under another's name fails its assertion. A
 * second parse with zoom level -99999 must leave the zoom from the first parse in place.
 */
package com.obvedor.common.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings parse: each setting from its own name, the "not set" value, the command distance table. */
@RunWith(RobolectricTestRunner.class)
public class DefaultSettingsTest {

	private static String reply(String zoomLevel, String commandDistance) {
		// Each name gets its position plus one: RECALCULATE_INTERVAL_10KM_TO_30KM is 4,
		// TrafficUpdateInterval 9, RECALCULATE_INTERVAL_GREATER_30KM 11 and MarbilTimeout 12.
		String[] ints = {"OUT_DEST_BUFFER", "Recalculating", "NETWORK_DATA_UPLOAD_INTERVAL", "RECALCULATE_INTERVAL_10KM_TO_30KM",
				"DESTINATION_REACHED_BUFFER", "GPSLogFrequency", "RECALCULATE_INTERVAL_BELOW_10KM", "IN_DEST_BUFFER",
				"TrafficUpdateInterval", "CommandMerge", "RECALCULATE_INTERVAL_GREATER_30KM", "MarbilTimeout"};
		StringBuilder sb = new StringBuilder("{\"body\":{\"data\":[{\"name\":\"ZoomLevel\",\"value\":\"" + zoomLevel + "\"},"
				+ "{\"name\":\"CommandDistance\",\"value\":\"" + commandDistance + "\"}");
		for (int i = 0; i < ints.length; i++) {
			sb.append(",{\"name\":\"").append(ints[i]).append("\",\"value\":\"").append(i + 1).append("\"}");
		}
		return sb.append("]}}").toString();
	}

	@Test
	public void notSetValueKeepsTheSettingAndCommandDistancesAreParsed() throws Exception {
		CommonSettings cs = CommonSettings.getInstance();
		// The command distances split into rows at the bar and into values at commas, giving two
		// rows with a second row of 1000, 400, 100.
		DefaultSettings.getInstance().parseDefaultSettings(reply("14", "500,200|1000,400,100"));
		assertEquals(14, cs.getDefaultZoomLevel());
		assertEquals(9, cs.getTrafficUpdateInterval());
		// each setting comes from its own name
		assertEquals(4, cs.getRecalculateInt_10KM_TO_30KM());
		assertEquals(11, cs.getRecalculateIntGreater_30KM());
		assertEquals(12, cs.getMarbilTimeout());
		assertEquals(2, cs.getCommandDistance().size());
		assertEquals(Integer.valueOf(400), cs.getCommandDistance().get(1).get(1));
		assertEquals(3, cs.getCommandDistance().get(1).size());

		// Nothing resets the singleton between the two parses, so a zoom still at 14 shows that
		// the -99999 value was passed over.
		DefaultSettings.getInstance().parseDefaultSettings(reply("-99999", "500"));
		assertEquals(14, cs.getDefaultZoomLevel());
	}
}
