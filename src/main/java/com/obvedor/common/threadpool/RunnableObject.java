/*
 * Pairs a Runnable with an integer request type, both fixed at construction and only read back
 * through the getters.
 */
package com.obvedor.common.threadpool;

public class RunnableObject {

	private Runnable r;
	private int RequestType;
	
	public RunnableObject(final Runnable r, int RequestType){
		this.r = r;
		this.RequestType = RequestType;
	}
	
	/**
	 * @return the request type
	 */
	public int getRequestType() {
		return RequestType;
	}
	
	/**
	 * @return the r
	 */
	public Runnable getRunnable() {
		return r;
	}
	
	
}
