/*
 * Callback interface reporting whether a recalculation succeeded.
 */
package com.obvedor.navigator.navigation;

public interface RecalculationListener {

	public void recalculationOccurred(boolean successful);
}
