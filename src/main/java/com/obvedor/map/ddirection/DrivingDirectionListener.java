package com.obvedor.map.ddirection;

import java.util.ArrayList;

/**  
 * This interface is used for getting the response from the driving direction API request. 
 */
public interface DrivingDirectionListener
{	 
	/**
	 * Abstract method for getting the response from the driving direction request.
	 * @param directionDtl list of DrivingDirectionNode objects.
	 * @param isSQLsuccess success status for the request.
	 * @param errorMessage error message (invalid directions or internet is not working).
	 */
	public void receiveDrivingDirectionInfo(ArrayList<DrivingDirectionNode> directionDtl, boolean isSQLsuccess, String errorMessage);
}
