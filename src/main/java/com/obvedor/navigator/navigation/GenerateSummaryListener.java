/*
 * Callback interface that receives a generated navigation summary.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.navigator.navigation.data.NavigationSummary;

public interface GenerateSummaryListener {
	
	public void receiveNavigationSummary(NavigationSummary summary);

}
