/*
 * Turns embedded Base64 image data into Android bitmaps and caches them in static fields, so each
 * image is normally decoded once per process. Navigation arrows and map markers are cut from
 * single strip images into square cells, while point-of-interest icons are decoded one at a time
 * by category name. Every public getter fills its cache on first use and returns the same Bitmap
 * object on later calls. A failed decode can leave a cache slot null, so callers may receive null.
 */
package com.obvedor.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.obvedor.navigator.navigation.NavigationView;
import com.obvedor.navigator.navigation.images.Base64Images;
import com.obvedor.navigator.navigation.images.POIBase64Images;

public class ImageBase64Factory {
	
	/**
	 * Eleven arrow bitmaps, filled together by the first decode; slot numbers are the ones chosen
	 * by the index mapping at the end of getNavigationCommandImage, not the strip's column order.
	 */
	private static Bitmap[] navigationCommandImage = new Bitmap[11];
	/**
	 * Maps a navigation command index to one cached arrow bitmap, decoding the arrow strip only on
	 * the first call.
	 */
	public static Bitmap getNavigationCommandImage(int idx, Context context){
		
		byte[] decodedString = null;
		
		// Only slot 0 is tested, so once it is set the whole decode block is skipped on later
		// calls; the inner null checks fill only slots not yet set.
		if(navigationCommandImage[0] == null){
			
			// Any exception is swallowed here, for example a NullPointerException when the bytes
			// cannot be decoded and temp is null; slots filled before it keep their bitmaps.
			try {
				
				// Low and medium density screens use the LDPI strip and all others the HDPI strip,
				// so the cell size follows the screen density.
				if(NavigationView.DENSITY_LOW  || NavigationView.DENSITY_MEDIUM){
					decodedString = Base64.decode(Base64Images.DIRECTION_ARROWS_LDPI, Base64.DEFAULT);
				}else{
					decodedString = Base64.decode(Base64Images.DIRECTION_ARROWS_HDPI, Base64.DEFAULT);
				}
				
				Bitmap temp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				// The strip is one row of square cells, so its height is also the cell width; with
				// a 40 px tall strip, column n starts at x = 40*n.
				int imageSize = temp.getHeight();
				
				if(navigationCommandImage[0] == null){
					// Slot 0 is column 2, so with 40 px cells it covers x 80 to 120. The columns
					// used are not in slot order: slot 1 is column 5, slot 2 column 4 and slot 9
					// column 3.
					navigationCommandImage[0] = Bitmap.createBitmap(temp, imageSize*2, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[2] == null){
					navigationCommandImage[2] = Bitmap.createBitmap(temp, imageSize*4, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[1] == null){
					navigationCommandImage[1] = Bitmap.createBitmap(temp, imageSize*5, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[3] == null){
					navigationCommandImage[3] = Bitmap.createBitmap(temp, imageSize*6, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[4] == null){
					navigationCommandImage[4] = Bitmap.createBitmap(temp, imageSize*7, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[5] == null){
					// Slots 5 and 6 take columns 11 and 12, so the strip must be at least 13 cells
					// wide; a narrower strip makes createBitmap throw, and the catch leaves this
					// slot and the ones after it unset.
					navigationCommandImage[5] = Bitmap.createBitmap(temp, imageSize*11, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[6] == null){
					navigationCommandImage[6] = Bitmap.createBitmap(temp, imageSize*12, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[7] == null){
					navigationCommandImage[7] = Bitmap.createBitmap(temp, imageSize*9, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[8] == null){
					navigationCommandImage[8] = Bitmap.createBitmap(temp, imageSize*10, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[9] == null){
					navigationCommandImage[9] = Bitmap.createBitmap(temp, imageSize*3, 0, imageSize, imageSize);
				}
				if(navigationCommandImage[10] == null){
					navigationCommandImage[10] = Bitmap.createBitmap(temp, imageSize*8, 0, imageSize, imageSize);
				}
				
			} catch (Exception e) {}
			
		}
		
		// Index 10 maps to slot 0, the strip's column 2.
		if(idx == 10){
			return navigationCommandImage[0];
		}else if((idx >= 1) && (idx <= 8)){
			// Indexes 1 to 8 use the slot with the same number; for example, idx 5 gives slot 5,
			// which is cut from column 11.
			return navigationCommandImage[idx];
		}else if((idx == 11) || (idx == 13)){
			// Indexes 11 and 13 share slot 3, and 12 and 14 share slot 4, so they reuse the
			// bitmaps for indexes 3 and 4.
			return navigationCommandImage[3];
		}else if((idx == 12) || (idx == 14)){
			return navigationCommandImage[4];
		}else if((idx >= 19) && (idx < 30)){
			// Any index from 19 to 29 gives slot 9.
			return navigationCommandImage[9];
		}
		
		// Every other value falls through to slot 10 (column 8). This includes 0, 9, 15 to 18, 30
		// and above, and negative numbers.
		return navigationCommandImage[10];	
		
	}

	/**
	 * Sixteen named category icons sit in slots 0 to 15, and the fallback icon sits in slot 16.
	 */
	private static Bitmap[] poiBitmaps = new Bitmap[17];
	/**
	 * Returns the icon for a category name compared without regard to case, decoding each icon
	 * only when it is first requested. A null iconId throws NullPointerException at the first
	 * comparison. An unknown name such as "Museum" gets the default icon.
	 */
	public static Bitmap getPOIIcon(String iconId, Context context){

		byte[] decodedString = null;

		if(iconId.equalsIgnoreCase("Airport")){
			
			if(poiBitmaps[0] == null){
				decodedString = Base64.decode(POIBase64Images.POI_AIRPORT,Base64.DEFAULT);
				// BitmapFactory.decodeByteArray returns null for bytes it cannot decode; the slot
				// then stays null and is decoded again on the next request for that name.
				poiBitmaps[0] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[0];
			
		}else if(iconId.equalsIgnoreCase("ATM")){
			
			if(poiBitmaps[1] == null){
				decodedString = Base64.decode(POIBase64Images.POI_ATM, Base64.DEFAULT);
				poiBitmaps[1] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[1];
			
		}else if(iconId.equalsIgnoreCase("Branch")){
			
			if(poiBitmaps[2] == null){
				decodedString = Base64.decode(POIBase64Images.POI_BANK, Base64.DEFAULT);
				poiBitmaps[2] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[2];
			
		}else if(iconId.equalsIgnoreCase("Education")){

			if(poiBitmaps[3] == null){
				decodedString = Base64.decode(POIBase64Images.POI_EDUCATION, Base64.DEFAULT);
				poiBitmaps[3] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[3];
			
		}else if(iconId.equalsIgnoreCase("Fast Food Outlet")){

			if(poiBitmaps[4] == null){
				decodedString = Base64.decode(POIBase64Images.POI_FAST_FOOD, Base64.DEFAULT);
				poiBitmaps[4] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[4];
			
		}else if(iconId.equalsIgnoreCase("Filling Station")){

			if(poiBitmaps[5] == null){
				decodedString = Base64.decode(POIBase64Images.POI_FILLING_STATION, Base64.DEFAULT);
				poiBitmaps[5] = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[5];
			
		}else if(iconId.equalsIgnoreCase("Golf Course")){
			
			if(poiBitmaps[6] == null){
				decodedString = Base64.decode(POIBase64Images.POI_GOLF_COURSE, Base64.DEFAULT);
				poiBitmaps[6] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[6];

		}else if(iconId.equalsIgnoreCase("Hospital")){
			
			if(poiBitmaps[7] == null){
				decodedString = Base64.decode(POIBase64Images.POI_HOSPITAL, Base64.DEFAULT);
				poiBitmaps[7] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[7];
			
		}else if(iconId.equalsIgnoreCase("Hotel")){
			
			if(poiBitmaps[8] == null){
				decodedString = Base64.decode(POIBase64Images.POI_HOTEL, Base64.DEFAULT);
				poiBitmaps[8] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[8];
			
		}else if(iconId.equalsIgnoreCase("Police Station")){
			
			if(poiBitmaps[9] == null){
				decodedString = Base64.decode(POIBase64Images.POI_POLICE_STATION, Base64.DEFAULT);
				poiBitmaps[9] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[9];
			
		}else if(iconId.equalsIgnoreCase("Post Office")){
			
			if(poiBitmaps[10] == null){
				decodedString = Base64.decode(POIBase64Images.POI_POST_OFFICE, Base64.DEFAULT);
				poiBitmaps[10] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[10];
			
		}else if(iconId.equalsIgnoreCase("Restaurant")){
			
			if(poiBitmaps[11] == null){
				decodedString = Base64.decode(POIBase64Images.POI_RESTAUTANT, Base64.DEFAULT);
				poiBitmaps[11] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[11];
			
		}else if(iconId.equalsIgnoreCase("Shopping Centre")){
			
			if(poiBitmaps[12] == null){
				decodedString = Base64.decode(POIBase64Images.POI_SHOPPING_CENTER, Base64.DEFAULT);
				poiBitmaps[12] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[12];
			
		}else if(iconId.equalsIgnoreCase("Sport Stadium")){
			
			if(poiBitmaps[13] == null){
				decodedString = Base64.decode(POIBase64Images.POI_SPORT_STADIUM, Base64.DEFAULT);
				poiBitmaps[13] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[13];
			
		}else if(iconId.equalsIgnoreCase("Tourism Information")){
			
			if(poiBitmaps[14] == null){
				decodedString = Base64.decode(POIBase64Images.POI_TOURISM_INFO, Base64.DEFAULT);
				poiBitmaps[14] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[14];
			
		}else if(iconId.equalsIgnoreCase("Vehicle Repairs")){

			if(poiBitmaps[15] == null){
				decodedString = Base64.decode(POIBase64Images.POI_VEHICLE_REPAIR, Base64.DEFAULT);
				poiBitmaps[15] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			}
			return poiBitmaps[15];
			
		}
		
		// Reached for any name that matched none of the branches above; all such names share this
		// one cached bitmap.
		if(poiBitmaps[16] == null){
			decodedString = Base64.decode(POIBase64Images.POI_DEFAULT, Base64.DEFAULT);
			poiBitmaps[16] =  BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		
		return poiBitmaps[16];
		
	}
	
	
	/* Map Icons */
	
	private static Bitmap startLocationImage = null;
	private static Bitmap endLocationImage = null;
	private static Bitmap locationIndicatorImage = null;
	private static Bitmap pointofinterestIconImage = null;
	private static Bitmap trafficIconImage = null;
	
	/**
	 * Cuts the five marker bitmaps held in the fields above from one strip in a single pass. Each
	 * getter below calls this when its own field is null, and each call reassigns all five fields,
	 * replacing any bitmaps already cached.
	 */
	public static void readMapIcons(){

		try{
			
			byte[] decodedString = Base64.decode(Base64Images.MARKER_ICONS, Base64.DEFAULT);
			Bitmap temp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			// Marker cells have a fixed 24 px size whatever the screen density, so the strip must
			// be at least 120 px wide and 24 px tall for all five crops.
			int iconSize = 24;
			
			// Column n starts at x = 24*n: start at 0, end at 24, location indicator at 48, point
			// of interest at 72 and traffic at 96.
			startLocationImage = Bitmap.createBitmap(temp, iconSize*0, 0, iconSize, iconSize);
			endLocationImage = Bitmap.createBitmap(temp, iconSize*1, 0, iconSize, iconSize);
			locationIndicatorImage = Bitmap.createBitmap(temp, iconSize*2, 0, iconSize, iconSize);
			pointofinterestIconImage = Bitmap.createBitmap(temp, iconSize*3, 0, iconSize, iconSize);
			trafficIconImage = Bitmap.createBitmap(temp, iconSize*4, 0, iconSize, iconSize);
			
			
		}catch(Exception e){
			// After a failure, fields assigned before the exception keep their new bitmaps and the
			// rest keep their earlier values, which may be null.
			Logger.consolePrintStackTrace(e);
		}
		
	}
	/**
	 * The first call decodes the whole strip. If that fails, the getter returns null and a later
	 * call tries again.
	 */
	public static Bitmap getStartLocationImage() {
		if(startLocationImage == null) readMapIcons();
		return startLocationImage;
	}
	public static Bitmap getEndLocationImage() {
		if(endLocationImage == null) readMapIcons();
		return endLocationImage;
	}
	public static Bitmap getLocationIndicatorImage() {
		if(locationIndicatorImage == null) readMapIcons();
		return locationIndicatorImage;
	}
	public static Bitmap getPointofinterestIconImage() {
		if(pointofinterestIconImage == null) readMapIcons();
		return pointofinterestIconImage;
	}
	public static Bitmap getTrafficIconImage() {
		if(trafficIconImage == null) readMapIcons();
		return trafficIconImage;
	}
	
}
