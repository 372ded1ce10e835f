package com.obvedor.map;

/**
 * This is an interface used trigger the map update whenever there is bounding box update.
 * 
 */
public interface BoundingBoxListener
{
	/**
	 * This method is used to update the current bounding box value to any class. This class can 
	 * take the decision to do map refresh.
	 * 
	 * @param bbox
	 * @param zoomLevel
	 */
	public void updateBoungingBox(BoundingBox bbox, int zoomLevel);
}
