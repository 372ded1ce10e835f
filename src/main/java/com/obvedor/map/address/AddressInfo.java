/*
 * Serializable page of address search results, fixed at construction: the addresses, whether more
 * results exist, the start and end indexes of this page, and the total record count.
 */
package com.obvedor.map.address;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo implements Serializable{
	private static final long serialVersionUID = 56783728283473311L;

	/**
	 * This initial list is replaced by whatever the constructor receives, including null.
	 */
	private ArrayList<Address> addressList=new ArrayList<Address>(1);
	private boolean moreResults;
	private int startIndex ,endIndex,totalRecord;
	
	public AddressInfo(ArrayList<Address> addresses,boolean haveMore ,int sIndex,int eIndex,int totalRecord){
		addressList=addresses;
		moreResults=haveMore;
		startIndex = sIndex;
		endIndex = eIndex;
		this.totalRecord = totalRecord;
	}
	/**returns a list of {@link Address}*/
	public ArrayList<Address> getAddressList(){
		return addressList;
	}
	
	/**Returns true, if there exists more results else false.*/
	public boolean hasMoreResults(){
		return moreResults;
	}
	
	public int getStartIndex(){
		return startIndex;
	}
	
	public int getEndIndex(){
		return endIndex;
	}
	
	public int getTotalRecord(){
		return totalRecord;
	}

}
