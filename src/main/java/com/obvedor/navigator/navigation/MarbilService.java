/*
 * Fetches one banner advert from a configured ad web service and returns it as an Advert holding
 * image bytes and an optional click URL. getAdvert first picks the banner tag by edition and POSTs
 * to that URL. It reads the XML reply as plain text and pulls the image and click URLs out by
 * string search. It then downloads the image bytes. It returns null when the image URL is empty or
 * not http/https, and on any Exception or OutOfMemoryError.
 */
package com.obvedor.navigator.navigation;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.common.settings.Config;
import com.obvedor.map.GeoLocation;
import com.obvedor.navigator.util.Advert;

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

/**
 * Calls Marbil's ad web service to retrieve an advert for the banner
 */
public class MarbilService  {
	
	/**
	 * Instance state that getAdvert overwrites on every call, so this initial value never reaches
	 * a request made through getAdvert.
	 */
	String SERVICE_URL = Config.MarbilServiceUrl + "portalkey=YOUR_PORTAL_KEY&tag=NavigatorAndroid_Banner&responsetype=xml";
	
	public Advert getAdvert(GeoLocation loc){
		
		Advert advert = new Advert();
		
		// The plus edition asks for its own banner tag; every other edition gets the standard tag.
		if(CommonSettings.getInstance().isPlusNavigator()){
			SERVICE_URL = Config.MarbilServiceUrl +
			"portalkey=YOUR_PORTAL_KEY&" +
			"tag=NavigatorAndroidPlus_Banner&" +
			"responsetype=xml";
		}else {
			SERVICE_URL = Config.MarbilServiceUrl +
			"portalkey=YOUR_PORTAL_KEY&" +
			"tag=NavigatorAndroid_Banner&" +
			"responsetype=xml";
		}
		
		//Common HttpParams stuff
		HttpParams httpParameters = new BasicHttpParams();
		// Gives up after 8000 ms if no connection can be established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		// Also waits at most 8000 ms between data packets while reading, so a stalled reply ends
		// in an exception and a null result.
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(SERVICE_URL);
				
		InputStream io = null;
		try {
			
         	//Sets HTTPPost header
         	httppost.setHeader("content-type", "text/xml");
         	
         	
         	// The POST carries no entity; all request parameters travel in the query string of
         	// SERVICE_URL.
         	HttpResponse response = httpclient.execute(httppost);
         									
			//General getting result
			InputStreamReader isr = new InputStreamReader(response.getEntity().getContent());
			BufferedReader reader = new BufferedReader(isr);
			String line = null;
			StringBuilder sb = new StringBuilder();
		        		        
			// Each line is re-terminated with a newline, so the content always ends with one; the
			// tag search below does not depend on this.
			while ((line = reader.readLine()) != null) {
			   sb.append(line);
			   // Keep appending lines to get the entire file
			   sb.append("\n");
			}
			
			isr.close();
			reader.close();
			// Shutting down here and nulling httpclient tells the catch block that the connection
			// is already released, so it is not shut down twice.
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
			isr = null;
			reader = null;
		         			        
	        //Response xml
	        String content = sb.toString();
	        
	        //<imgUrl
	        int startIndex = content.indexOf("<imgUrl>")+8;
	        int endIndex = content.indexOf("</imgUrl>");
	        String imageData = content.substring(startIndex, endIndex);
	        
	        //<clickUrl
	        String redirectValue = null;
	        startIndex = content.indexOf("<clickUrl>");
	        endIndex = content.indexOf("</clickUrl>");
	        // The click URL is optional: if either tag is missing it stays null and the advert is
	        // still returned. Here 10 is the length of "<clickUrl>".
	        if(startIndex != -1 && endIndex != -1){
	        	redirectValue = content.substring(startIndex+10, endIndex);
	        }
	        else
	        	redirectValue = null;
	        advert.setClickUrl(redirectValue);
	        
	        // An empty image URL yields null even when a click URL was found, so callers never get
	        // an advert without an image.
	        if(imageData.length()>0){
	        	//now get the image
	        	URL imageUrl = new URL(imageData);
	        	String protocol = imageUrl.getProtocol();
	        	// Any scheme other than http or https returns null before any stream is opened;
	        	// the finally block still runs.
	        	if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol)) {
	        		return null;
	        	}
	        	// Kept in the outer variable so the finally block can close it on every exit path.
	        	io = imageUrl.openStream();
		        ByteArrayOutputStream buffer = new ByteArrayOutputStream();            
		        
	            // Copies the image in chunks of up to 16384 bytes until read returns -1 at end of
	            // stream.
	            byte[] data = new byte[16*1024]; // 16k buffer
	            int nRead;
	            while ((nRead = io.read(data, 0, data.length)) != -1) {
	              buffer.write(data, 0, nRead);
	            }

	            buffer.flush();

	            byte[] bb = buffer.toByteArray();
	           	advert.setImageByteArray(bb);
	        }else{
	        	return null;
	        }
	        
