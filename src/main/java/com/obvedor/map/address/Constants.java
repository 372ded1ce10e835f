/*
 * Shared field names for address search and reverse geocode, such as paging keys (From, To,
 * MoreResult, TotalRecord) and record coordinates, plus an enum of routing modes.
 */
package com.obvedor.map.address;

/**Static variables which are used in addressSearch and ReverseGeocode*/
public final class Constants {

	public static final String ADDRSEARCH ="Address Search";
	public static final String Search="Search";
	public static final String MoreResult ="MoreResult";
	public static final String From="From";
	public static final String To ="To";
	public static final String TotalRecord="TotalRecord";
	
	public static final String Record ="Record";
	public static final String Address ="Address";
	public static final String Longitude="Longitude";
	public static final String Latitude ="Latitude";
	
	public static final String ReverseGeocode ="ReverseGeocode";
	/**
	 * The constant name differs from its value: AddressDescription holds "Description".
	 */
	public static final String AddressDescription="Description";
	public static enum routingParam{
		Shortest, Quickest,Fastest
	}

}
