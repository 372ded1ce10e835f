/*
 * Callbacks that report changes to the traffic and summary checkbox states.
 */
package com.obvedor.navigator.navigation;

public interface TrafficEnabledListener {
	
	public void trafficCheckboxStatusChanged(boolean traffic);
	public void summaryCheckboxStatusChanged(boolean summary);
	
}
