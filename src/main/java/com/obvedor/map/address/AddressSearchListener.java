package com.obvedor.map.address;

import java.util.ArrayList;

/**Returns the result of the forward geocode operation initiated by {@link AddressSearchManager} object. */
public interface AddressSearchListener {
	
	/**This method returns the result to the caller class. Need to implement in the caller class.
	 * @param addressInfo result of the address search initiated by {@link AddressSearchManager}. Returns a list of type {@link Address}
	 * @param requestStatus either true (if the request is being successfully processed by the server) or false (If something went wrong in the processing or at the server, it returns false).
	 * @param errorMsg if requestStatus is false, then an appropriate message returns.
	 */

	public void receiveAddressInfo(ArrayList<Address> addressInfo,boolean requestStatus,String errorMsg);

}
