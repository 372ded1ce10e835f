/*
 * Holds one advert: the URL of its image, the URL to open on click, and the image as raw bytes
 * that are decoded into a Bitmap on request.
 */
package com.obvedor.navigator.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Advert {

	private String imageUrl;
	private String clickUrl;
	private Bitmap image = null;
	private byte[] imageByteArray = null;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/**
	 * Decodes the stored bytes again on each call and keeps the result in image so releaseBitmap
	 * can recycle it; with no bytes set it returns null.
	 */
	public Bitmap getBitmapImage() {
		if(imageByteArray != null)
			image = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
		else
			image = null;
		return image;
	}
	
	public void releaseBitmap()
	{
		if(image != null)
		{
			// Recycling frees the pixel memory; nulling the field makes a second call do nothing.
			image.recycle();
			image = null;
		}
	}

	public void setImageByteArray(byte[] imageByteArray) {
		this.imageByteArray = imageByteArray;
	}

	public byte[] getImageByteArray() {
		return imageByteArray;
	}

}
