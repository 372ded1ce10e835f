/*
 * Started service that polls the advert service on a timer and pushes each result to
 * ResultReceivers sent in by start intents. onStartCommand reads the SERVICE_START extra: the two
 * start values register the SERVICE_RECEIVER and schedule the matching runnable on the main-thread
 * handler after 1000 ms, and the two stop values cancel it. Each runnable reschedules itself and
 * launches an AsyncTaskDownloader, which posts to its URL, pulls the image and click addresses out
 * of the XML reply, downloads the image and, back on the main thread, sends the Bundle to every
 * registered receiver. onDestroy clears all pending callbacks.
 */
package com.obvedor.navigator.marbilservice;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.Config;
import com.obvedor.navigator.gps.GPSLocationData;
import com.obvedor.navigator.navigation.NavigationManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NavigatorService extends Service {

	/**
	 * Bundle keys matching MarbilDownloader's, so receivers read either source with the same
	 * strings.
	 */
	public static final String KEY_IMAGE_BYTE_ARRAY = "KEY_IMAGE_BYTE_ARRAY";
	public static final String KEY_LINK_REDIRECTVALUE = "KEY_LINK_REDIRECTVALUE";


	/**
	 * Inner class, so it reads the service's resultReceiver list; one instance serves one
	 * download, since an AsyncTask runs only once.
	 */
	private class AsyncTaskDownloader extends AsyncTask <String,String,Bundle>{

		@Override
		protected void onPostExecute(Bundle result) {
			super.onPostExecute(result);
			// Both runnables feed this one list, so every receiver gets results from the traffic
			// and the non-traffic polls alike.
			for (int i = 0; i < resultReceiver.size(); i++) {
				// The identity test works because both failure returns of doInBackground give the
				// shared Bundle.EMPTY instance: that is sent with code 99999, a downloaded bundle
				// with 9000.
				if(result==Bundle.EMPTY){
					resultReceiver.get(i).send(99999, result);
				}else{
					resultReceiver.get(i).send(9000, result);
				}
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
		@Override
		protected Bundle doInBackground(String... url) {
			
			// The runnables always pass three strings and only url[0], the advert URL, is used;
			// the guard covers a call with no arguments.
			if(url.length <=0){
				return Bundle.EMPTY;
			}
			
			try {
				params = new BasicHttpParams();
				// 5000 ms limits on connecting and on each read, so a silent server ends in the
				// catch.
				HttpConnectionParams.setConnectionTimeout(params, 5000);
				HttpConnectionParams.setSoTimeout(params, 5000);
				httpclient = new DefaultHttpClient(params);
				httppost = new HttpPost(url[0]);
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

				// 8 and 10 are the lengths of "<imgUrl>" and "<clickUrl>", so each substring
				// starts just past its opening tag: "<imgUrl>abc</imgUrl>" gives start 8, end 11
				// and imageData "abc".
				int url_image_starting_tagIndex = responseText.indexOf("<imgUrl>")+8;
				int url_image_ending_tagIndex = responseText.indexOf("</imgUrl>");
				String imageData = responseText.substring(url_image_starting_tagIndex, url_image_ending_tagIndex);
				String redirectValue = null;
				url_image_starting_tagIndex = responseText.indexOf("<clickUrl>")+10;
				url_image_ending_tagIndex = responseText.indexOf("</clickUrl>");
				if(url_image_starting_tagIndex !=-1 && url_image_ending_tagIndex!=-1){
					redirectValue = responseText.substring(url_image_starting_tagIndex, url_image_ending_tagIndex);
				}
				if (imageData.length() > 0)
					io = new URL(imageData).openStream();
				// The image is copied in chunks of up to 1024 bytes from the data array into an
				// in-memory buffer, whose bytes go into the result under KEY_IMAGE_BYTE_ARRAY.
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
				// A failure before the shutdown above still releases the connection.
				if (httpclient != null)
					httpclient.getConnectionManager().shutdown();
				return Bundle.EMPTY;
			}
		}
	}



	/**
	 * The two polling URLs differ only in the tag parameter; both build on
	 * Config.MarbilServiceUrl.
	 */
	private String Service_Advert_Url_Without_Traffic = Config.MarbilServiceUrl + "portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroid_Banner&responsetype=xml";
	private String SERVICE_URL_WITH_TRAFFIC = Config.MarbilServiceUrl + "portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroidPlus_Banner&responsetype=xml";



	/**
	 * Receivers, one of each class, are notified in insertion order. They are never removed in
	 * this class.
	 */
	private ArrayList<ResultReceiver> resultReceiver = new ArrayList<ResultReceiver>();

	/**
	 * Created while the service is built on the main thread, so the runnables and their execute
	 * calls run there.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();

	}
	/**
	 * Extras of the latest start intent; kept as a field but read only within onStartCommand.
	 */
	Bundle extras = null;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start command is matched against the four SERVICE_START values below. One intent
		// triggers at most one of them. A sticky restart brings no intent, and starts nothing.
		if (intent == null)
			return super.onStartCommand(intent, flags, startId);
		extras = intent.getExtras();

		if(extras.containsKey("SERVICE_START")){
			if(extras.getString("SERVICE_START").equalsIgnoreCase("SERVICE_TYPE_MARBIL_ADVERT_WITH_TRAFFIC")){
				if(extras.containsKey("SERVICE_RECEIVER")){
					if(extras.getParcelable("SERVICE_RECEIVER")!=null){
						ResultReceiver receiver = (ResultReceiver)extras.getParcelable("SERVICE_RECEIVER");
						boolean isReceiverExist = false;
						for (int i = 0; i < resultReceiver.size(); i++) {
							if(receiver.getClass().getName().toString().equals(resultReceiver.get(i).getClass().getName().toString())){
								isReceiverExist =true;
								resultReceiver.set(i, receiver);
								continue;
							}
						}
						// A receiver of a class already held takes the old one's place, and a
						// repeated start replaces the pending loop, so each period runs once.
						if(!isReceiverExist)
							resultReceiver.add(receiver);
						handler.removeCallbacks(advertRunnableWithTraffic);
						// The first poll comes 1000 ms after the start command; later ones follow
						// the runnable's own period.
						handler.postDelayed(advertRunnableWithTraffic,1000);
					}

				}
			}
		}
		if(extras.containsKey("SERVICE_START")){
			if(extras.getString("SERVICE_START").equalsIgnoreCase("SERVICE_TYPE_MARBIL_ADVERT_WITH_OUT_TRAFFIC")){
				if(extras.containsKey("SERVICE_RECEIVER")){
					if(extras.getParcelable("SERVICE_RECEIVER")!=null){
						// Registration mirrors the traffic branch; the receiver list is shared, so
						// a receiver registered here also gets traffic results.
						ResultReceiver receiver = (ResultReceiver)extras.getParcelable("SERVICE_RECEIVER");
						boolean isReceiverExist = false;
						for (int i = 0; i < resultReceiver.size(); i++) {
							if(receiver.getClass().getName().toString().equals(resultReceiver.get(i).getClass().getName().toString())){
								isReceiverExist =true;
								resultReceiver.set(i, receiver);
								continue;
							}
						}
						if(!isReceiverExist)
							resultReceiver.add(receiver);
						handler.removeCallbacks(advertRunnableWithOutTraffic);
						handler.postDelayed(advertRunnableWithOutTraffic,1000);
					}

				}
			}
		}
		if(extras.containsKey("SERVICE_START")){
			// Stopping cancels only future runs: the receiver stays in the list and a download
			// already running still delivers its result.
			if(extras.getString("SERVICE_START").equalsIgnoreCase("SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_OUT_TRAFFIC")){
				if(advertRunnableWithOutTraffic!=null){
					handler.removeCallbacks(advertRunnableWithOutTraffic);
				}
			}
		}

		if(extras.containsKey("SERVICE_START")){
			if(extras.getString("SERVICE_START").equalsIgnoreCase("SERVICE_TYPE_STOP_MARBIL_ADVERT_WITH_TRAFFIC")){
				if(advertRunnableWithTraffic!=null){
					handler.removeCallbacks(advertRunnableWithTraffic);
				}
			}
		}


		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; clients reach the service only through start intents and their
		// ResultReceivers.
		return null;
	}


	private Runnable searchLogRunnable = new Runnable()
	{
		public void run() 
		{
			try
			{
				handler.postDelayed(this, CommonSettings.getInstance().getGPSLogFrequency()*1000);
				fileWriter();
			}
			catch (Exception e) 
			{
				Log.e("handler run", e.toString());			
			}	
		}
	};

	//Service_Advert

	private Runnable advertRunnableWithTraffic = new Runnable()
	{
		public void run() 
		{
			try
			{
				// Rescheduling before the download keeps the loop alive even if execute throws.
				// postDelayed takes milliseconds, so a getMarbilTimeout() value of 1000 gives a
				// 60000 ms period.
				handler.postDelayed(advertRunnableWithTraffic, (CommonSettings.getInstance().getMarbilTimeout()*60));
				new AsyncTaskDownloader().execute(SERVICE_URL_WITH_TRAFFIC,"","");
			}
			catch (Exception e) 
			{
				e.printStackTrace();		
			}	
		}
	};


	//Service_Advert

	private Runnable advertRunnableWithOutTraffic = new Runnable()
	{
		public void run() 
		{
			try
			{
				handler.postDelayed(advertRunnableWithOutTraffic, CommonSettings.getInstance().getMarbilTimeout()*60);
				// Same loop for the non-traffic URL; the two empty strings are ignored by
				// doInBackground.
				new AsyncTaskDownloader().execute(Service_Advert_Url_Without_Traffic,"","");
			}
			catch (Exception e) 
			{
				e.printStackTrace();	
			}	
		}
	};

	private void fileWriter()
	{

		boolean isHasDir = true;

		File dir = new File(Config.GPS_LAST_DATA_SAVED_LOCATION);
		if (!dir.exists()) 
		{
			isHasDir = dir.mkdirs();
		}

		if(!isHasDir)
		{
			Log.e("make dir", "can not make dir");
			return;
		}

		GPSLocationData data = NavigationManager.getInstance().getLastGpsLocationData();

		if (data == null)
		{
			Log.e("null", "here gps null data");
			return;
		}

		File file = new File(dir,"gpsdata.txt");

		try
		{
			FileOutputStream outPutStream =  new FileOutputStream(file);
			OutputStreamWriter outPutStreamWriter = new OutputStreamWriter(outPutStream);

			outPutStreamWriter.write("provider:" + data.getProviderName() + "\n");
			outPutStreamWriter.write("accuracy" + data.getAccuracy() + "\n");
			outPutStreamWriter.write("altitude:" + data.getAltitude()+  "\n");
			outPutStreamWriter.write("bearing:" + data.getBearing()+  "\n");
			outPutStreamWriter.write("location:" + data.getLocation().toString()+  "\n");
			outPutStreamWriter.write("speed:" + data.getSpeed()+  "\n" );
			outPutStreamWriter.write("time:" + data.getTime());
			outPutStreamWriter.flush();
			outPutStreamWriter.close();
		}
		catch (Exception e)
		{
			Log.e("error", e.toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending runnable, both advert loops included, so no poll
		// fires after destruction; downloads already running still finish and send.
		handler.removeCallbacksAndMessages(null);
	}
}
