/*
 * Names the preference file and the keys AGAuthManager caches settings under, plus the maximum
 * cache age in milliseconds (three days).
 */
package com.obvedor.map.auth;

public class AuthConstants {
	public final static String PREF_FILE = "NAVIGATOR_SDK_PREF";
	public final static String COMMON_SETTINGS = "COMMON_SETTINGS";
	public final static String LAST_UPDATE = "LAST_UPDATE";
	
	public final static long MAX_ALLOWED_PREVIOUS_UPDATE_TIME_FOR_COMMON_SETTINGS = 259200000;
}
