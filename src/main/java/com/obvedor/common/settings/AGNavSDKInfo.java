package com.obvedor.common.settings;

public class AGNavSDKInfo {
	
	private static final String NAVIGATION_SDK_VERSION="1.2.5";
	/** 
	 * Get MAP SDK Version 
	 * 
	 * @return MAPSDK version
	 */
	public static String getMapSDKVersion(){
		return NAVIGATION_SDK_VERSION;
	}
	
	/** 
	 * Get Change Log 
	 * 
	 * @return Build Change log
	 */
	public static String getChangeLog(){
		String changeLogText="";
		
		// Fixed text; every entry ends with a newline, so further entries can be appended without
		// a separator.
		changeLogText = "1. ClusterOverlayItem item added as OverlayItem with enable disable feature.\n"+
				"2. Bounding Box Listener CallBack Added.\n"+
				"3. New Images Added. \n";
		return changeLogText;

	}
}
