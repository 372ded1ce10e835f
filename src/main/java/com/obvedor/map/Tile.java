/*
 * Represents one map image at a column, row and zoom level of a tiled layer, and fetches its
 * bitmap. load() serves the bitmap from the static cache shared by all tiles when it is there, and
 * otherwise starts a TileDownloader whose answer arrives through serverResponse(). A failed or
 * unreadable response goes to failed(), which retries once with a new downloader and then falls
 * back to the layer's failed-tile image if that option is on. Each outcome that yields an image is
 * reported through the layer's tileLoaded().
 */
package com.obvedor.map;

import android.graphics.Bitmap;

import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.response.TileDownloader;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;

public class Tile implements ServerResponseListener {
	
	
	private boolean isTileFromServer = false;
	private Bitmap image = null;
	private int column;
	private int row;
	private int zoomLevel;
	private int requestNo;
	/**
	 * Retry limit compared with requestNo: a download is retried only while requestNo is at most
	 * this value.
	 */
	private int NUMBER_OF_TRY=1;
	private boolean stopped;
	private MapItem.MAP_TYPE_ENUM mapType;
	private String cacheId;
	private TileDownloader tileDownloader;
	private MapImageListener mil;
	private TiledManager tileMap;
	
	public static final int TILE_FACTOR=2;
	private static int TILE_REQUEST=100;
	
	public static int MAP_THREAD_TYPE=100;
	
	/**
	 * Shared by every Tile and holds at most 100 bitmaps in all, keyed by tile URL and layer item
	 * id.
	 */
	public static TileCacheManager cache=new TileCacheManager(100);

	/**
	 * Each layer's tile jobs have their own type, so that a layer's load drops only its own
	 * queued jobs.
	 */
	public static int threadType(TiledManager tileMap){
		return MAP_THREAD_TYPE + tileMap.getTiledMapProperties().getItemId().hashCode();
	}
	
	
	public Tile (TiledManager mil,int column, int row, int zoomLevel,MapItem.MAP_TYPE_ENUM mapType){
		this.tileMap=mil;
		this.mil=mil;
		this.column=column;
		this.row=row;
		this.zoomLevel=zoomLevel;
		this.mapType=mapType;
		requestNo=0;
		// The cache key is the URL the layer's tile source builds for this tile, so equal tiles in
		// the same layer share one cache entry.
		cacheId=tileMap.getTileSourceListener().generateUrl(zoomLevel, column, row,mapType,tileMap.getTileSize());
		
		tileDownloader=new TileDownloader(this,TILE_REQUEST, threadType(tileMap),tileMap,this);
		
	}
	
	
	
	public void load(){
		
		// A hidden layer makes no request and only receives the failed-tile image when that option
		// is on.
		if(!tileMap.isVisible()){
			if(tileMap.getTiledMapProperties().isFailedTile()==true ){
				image=tileMap.getTileFailedImage();
				mil.tileLoaded(this);
			}else{
				Logger.consolePrint("Tile failed. Failed image is *NOT* being provided");
			}
				
			return;
		}
		
		try{
			if(cache.containsKey(cacheId,tileMap.getTiledMapProperties().getItemId())){
				image=cache.get(cacheId,tileMap.getTiledMapProperties().getItemId());
				isTileFromServer=false;
				mil.tileLoaded(this);
			}else{
				stopped=false;
				// requestNo is not reset here, so it counts attempts across every load() of this
				// tile.
				requestNo++;
				isTileFromServer=true;
				tileDownloader.start();	
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}
	
	public boolean getTileStatus(){
		return isTileFromServer;
	}
	
	public Bitmap getImage(){
		return image;
	}
	
	public int getColumn(){
		return column;
	}
	
	public int getRow(){
		return row;
	}
	
	public int getZoomLevel(){
		return zoomLevel;
	}
	
	public void setMapType(MapItem.MAP_TYPE_ENUM mapType){
		this.mapType=mapType;
	}
	
	public MapItem.MAP_TYPE_ENUM getMapType(){
		return mapType;
	}
	
	private void failed(){
		if(stopped||image!=null){
			mil.tileLoaded(this);
			return;
		}
		// Example: the first attempt sets requestNo to 1, and on failure 1 > 1 is false, so one
		// retry runs with requestNo 2; a second failure gives 2 > 1 and stops retrying.
		if(requestNo>NUMBER_OF_TRY){
			if(tileMap.getTiledMapProperties().isFailedTile()==true ){
				image=tileMap.getTileFailedImage();
				Logger.consolePrint("Tile failed. Failed image is being provided");
				mil.tileLoaded(this);
			}else{
				Logger.consolePrint("Tile failed. Failed image is *NOT* being provided");
			}
		}else{
			tileDownloader=new TileDownloader(this,TILE_REQUEST, threadType(tileMap),tileMap,this);
			stopped=false;
			requestNo++;
			tileDownloader.start();
		}
	}
	
	public void clearTileCache(){
		cache.clearCache();
	}
	
	public void clearTileCache(String itemid){
		cache.clearCache(itemid);
	}
	
	public int getCacheLength(){
		return cache.cacheLength();
	}
	public String getId(){
		return cacheId;
	}
	
	@Override
	public void serverResponse(Response response) {
		// Responses of any other request type are ignored.
		if(response.getRequestType()==TILE_REQUEST){
			if(response.getStatus()){
				try{
				
			
					if(!stopped){
						image=(Bitmap)response.getData();
						if(tileMap.isCacheEnabled()==true ){
							cache.put(cacheId,image,tileMap.getTiledMapProperties().getItemId());
						}
						mil.tileLoaded(this);
					}
				}catch(Exception ee){
					failed();
				}
			}else{
				failed();
			}
		}
	}
}
