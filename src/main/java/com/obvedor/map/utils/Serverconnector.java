/*
 * Started as a thread, run appends the encoded parameters directly after url, so url must end with
 * its own separator. It then issues a GET, reads the whole body into memory and decodes it by data
 * type. Success or any exception becomes a Response. The Response is posted to the main looper, so
 * the listener runs on the UI thread. setGZipValue must be called before start to take effect.
 */
package com.obvedor.map.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * Sends one HTTP GET on its own thread: the url followed by the URL-encoded parameters joined
 * with '&'. The reply is a String (data type 0) or a Bitmap (data type 1), gunzipped first when
 * asked, and reaches the listener on the main thread.
 */
public class Serverconnector extends Thread {

	/**
	 * Any other data type is decoded as a UTF-8 String.
	 */
	private static final int DATA_TYPE_BITMAP = 1;

	private ServerResponseListener listener;
	private String url;
	private Hashtable<String, String> params;
	private int requestType;
	private int dataType;
	private boolean gzip = false;

	public Serverconnector(ServerResponseListener listener, Context context, String url, Hashtable<String, String> params, int requestType, int dataType) {
		this.listener = listener;
		this.url = url;
		this.params = params;
		this.requestType = requestType;
		this.dataType = dataType;
	}

	public void setGZipValue(boolean gzip) {
		this.gzip = gzip;
	}

	@Override
	public void run() {
		Response response;
		HttpURLConnection connection = null;
		try {
			StringBuilder query = new StringBuilder(url);
			// Hashtable enumeration order is unspecified, so the parameter order in the query can
			// vary; a null params map throws and becomes a failure response.
			Enumeration<String> keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(params.get(key), "UTF-8"));
				// '&' goes only between pairs: {a=1, b=x y} gives url + "a=1&b=x+y", in either
				// order.
				if (keys.hasMoreElements()) {
					query.append('&');
				}
			}
			connection = (HttpURLConnection) new URL(query.toString()).openConnection();
			InputStream is = connection.getInputStream();
			// A body that is not gzip then fails while reading and gives a failure response.
			if (gzip) {
				is = new GZIPInputStream(is);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			is.close();
			byte[] bytes = body.toByteArray();
			// BitmapFactory returns null for bytes it cannot decode, and the response is still
			// marked successful.
			Object data = dataType == DATA_TYPE_BITMAP ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : new String(bytes, "UTF-8");
			response = new Response(data, requestType, dataType, true);
		} catch (Exception e) {
			// HttpURLConnection throws on error status codes when the stream is opened, so these
			// also end here, carrying the exception and its message.
			response = new Response(null, requestType, dataType, false, e, e.getMessage());
		} finally {
			// Runs on both paths, so the connection is released even when reading fails.
			if (connection != null) {
				connection.disconnect();
			}
		}
		final Response result = response;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.serverResponse(result);
			}
		});
	}
}
