package com.obvedor.map;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.Config;
import com.obvedor.map.overlayitem.MapItem;

/**
 * In Mobile maps, we might need diff tiles url for diff tiles sets.
 * Each time we will get the tiles url using
 * these functions. 
 * This class provide a simplest implementation of the tile url.
 */
public class BaseTileSource implements AGTileSourceListerner{
	
	//these are the current name space used in the current system
	private String normalMapDataSet="ag.vbase"; 
	private String hybridMapDataSet="ag.ivbase";
	private String satelliteMapDataSet="ag.ibase";
	
	//this is the url used to get from the tiles from the system
	private String tileMapServerUrl=CommonSettings.getInstance().getTileMapServerUrl();
	
	/**
	 * The server URL comes from CommonSettings when the field initialiser runs, so it is read once
	 * per instance, not per tile.
	 */
	public BaseTileSource(){
		
	}
	
	public BaseTileSource(String normalMapDataSet,String satelliteMapDataSet,String hybridMapDataSet){
		this.normalMapDataSet=normalMapDataSet;
		this.satelliteMapDataSet=satelliteMapDataSet;
		this.hybridMapDataSet=hybridMapDataSet;
	}
	
	/**
	 * The delegated constructor runs first, then the server URL given here replaces the one from
	 * CommonSettings.
	 */
	public BaseTileSource(String tileMapserverUrl,String normalMapDataSet,String satelliteMapDataSet,String hybridMapDataSet){
		this(normalMapDataSet,satelliteMapDataSet,hybridMapDataSet);
		this.tileMapServerUrl=tileMapserverUrl;
	}
	
	@Override
	public String generateUrl(int zoomLevel,int row,int column,MapItem.MAP_TYPE_ENUM mapType,int tileSize){
		// Nothing is inserted between the server URL and the data set name, so the URL must
		// already end with its separator. With the default data sets, zoom 5, row 7, column 10, a
		// normal map and tile size 256 give "<server>ag.vbase.256/l5x10y7".
		StringBuffer url=new StringBuffer(tileMapServerUrl);
		// Any map type other than hybrid or satellite falls back to the normal data set.
		if(mapType==MapItem.MAP_TYPE_ENUM.HYBRID_VIEW){
			url.append(this.hybridMapDataSet);
		}else{
			url.append(mapType==MapItem.MAP_TYPE_ENUM.SATELLITE_VIEW?this.satelliteMapDataSet:this.normalMapDataSet);
		}
		url.append(".");
		url.append(tileSize);
		url.append("/");
		url.append(generateId(zoomLevel,row,column));
		return url.toString();
	}
	
	/**
	 * This function provide the BD tiles url.
	 * @param column
	 * @param row
	 * @param zoomLevel
	 * @return
	 */
	private String getBDMapUrl(int column,int row,int zoomLevel) {
		StringBuffer url=new StringBuffer(Config.BD_MAP_URL);
		url.append("x="+column);
		url.append("&y="+row);
		url.append("&level="+zoomLevel);
		return url.toString();
	}
	
	/**
	 * Column is written before row, "l<zoom>x<column>y<row>", although the parameters take row
	 * first.
	 */
	private String generateId(int zoom, int row, int column) {
		StringBuffer key = new StringBuffer();
		key.append('l');
		key.append(zoom);
		key.append('x');
		key.append(column);
		key.append('y');
		key.append(row);
		return key.toString();
	}

}
