/*
 * Fetches one banner advert off the main thread: doInBackground posts to the advert service URL,
 * cuts the image address and click target out of the XML text, downloads the image bytes into a
 * Bundle, and onPostExecute hands that Bundle to the MarbilReceiver if one is still set. A
 * listener can detach with removeListener before the task completes, so a late result is dropped.
 */
package com.obvedor.navigator.marbilservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.obvedor.common.settings.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class MarbilDownloader extends AsyncTask <String,String,Bundle>{
	
	private String Service_Advert_Url_Without_Traffic = Config.MarbilServiceUrl + "portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroid_Banner&responsetype=xml";
	private String SERVICE_URL_WITH_TRAFFIC = Config.MarbilServiceUrl + "portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroidPlus_Banner&responsetype=xml";
	/**
	 * Bundle keys for the downloaded image bytes and the click target; NavigatorService uses the
	 * same strings.
	 */
	public static final String KEY_IMAGE_BYTE_ARRAY = "KEY_IMAGE_BYTE_ARRAY";
	public static final String KEY_LINK_REDIRECTVALUE = "KEY_LINK_REDIRECTVALUE";
	
	private String url ="";
	
	MarbilReceiver marbilReceiver = null;

	/**
	 * Leaves marbilReceiver null, so the result reaches no one unless that package-visible field
	 * is set before the task finishes.
	 */
	public MarbilDownloader(String url){
		this.url = url;
	}
	public MarbilDownloader(boolean isTrafficUrl,MarbilReceiver receiver){
		this.marbilReceiver = receiver;
		// The flag only picks which of the two tag queries is sent; both build on
		// Config.MarbilServiceUrl.
		url = (isTrafficUrl?SERVICE_URL_WITH_TRAFFIC:Service_Advert_Url_Without_Traffic);
	}
	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		// Runs on the main thread after doInBackground; the null check lets removeListener silence
		// a task that is still running.
		if(marbilReceiver!=null){
			marbilReceiver.onReceive(result);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	HttpParams params;
	HttpClient httpclient;
	InputStream io = null;
	HttpPost httppost;
	HttpResponse response;
	InputStreamReader isr;
	BufferedReader reader;
	String line = null;
	StringBuilder sb;
	String responseText;
	ByteArrayOutputStream buffer;
	byte[] data = new byte[1024];
	/**
	 * The varargs are ignored and the address comes from the url field; an empty one returns
	 * Bundle.EMPTY without any network call.
	 */
	@Override
	protected Bundle doInBackground(String... url) {
		
		if(this.url.length() <= 0){
			return Bundle.EMPTY;
		}
		
		try {
			params = new BasicHttpParams();
			// Both the connect and the read wait are capped at 5000 ms, so a stalled server ends
			// in the catch rather than holding the task open.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			httpclient = new DefaultHttpClient(params);
			httppost = new HttpPost(this.url);
			httppost.setHeader("content-type", "text/xml");
			response = httpclient.execute(httppost);
			isr = new InputStreamReader(response.getEntity().getContent());
			reader = new BufferedReader(isr, 8192);
			sb = new StringBuilder();
			while ((line = reader.readLine()) != null)
			{
				sb.append(line).append("\n");
			}

			isr.close();
			reader.close();
			/**
			 * Call this on your conman to release connections and clear idle
			 * connections
			 */
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
			isr = null;
			reader = null;
			responseText = sb.toString();

			// The offset skips the opening tag: 8 is the length of "<imgUrl>", so for
			// "<imgUrl>abc</imgUrl>" start is 8, end is 11 and imageData is "abc".
			int url_image_starting_tagIndex = responseText.indexOf("<imgUrl>")+8;
			int url_image_ending_tagIndex = responseText.indexOf("</imgUrl>");
			String imageData = responseText.substring(url_image_starting_tagIndex, url_image_ending_tagIndex);
			String redirectValue = null;
			// Likewise 10 is the length of "<clickUrl>".
			url_image_starting_tagIndex = responseText.indexOf("<clickUrl>")+10;
			url_image_ending_tagIndex = responseText.indexOf("</clickUrl>");
			if(url_image_starting_tagIndex !=-1 && url_image_ending_tagIndex!=-1){
				redirectValue = responseText.substring(url_image_starting_tagIndex, url_image_ending_tagIndex);
			}
			if (imageData.length() > 0)
				io = new URL(imageData).openStream();
			// The image is copied in chunks of up to 1024 bytes through the data array into an
			// in-memory buffer.
			buffer= new ByteArrayOutputStream();
			int nRead;
			while ((nRead = io.read(data,0,data.length)) != -1)
			{
				buffer.write(data, 0, nRead);
			}
			io.close();
			buffer.flush();
			byte[] bb = buffer.toByteArray();
			Bundle bundle = new Bundle();
			bundle.putByteArray(KEY_IMAGE_BYTE_ARRAY, bb);
			bundle.putString(KEY_LINK_REDIRECTVALUE, redirectValue);
			Log.e("Service Class","CALL BACK SEND WITH IMAGES");
			return bundle;
		} catch (Exception e) {
			// Every failure, including missing tags and network errors, returns the shared
			// Bundle.EMPTY instance; one before the shutdown above still releases the connection.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
			return Bundle.EMPTY;
		}
	}
	
	/**
	 * Detaches the callback so onPostExecute delivers nothing; the download itself keeps running.
	 */
	public void removeListener(){
		marbilReceiver = null;
	}
}
