/*
 * Callback that receives a battery charge status as an int code.
 */
package com.obvedor.map.utils;

public interface BatteryChargeStatusListener{
	
	public void batteryCragreStatus(int status);
	
}
