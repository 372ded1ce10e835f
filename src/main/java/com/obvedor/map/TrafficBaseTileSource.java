/*
 * Builds the traffic tile request URL from the server URL in CommonSettings. It picks the
 * 128-pixel dataset when the tile size is 128 and the default dataset otherwise, then appends the
 * level and tile position.
 */
package com.obvedor.map;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.overlayitem.MapItem;

public class TrafficBaseTileSource implements AGTileSourceListerner {

	private String traficTileMapServerUrl = CommonSettings.getInstance().getTrafficTileServerUrl(); 
	private String dataSet = "";
	private String REQUEST="";
	
	
	
	@Override
	public String generateUrl(int level, int row, int column,
			MapItem.MAP_TYPE_ENUM mapType, int traficTileSize) {
		
		StringBuffer url = new StringBuffer(traficTileMapServerUrl);
		
		url.append("?");

		if(traficTileSize==128){
			dataSet = "dataset=AG_TRAFFIC_128";
		}else{
			dataSet = "dataset=AG_TRAFFIC";
		}
	    REQUEST = 	"REQUEST=GetTileAG";	
	    
		url.append(REQUEST + "&"+ dataSet);

		url.append(generateId(level, row, column));
		
		return url.toString();
	}

	/**
	 * Example: level 5, row 3, column 7 yields "&level=5&x=7&y=3"; x comes from the column
	 * parameter and y from the row parameter.
	 */
	private String generateId(int level, int row, int column) {
		StringBuffer key = new StringBuffer();
		key.append("&level=");
		key.append(level);
		key.append("&x=");
		key.append(column);
		key.append("&y=");
		key.append(row);

		return key.toString();
		
		
	}
}
