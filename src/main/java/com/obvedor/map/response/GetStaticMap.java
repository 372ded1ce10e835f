/*
 * Requests a static map image as soon as it is constructed: size, centre coordinates and scale go
 * out as string parameters to the static map server URL, tagged with the caller's request type.
 * Successful responses are relayed unchanged to the caller's listener; failed ones are replaced by
 * a new failed Response with no data and the same request type.
 */
package com.obvedor.map.response;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.Hashtable;

/**
 * This class requests a static map image for the given location, size and scale.
 */
public class GetStaticMap implements ServerResponseListener {
	private ServerResponseListener srl;
	private final int requestType;
	
	public GetStaticMap(ServerResponseListener srl,double longitude, double latitude,int width, int height,int zoomScale,int reqType) {
		this.srl = srl;
		this.requestType = reqType;
		Hashtable<String,String> paramList = new Hashtable<String,String>();
		paramList.put("width", ""+width);
		paramList.put("height", ""+height);
		paramList.put("longitude", ""+longitude);
		paramList.put("latitude", ""+latitude);
		paramList.put("scale", ""+zoomScale);
		Serverconnector sc = new Serverconnector(this,null, CommonSettings.getInstance().getStaticMapServerUrl(), paramList,this.requestType,1);
		sc.start();
	}

	@Override
	public void serverResponse(Response response) {
		if (response.getStatus()) {
			try {
				if (srl != null) {
					srl.serverResponse(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Reached only when the caller's listener throws while handling a success; that
				// same listener then gets a failed Response carrying the exception.
				srl.serverResponse(new Response(null, this.requestType, 1, false, e, e.getMessage()));
			}
		} else if (srl != null) {
			srl.serverResponse(new Response(null, this.requestType, 1, false));
		}
	}
}
