/*
 * Downloads one map tile image on a shared thread pool and hands the decoded bitmap to a
 * ServerResponseListener. The constructor builds the tile URL from the TiledManager's URL
 * generator plus encoded device details, and start queues the object. run fetches only while the
 * tile still matches the manager's zoom level, map type and visible row and column window, checks
 * again after decoding, and recycles bitmaps that have gone stale. CommonSettings is credited with
 * the URL length and the decoded bitmap size as data usage.
 */
package com.obvedor.map.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.threadpool.ThreadPool;
import com.obvedor.map.Tile;
import com.obvedor.map.TiledManager;
import com.obvedor.map.utils.DeviceInformation;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.Response;
import com.obvedor.map.utils.ServerResponseListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TileDownloader implements Runnable {

	private int requestType     = -1;
	private URL tileURL;
	private ServerResponseListener serverResponseListener;

	private int threadID        = -1;
	public static final int HTTP_MAP					= 2;
	public static final int NUM_OF_THREAD_IN_THREADPOOL = 20;
	private ThreadPool threadPool;
	public static final String HTTP_GET_METHOD      = "GET";


	private TiledManager tileMap;
	private Tile tile;

	public TileDownloader(ServerResponseListener serverResponseListener, int requestType, int threadID, TiledManager tileMap, Tile tl) {
		ThreadPool.createSingleInstance(NUM_OF_THREAD_IN_THREADPOOL);
		threadPool = ThreadPool.getInstance();

		this.serverResponseListener = serverResponseListener;
		this.threadID = threadID;
		this.tile = tl;
		// Set the tile layer
		this.tileMap = tileMap;
		// Build the tile URL with IMEI, model and brand
		StringBuffer url = new StringBuffer();
		// If building the URL fails, the error is only printed and tileURL stays null, so run
		// later throws and reports a failure.
		try {
			url.append(tileMap.getTileSourceListener().generateUrl(
					tile.getZoomLevel(), tile.getRow(), tile.getColumn(), tile.getMapType(), tileMap.getTileSize()));

			url.append("&_imei=");
			url.append(URLEncoder.encode(tileMap.getIMEI(),
					"UTF-8"));
			url.append("&_model=");
			url.append(URLEncoder.encode(
					DeviceInformation.getInstance().getDeviceModel(), "UTF-8"));
			url.append("&_brand=");
			url.append(URLEncoder.encode(
					DeviceInformation.getInstance().getDeviceBrand(), "UTF-8"));

			tileURL = new URL(url.toString());
			Logger.consolePrint(url.toString());

		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// requestType is set after the try so it holds even when URL building fails.
		this.requestType = requestType;
	}

	/**
	 * start downloading tile
	 */
	public void start() {
		threadPool.addTask(this, threadID);
	}

	/**
	 * run thread in threadpool.
	 */
	@Override
	public void run() {
		HttpURLConnection connection = null;
		InputStream is = null;

		try {
			Logger.consolePrint("URL:"+ tileURL.toString());
			// A tile is fetched only if its row minus the base row lies in 0 to totalRow - 1, and
			// likewise for columns; with base row 10 and totalRow 4, rows 10 to 13 pass. Tiles
			// outside the window end with no callback.
			if(tile.getZoomLevel() == tileMap.getZoomLevel() && tile.getMapType() == tileMap.getMapType()) {
				if(!(tile.getRow() - tileMap.getBaseRow() > tileMap.totalRow() - 1 || tile.getColumn() - tileMap.getBaseColumn() > tileMap.totalColumn() - 1 ||
						tile.getRow() - tileMap.getBaseRow() < 0 || tile.getColumn() - tileMap.getBaseColumn() < 0)
				) {

					CommonSettings.setDataUsage(tileURL.toString().getBytes().length);
					connection = (HttpURLConnection) tileURL.openConnection();
					connection.setRequestMethod(HTTP_GET_METHOD);
					connection.setDoOutput(false);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					connection.setRequestProperty("Accept", "application/json");
					is = connection.getInputStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						// A 256-pixel ARGB_8888 tile counts 1024 × 256 = 262144 bytes. A null
						// decode throws here and is reported by the outer catch.
						CommonSettings.setDataUsage(bitmap.getRowBytes() * bitmap.getHeight());
						
						// The map may have changed during the download, so the window is checked
						// again and stale bitmaps are dropped without a callback.
						if(tile.getZoomLevel() != tileMap.getZoomLevel() || tile.getMapType() != tileMap.getMapType()) {
							bitmap.recycle();
							bitmap = null;
						} else if(tile.getRow() - tileMap.getBaseRow() > tileMap.totalRow() - 1 || tile.getColumn() - tileMap.getBaseColumn() > tileMap.totalColumn() - 1 ||
								tile.getRow() - tileMap.getBaseRow() <0 || tile.getColumn() - tileMap.getBaseColumn() < 0) {
							bitmap.recycle();
							bitmap = null;
						} else {
							if (serverResponseListener != null)
								serverResponseListener.serverResponse(new Response(bitmap, requestType, HTTP_MAP, true));

						}
					}
					catch(IllegalArgumentException IlEx) {
						// A decode error of this kind is only logged and the listener is not
						// called.
						Logger.consolePrint("Illegal argument exception at tile downloader");
					}
					catch(OutOfMemoryError er) {
						// After clearing the tile cache the same stream is decoded again; a null
						// result is passed on as a failure.
						tile.clearTileCache();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						if (serverResponseListener != null)
							serverResponseListener.serverResponse(new Response(bitmap, requestType, HTTP_MAP, bitmap != null));
					}
				}
			}
		}
		catch(Exception e) {
			Logger.consolePrint("Exception in Server connetion");
			// Unlike the success path, this call has no null check on the listener.
			serverResponseListener.serverResponse(new Response(null, requestType, HTTP_MAP, false, e, e.getMessage()));
			e.printStackTrace();
		} finally {
			// The connection and stream are released whether the tile was delivered, skipped or
			// failed.
			try {
				if (connection != null) {
					connection.disconnect();
					connection =null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
    Set the threadtype.
    @param threadType is the type of thread
	 */
	public void setTheadType(int threadType) {
		// This overwrites the task id that start passes to the pool, so it takes effect only if
		// called before start.
		this.threadID = threadType;
	}

}
