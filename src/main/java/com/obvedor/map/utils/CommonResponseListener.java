/*
 * Callback that receives a server response, status code, success flag and error message.
 */
package com.obvedor.map.utils;

public interface CommonResponseListener{
	
	public void serverResponse(Object response, int responseCode, boolean success, String errorMessage);
	
}
