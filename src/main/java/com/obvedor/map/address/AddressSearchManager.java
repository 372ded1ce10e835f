package com.obvedor.map.address;

import android.content.Context;

import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.response.SearchAddress;
import com.obvedor.map.utils.CommonResponseListener;
import com.obvedor.map.utils.Logger;

import java.util.ArrayList;

/** Search for extract information from an address entered by the user. It searches for the address on the map.*/
public final class AddressSearchManager implements CommonResponseListener{

	/**
	 * Responses whose request number does not match this value are dropped when their status is
	 * true.
	 */
	private int requestNumber=100066;

	private ArrayList<Address> addressInfo;
	private Context context;
	private AddressSearchListener addressSearchListener;

	/**
	 * @param context activity context (Activity.this);
	 * @param asListener listener of the {@link AddressSearchListener}.
	 */
	public AddressSearchManager (Context context,AddressSearchListener asListener){
		this.context=context;
		this.addressSearchListener=asListener;
	}


	/**Search the address
	 */
	
	public void requestForAddress(String searchKey,int startIndex,int endIndex){
		// When not authenticated the listener is called at once, on the caller's thread, with a
		// null list.
		if(AGAuthManager.getInstance().isAuthenticationSuccess()){
			Logger.consolePrint("authentication success");
			new SearchAddress(this,searchKey,startIndex,endIndex,requestNumber);	
		} else {
			addressSearchListener.receiveAddressInfo(null, false, AGAuthManager.getInstance().getAuthenticatinFailedMsg());
		}
	}


	@Override
	public void serverResponse(Object data,int request_no, boolean status, String errorMsg) {
		

		// A failed status is passed on without checking the request number.
		if(!status){
			addressSearchListener.receiveAddressInfo(null, false,errorMsg);
			return;
		}

		if(request_no==requestNumber){
			// The data is cast without checks, so it must be an ArrayList of Address.
			addressInfo=(ArrayList)data;
			addressSearchListener.receiveAddressInfo(addressInfo, true,"");
		}
	}
}
