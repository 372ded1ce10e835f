/*
 * Callback that receives a server reply wrapped in a Response object.
 */
package com.obvedor.map.utils;

public interface ServerResponseListener{
	
	public void serverResponse(Response response);
	
}
