/*
 * Callback interface reporting simulation data loading success and an error message.
 */
package com.obvedor.navigator.navigation;

public interface NavigationSimulationListener {

	public void receiveDataLoadingStatus(boolean successful, String errorMessage);
}
