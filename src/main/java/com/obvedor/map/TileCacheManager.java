package com.obvedor.map;

import android.graphics.Bitmap;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Logger;

import java.util.Vector;

/**
 * Map and traffic tiles are held in two pairs of parallel vectors; a key and its CachedTile must
 * always be added and removed at the same index.
 */
public class TileCacheManager {

	private int length;
	private Vector<String> keysMap=new Vector<String>(1,1);
	// This is the storage for the live( traffic )  tiles which is downloaded from server
	private Vector<String> keysTraffic=new Vector<String>(1,1);
	private Vector<CachedTile> imageStoreMap=new Vector<CachedTile>();
	private Vector<CachedTile> imageStoreTraffic=new Vector<CachedTile>();
	private int numberOfMaximumTrafficTile ;
	
	public TileCacheManager(int length){
		this.length=length;
		// if user is having a 100 map cache size, when the user is a plus user 30% of maximum size is asigned for 
		// traffic. When the user is not on plus no traffic caching is allowed
		if(CommonSettings.getInstance().isPlusNavigator()) numberOfMaximumTrafficTile = (int)(length*0.30);
		else numberOfMaximumTrafficTile = 0;
	}
	
	
	// This will decide whether the map key needs to be stored staticically or traffic key should be stored 
	public synchronized void put(String key,Bitmap image, String itemid){
		try{
			// A length of 0 turns caching off entirely.
			if(length==0){
				return;
			}
			// Entries are evicted until one slot is free, so after the add the total never exceeds
			// length.
			if(keysMap.size()+keysTraffic.size()>(length -1) ){
				while(keysMap.size()+keysTraffic.size() > (length-1)) {
					// For traffic tiles the ItemId will not be empty.
					// So in a case count of traffic tiles is greater than the traffic share of the length then, the LRI from the traffic image 
					// will be removed as that can be an older image , as it is when no map tile is left; Otherwise the map will be removed
					if((itemid.length()>0 && (keysTraffic.size()>numberOfMaximumTrafficTile)) || keysMap.isEmpty()) {
						long time=imageStoreTraffic.get(0).getCachedTime();
						int index=0;
						for(int i=0;i<keysTraffic.size();i++){
							if(time>imageStoreTraffic.get(i).getCachedTime()){
								index=i;
								time=imageStoreTraffic.get(i).getCachedTime();
							}
						}

						keysTraffic.removeElementAt(index);
						// The evicted bitmap is not recycled: a caller may still be drawing it.
						imageStoreTraffic.remove(index);
					}
					// If no traffic remove based on the LRI from maps
					else {
						long time=imageStoreMap.get(0).getCachedTime();
						int index=0;
						for(int i=0;i<keysMap.size();i++){
							if(time>imageStoreMap.get(i).getCachedTime()){
								index=i;
								time=imageStoreMap.get(i).getCachedTime();
							}
						}

						keysMap.removeElementAt(index);
						imageStoreMap.remove(index);
					}
			}
	}

			if(itemid.length()>0) {
				keysTraffic.add(key);
				imageStoreTraffic.add(new CachedTile(image, System.currentTimeMillis(), itemid));
			} else {
				keysMap.add(key);
				imageStoreMap.add(new CachedTile(image, System.currentTimeMillis(), itemid));
			}

		} catch (Exception e) {
			Logger.consolePrint("Exception in put method in cache");
			e.printStackTrace();
		}
		notify();
	}

	
	/**
	 * Lookup is exact here while get() ignores case, and only containsKey refreshes an entry's
	 * time, so eviction picks the least recently checked entry.
	 */
	public synchronized boolean containsKey(String key, String itemid){
		boolean haskey=false;
		if(itemid.length()==0) {
			for(int i=0;i<keysMap.size();i++){
				if(keysMap.get(i).equals(key)){
					haskey=true;
					CachedTile tile=imageStoreMap.get(i);
					tile.setCachedTime(System.currentTimeMillis());
					break;
				}
			}
		} else {

			for(int i=0;i<keysTraffic.size();i++) {
				if(keysTraffic.get(i).equals(key)) {
					haskey=true;
					CachedTile tile=imageStoreTraffic.get(i);
					tile.setCachedTime(System.currentTimeMillis());
					break;
				}
			}
		}
		notify();
		return haskey;
	}

	
	public synchronized Bitmap get(String key,String itemid){
		if(itemid.length()>0) {
			for(int i=0;i<keysTraffic.size();i++){
				if(keysTraffic.get(i).equalsIgnoreCase(key)){
					return imageStoreTraffic.get(i).getTileImage();
				}
			}
		} else {
			for(int i=0;i<keysMap.size();i++){
				if(keysMap.get(i).equalsIgnoreCase(key)){
					return imageStoreMap.get(i).getTileImage();
				}
			}
		}

		Logger.consolePrint("null null null");
		return null;
	}

	
	public int cacheLength(){
		return keysMap.size()+keysTraffic.size();
	}


	public synchronized void clearCache() {
		keysMap.clear();
		keysTraffic.clear();
		imageStoreMap.clear();
		imageStoreTraffic.clear();
	}


	public synchronized void clearCache(String itemid) {
		if(itemid.length()>0) {
			imageStoreTraffic.clear();
			keysTraffic.clear();
		} else {
			keysMap.clear();
			imageStoreMap.clear();
		}

	}
}
