package com.obvedor.map.auth;

/**
 * This interface will send the initialization status to developer.
 * If the initialization is success or failed. 
 * If it is failed then what is the error message.
 *  
 *
 */
public interface InitializationStatusListener {
	/**
	 * Constant to use on initalizationStatus(int status, String message) method
	 */
	public static int INITIALIZATION_SUCCESS = 100;
	
	/**
	 * Constant to use on initalizationStatus(int status, String message) method
	 */
	public static int INITIALIZATION_FAILED = 200;
	
	/**
	 * Method to send the initialization status
	 * @param status, can be INITIALIZATION_SUCCESS or INITIALIZATION_FAILED
	 * @param message, a message/string.
	 */
	public void initalizationStatus(int status, String message);
}
