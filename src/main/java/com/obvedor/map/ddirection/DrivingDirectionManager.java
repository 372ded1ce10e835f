package com.obvedor.map.ddirection;

import android.content.Context;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.response.ShowDirection2;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Logger;

import java.util.ArrayList;

/**
 * This class is used to get the driving direction information. 
 */
public class DrivingDirectionManager implements CommonResponseListener
{
	private Context context = null;
	private ArrayList<DrivingDirectionNode> drivingDirections = new ArrayList<DrivingDirectionNode>(1);
	private DrivingDirectionListener drivingDirectionListener;
	private GeoLocation startPoint;
	private GeoLocation endPoint;
	private int requestNumber = 100024;

	/**
	 * Constructor.
	 * @param context context of the calling activity.
	 * @param ddListener DrivingDirectionListener implemented class.
	 */
	public DrivingDirectionManager(Context context, DrivingDirectionListener ddListener){
		this.context = context;
		this.drivingDirectionListener = ddListener;
	}
	
	/**
	 * Method for get the driving direction information.
	 * @param startPoint starting location.
	 * @param endPoint destination location.
	 */
	public void requestForDrivingDirection(GeoLocation startPoint, GeoLocation endPoint){
		
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		
		ArrayList<GeoLocation> points = new ArrayList<GeoLocation>();
		points.add(this.startPoint);
		points.add(this.endPoint);
		
		Logger.consolePrint("504: calling show direction");
		new ShowDirection2(this, points, requestNumber, this.context);
	}
	
	/**
	 * call-back method - response from request.
	 * @param obj Object object.
	 * @param requestType request type.
	 * @param isSQLsuccess request success status.
	 * @param errorMessage error message (if any).
	 */
	@Override
	public void serverResponse(Object obj, int requestType, boolean isSQLsuccess, String errorMessage) 
	{
		// On failure the listener always gets a null list and false, whatever the request type, so
		// a listener must check the flag before reading the list.
		if(!isSQLsuccess){
			this.drivingDirectionListener.receiveDrivingDirectionInfo(null, false, errorMessage);
			return;
		}
		
		// Only a response tagged with this manager's own request number is handled; a successful
		// response with any other type is dropped and the listener is not called.
		if(requestType == requestNumber){
			Object[] currentResponse = (Object[]) obj;
			// The node list is taken from slot 2 of the response array; the cast is unchecked, so
			// a different element type there fails only later, when the listener reads an element.
			this.drivingDirections = (ArrayList<DrivingDirectionNode>)currentResponse[2];
			this.drivingDirectionListener.receiveDrivingDirectionInfo(this.drivingDirections, true, "");
		}
	}

}
