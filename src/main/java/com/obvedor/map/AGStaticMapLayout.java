package com.obvedor.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.auth.AGAuthManager;
import com.obvedor.map.response.GetStaticMap;
import com.obvedor.map.utils.ImageUtil;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;

/**
 * In mobile maps there are provision to embed mobile maps to work with Layouts.
 * You can add the AGStaticMapLayout to the layout from the xml files.
 * you can call the load map function to load the map for given co-ordinates.
 * 
 */
public class AGStaticMapLayout extends LinearLayout implements ServerResponseListener
{
	private ImageView map;
	private double longitude;
	private double latitude;
	private int width;
	private int height;
	private int scale = 300000;

	private final int requestType = 507;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public AGStaticMapLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The child ImageView is built with this layout's own XML attributes, so attributes
		// declared on the layout also apply to the image.
		map = new ImageView(context, attrs);
		addView(map);
	}

	/**
	 * Call this method to load the maps. User can define the maps width and height.
	 * 
	 * @param longitude
	 * @param latitude
	 * @param width
	 * @param height
	 */
	public void loadMap(double longitude, double latitude, int width, int height)
	{
		// The loading bitmap is shown before the auth check, so the view is never blank while a
		// request is in flight.
		map.setImageBitmap(ImageUtil.getTileLoadingBitmap(width, height, getContext()));
		this.latitude = latitude;
		this.longitude = longitude;
		this.width = width;
		this.height = height;

		if (AGAuthManager.getInstance().isAuthenticationSuccess())
		{
			requestForMapImage();
		}
		else
		{
			try
			{
				// Without a successful authentication no request is sent, and a fixed 128x128
				// image replaces the loading bitmap.
				map.setImageBitmap(ImageUtil.getImage(0, getContext(), CommonSettings.TileSize.TILE_128x128));
				postInvalidate();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Call this method to load the maps. User can define the maps width and height with custom Zoom Scale.
	 * 
	 * @param longitude
	 * @param latitude
	 * @param width
	 * @param height
	 * @param scale
	 * User can define the zoom level in this scale parameter
	 */
	public void loadMap(double longitude, double latitude, int width, int height, int scale)
	{
		// The scale is kept in a field, so later calls to the four-argument overload reuse it
		// instead of the 300000 default.
		this.scale = scale;
		loadMap(longitude, latitude, width, height);
	}

	/**
	 * This method will request for maps to the server using get map web request with size and center point parameters.
	 */
	private void requestForMapImage()
	{
		// No reference is kept; the result comes back only through serverResponse with request
		// type 507.
		new GetStaticMap(this, this.longitude, this.latitude, this.width, this.height, this.scale, requestType);
	}

	/**
	 * Response listener of the map service web requests.
	 */
	@Override
	public void serverResponse(Response response)
	{
		// On a failed response nothing changes and the loading bitmap stays visible. The request
		// type is not checked here.
		if (response.getStatus())
		{
			try
			{
				// Data is assumed to be a Bitmap; any other type throws and is caught below,
				// leaving the previous image.
				map.setImageBitmap((Bitmap) response.getData());
				postInvalidate();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
