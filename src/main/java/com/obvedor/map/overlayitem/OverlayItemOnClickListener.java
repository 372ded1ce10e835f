/*
 * Callbacks for overlay taps: a popup request at a location with an address, one touched layer
 * item, or a cluster of them.
 */
package com.obvedor.map.overlayitem;

import com.obvedor.map.GeoLocation;
import com.obvedor.map.data.LayerItem;

import java.util.ArrayList;

public interface OverlayItemOnClickListener {
	public void openPopupMenu(int gravity, int width, GeoLocation locationTarget ,String address);
    public void onItemClicked(LayerItem touchedItem);
    public void onClusteredItemClicked(ArrayList<LayerItem> touchedItems);
}
