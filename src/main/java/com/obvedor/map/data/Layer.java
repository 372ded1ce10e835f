/*
 * A named map layer: one icon with pixel offsets for the icon and its info box, a zoom range, and
 * two ordered lists, one of LayerItem entries and one of PopupItem entries. The add methods keep
 * each list free of equal entries by moving a re-added item to the end.
 */
package com.obvedor.map.data;

import android.graphics.Bitmap;

import java.util.Vector;

public class Layer {
	private String key;
	private Bitmap layerIcon = null;
	/**
	 * The zoom range defaults to 0 through 20 until the setters change it.
	 */
	private int minZoomLevel = 0; // default
	private int maxZoomLevel = 20; // default
	
	private int offsetX = 0;
	private int offsetY = 0;
	
	private int infoboxOffsetX = 0;
	private int infoboxOffsetY = 0;

	private Vector<LayerItem> layerItems = new Vector<LayerItem>(1);
	private Vector<PopupItem> popupItems = new Vector<PopupItem>(1);
	
	/**
	 * Leaves the info box offsets at 0.
	 */
	public Layer(String key, Bitmap icon, int offX, int offY){
		this.key = key;
		layerIcon = icon;
		offsetX = offX;
		offsetY = offY;
	}
	
	public Layer(String key, Bitmap icon, int offX, int offY, int iboxOffX, int iboxOffY){
		this.key = key;
		layerIcon = icon;
		offsetX = offX;
		offsetY = offY;
		
		infoboxOffsetX = iboxOffX;
		infoboxOffsetY = iboxOffY;
	}
	
	public String getKey() {
		return key;
	}

	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Returns the live Vector, so changes the caller makes affect this layer directly.
	 */
	public Vector<LayerItem> getLayerItems() {
		return layerItems;
	}
	
	public Vector<PopupItem> getPopupItems() {
		return popupItems;
	}

	/**
	 * Replaces the list outright, so the add and remove methods then act on the caller's Vector.
	 */
	public void setLayerItems(Vector<LayerItem> layerItems) {
		this.layerItems = layerItems;
	}
	
	/**
	 * Matches through equals() via contains(). An item equal to one already present is removed and
	 * appended again, so it moves to the end rather than appearing twice.
	 */
	public void addLayerItem(LayerItem item){
		if (!layerItems.isEmpty() && layerItems.contains(item))
		{
			layerItems.removeElement(item);
		}
		
		layerItems.addElement(item);
	}
	
	/**
	 * Despite the shared name, this overload stores into popupItems, with the same move-to-end
	 * rule.
	 */
	public void addLayerItem(PopupItem item){
		if (!popupItems.isEmpty() && popupItems.contains(item))
		{
			popupItems.removeElement(item);
		}
		
		popupItems.addElement(item);
	}
	
	/**
	 * Does nothing when the item is absent.
	 */
	public void removeLayerItem(LayerItem item){
		
		if (!layerItems.isEmpty() && layerItems.contains(item))
		{
			layerItems.removeElement(item);
		}		
	}
	
	/**
	 * Clears only layerItems; popupItems are kept.
	 */
	public void removeAllLayerItem(){		
		
		layerItems.removeAllElements();		
	}
	
	public Bitmap getLayerIcon() {
		return layerIcon;
	}

	public void setLayerIcon(Bitmap layerIcon) {
		this.layerIcon = layerIcon;
	}

	public int getInfoboxOffsetX() {
		return infoboxOffsetX;
	}

	public void setInfoboxOffsetX(int infoboxOffsetX) {
		this.infoboxOffsetX = infoboxOffsetX;
	}

	public int getInfoboxOffsetY() {
		return infoboxOffsetY;
	}

	public void setInfoboxOffsetY(int infoboxOffsetY) {
		this.infoboxOffsetY = infoboxOffsetY;
	}
}
