package com.obvedor.map;

import android.graphics.Color;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;
import com.obvedor.map.utils.Serverconnector;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Code to get the Copyright from the Copyright.ashx file for corresponding bounding box and zoom level.
 * 
 */
public class CopyRight implements ServerResponseListener
{

	BoundingBox bbox;
	int zoomLevel;
	boolean isImagery = false;
	private String requestName = "Copyright.ashx?";
	private String copyRightText = "";
	private String baseTextImagery = "\u00A9 - ";
	private String baseText = "Example Maps Company";
	private boolean isLoaded;
	private final int copyRightType = 104;
	private CopyRightUpdateListener copyRightListener;

	/**
	 * Constructor
	 * @param copyRightListener
	 */
	public CopyRight(CopyRightUpdateListener copyRightListener)
	{
		this.copyRightListener = copyRightListener;
	}

	/**
	 * Load the copyright using bounding box, zoom level, and enable status of imagery layer
	 * i.e Thumps layers is enabled or not.
	 * 
	 * @param bbox
	 * @param zoomLevel
	 * @param isImagery
	 */
	public void loadCopyRight(BoundingBox bbox, int zoomLevel, boolean isImagery)
	{
		this.bbox = bbox;
		this.zoomLevel = zoomLevel;
		this.isImagery = isImagery;
		// isLoaded stays true except on the server path, so the listener is called at once for
		// fixed texts and only from serverResponse otherwise.
		isLoaded = true;
		int color = Color.BLACK;
		if (isImagery)
		{
			color = Color.WHITE;
			// below zoom level 14 the imagery copyright is a fixed text, otherwise it is requested from the server
			if (zoomLevel < 14)
			{
				copyRightText = baseTextImagery + "NASA; " + baseText;
			}
			else
			{
				isLoaded = false;
				generateCopyRightUrl();
			}
		}
		else
		{
			copyRightText = baseTextImagery + baseText;
		}

		if (isLoaded)
		{
			copyRightListener.updateCopyRight(copyRightText, color);
		}

	}

	/**
	 * This the URL used to download the copyright text.
	 */
	private void generateCopyRightUrl()
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("BoundingBox", bbox.toString());
		params.put("Level", zoomLevel + "");
		params.put("ImageryVisible", isImagery + "");
		params.put("Rtype", "json");
		// The request runs on its own thread via start(); the result arrives in serverResponse
		// tagged with type 104.
		new Serverconnector(this, null, CommonSettings.getInstance().getMobileMapsServerUrl() + requestName, params, copyRightType, 0).start();
	}

	/**
	 * Copyright response listener
	 */
	@Override
	public void serverResponse(Response response)
	{
		// Responses with any other request type are ignored, so the listener is not called for
		// them.
		if (response.getRequestType() == copyRightType)
		{
			if (response.getStatus())
			{

				Logger.consolePrint("Response of copyRight :" + (String) response.getData());
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(response.getData().toString());
					copyRightText = jsonObj.getString("Copyright");
					isLoaded = true;
					// White is fixed here because the server is only asked when imagery is on,
					// which uses white text.
					copyRightListener.updateCopyRight(copyRightText, Color.WHITE);
				}
				catch (JSONException e)
				{

					e.printStackTrace();
				}
			}
		}
	}

}
