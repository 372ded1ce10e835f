/*
 * Callback interface reporting navigation data loading success and an error message.
 */
package com.obvedor.navigator.navigation;

public interface NavigationListener {
	
	public void receiveNavigationDataLoadingStatus(boolean successful, String errorMessage);

}
