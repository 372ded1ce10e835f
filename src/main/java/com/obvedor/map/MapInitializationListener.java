package com.obvedor.map;

/**
 * This is an interface used for the intialization of any map components.
 * 
 */
public interface MapInitializationListener
{
	/**
	 * This is a call back which will be called when all the registered
	 * components are initialized.
	 */
	public void mapInitialized();
}