	        return advert;
		}catch (Exception e) {
			// A failure before the shutdown above still releases the connection.
			if (httpclient != null)
				httpclient.getConnectionManager().shutdown();
			advert = null;
			return null;
		} catch (OutOfMemoryError oe) {
			// OutOfMemoryError is not an Exception, so it needs its own handler. The advert is
			// nulled and the code falls through to the final return, which yields null.
			advert = null;
			System.gc();
		} finally{
			 // Closes the image stream after normal returns, early null returns and both error
			 // handlers; a failure while closing is ignored.
			 if (io != null) {
				 try {
					 io.close();
					 io = null;
				 } catch (Exception e) {}
			 }				
		}
		return advert;
	}
	
	
	// Builds the SOAP GetAdvertNow request for an advert near the given location
	private String getRequest(GeoLocation loc){
		//TODO do urlencode
		String request = new StringBuilder().
							append("<?xml version=\"1.0\"?>").
							append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" ").
							 append("xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" ").
							 append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ").
							 append("xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ").
							 append("xmlns:Marbil095=\"http://www.marbil.co.za/\" ").
		 					 append("xsl:version=\"1.0\">").
		 					 append("<soap:Body>").
		 					 	append("<Marbil095:GetAdvertNow>").
		 					 		append("<Marbil095:username>YOUR_USERNAME</Marbil095:username>").
		 					 		append("<Marbil095:password>YOUR_PASSWORD</Marbil095:password>").
		 					 		append("<Marbil095:amount>1</Marbil095:amount>").
		 					 		append("<Marbil095:agegroup></Marbil095:agegroup>").
		 					 		append("<Marbil095:gender></Marbil095:gender>").
		 					 		append("<Marbil095:race></Marbil095:race>").
		 					 		append("<Marbil095:location>").
		 					 		append("sp(")
		 					 		.append(loc.getLatitude())
		 					 		.append(",")
		 					 		.append(loc.getLongitude())
		 					 		.append(")").
		 					 		append("</Marbil095:location>").
		 					 		append("<Marbil095:category></Marbil095:category>").
		 					 		append("<Marbil095:image>afrigislocal</Marbil095:image>").
		 					 		append("<Marbil095:clientRef></Marbil095:clientRef>").
		 					 		append("<Marbil095:clientContext></Marbil095:clientContext>").
		 					 		append("<Marbil095:clientUserAgent></Marbil095:clientUserAgent>").
		 					 		append("<Marbil095:clientIPAddress></Marbil095:clientIPAddress>").
		 					 		append("<Marbil095:countrycode></Marbil095:countrycode>").
		 					 		append("<Marbil095:width>450</Marbil095:width>").
		 					 		append("<Marbil095:height>75</Marbil095:height>").
		 					 	append("</Marbil095:GetAdvertNow>").
		 					 append("</soap:Body>").
		 					 append("</soap:Envelope>").toString();
		return request;
	}
	
}
