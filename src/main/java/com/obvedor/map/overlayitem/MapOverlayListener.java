package com.obvedor.map.overlayitem;

import com.obvedor.map.data.PopupItem;

/**
 * Interface definition to be called when an user touch event occurs on any of the {@link MapOverlayItem}s in an {@link IOverlayItem}. 
 */
public interface MapOverlayListener 
{
	/**
	 * Called when an user touch event occurs on a {@link MapOverlayItem}. 
	 *
	 * @param menuItem	The {@link PopupItem} of the selected item in the layer. 
	 * @param value		if true the info box was touched otherwise not.
	 * @param info		User-defined text associated with the touched item on the layer.
	 */
	void receivePopupMenuInfo(PopupItem menuItem, boolean value, String info);
}
