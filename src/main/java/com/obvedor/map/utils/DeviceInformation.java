/*
 * Lazily created singleton that reads the device's Android ID setting and the brand and model
 * strings from android.os.Build.
 */
package com.obvedor.map.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInformation {
	
	private static DeviceInformation instance = null;
	private DeviceInformation(){}
	public static DeviceInformation getInstance(){
		
		if(instance == null){
			instance = new DeviceInformation();
		}
		return instance;
	}
	
	public String getIMEINumber(Context context){
		// Reads the value stored under the ANDROID_ID key name through Settings.System, so the
		// result is that setting and not a hardware IMEI.
		String UDID = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return UDID;
	}
	
	public String getDeviceBrand(){
		String PhoneBrand = Build.BRAND;
		return PhoneBrand;
	}
	public String getDeviceModel(){
		String PhoneModel = Build.MODEL;
		return PhoneModel;
	}
	
}
