/*
 * Reads a PNG from the app's assets, re-encodes it as Base64 text and writes that text to a file
 * with the same base name on external storage. The constructor opens the output file, so
 * saveImageDataToFile writes to the file chosen by the fileName given at construction.
 */
package com.obvedor.map.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class ImageConverter {
	
	String fileName = "";
	private BufferedWriter out;
	
	/**
	 * FileWriter without append truncates any existing "<fileName>.txt". If the root is not
	 * writable or opening fails, out stays null and later writes fail inside writeLog's catch.
	 */
	public ImageConverter(String fileName){
		
		this.fileName = fileName;
		
		try {
            File root = Environment.getExternalStorageDirectory();
            if (root.canWrite()){
                File gpxfile = new File(root, getFileName());
                FileWriter gpxwriter = new FileWriter(gpxfile);
                out = new BufferedWriter(gpxwriter);
            }else{
            	Logger.consolePrint(this.getClass().getSimpleName(), "can write....");
            }
            
        } catch (IOException e) {
            Logger.consolePrint("Could not write file " + e.getMessage());
        }
		
	}
	
	private String getFileName(){
		return fileName+".txt";
	}
	
	private synchronized void writeLog(String str){
    	try {
			// Flushing after each write puts the text on disk at once, since this class never
			// closes the writer.
			out.write(str);
			out.flush();
		}catch (Exception e) {
			e.printStackTrace();
			Logger.consolePrint("Could not write " + e.getMessage());
		}
   }
	
	public void saveImageDataToFile(Context context){
		
		Bitmap bm = null;
		InputStream stream = null;
		AssetManager assetManager = context.getAssets();
		
		try {
			// The asset is "<fileName>.png". If opening it fails, nothing is written.
			stream = assetManager.open(fileName+".png");
			bm = BitmapFactory.decodeStream(stream);
			stream.close();
			
		} catch (IOException e) {
			return;
		}
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos); //bm is the bitmap object   
		byte[] b = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks, so the file holds multi-line text. PNG compression
		// is lossless and ignores the quality value of 100.
		String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
		Logger.consolePrint(encodedImage);
		
		writeLog(encodedImage);
		
	}
	
	private Object getApplicationContext(){
		return null;
	}
	
}
