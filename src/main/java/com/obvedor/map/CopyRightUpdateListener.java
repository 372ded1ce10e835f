package com.obvedor.map;

/**
 * Listener interface used to get the copyright message.
 * 
 */
public interface CopyRightUpdateListener
{

	/**
	 * Update the copyright message to the interested classes.
	 * 
	 * @param copyRightText
	 * @param color
	 */
	public void updateCopyRight(String copyRightText, int color);
}
