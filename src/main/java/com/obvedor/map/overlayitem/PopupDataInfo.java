/*
 * Mutable holder pairing a text with float x and y positions.
 */
package com.obvedor.map.overlayitem;

public class PopupDataInfo {
	public String text;
	public float positionX;
	public float positionY;
}
