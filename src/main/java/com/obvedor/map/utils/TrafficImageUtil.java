/*
 * Turns embedded Base64 image data into Android Bitmaps on demand and caches each one in a static
 * field, so a getter decodes only while its field is still null. Three images come from literals
 * in this class, and the legend comes from TrafficBase64Image.TRAFFIC_LEGEND. The getters share no
 * state and can be called in any order.
 */
package com.obvedor.map.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class TrafficImageUtil {
	private static Bitmap trafficBarImage = null;
	private static Bitmap trafficONBarImage = null;
	private static Bitmap trafficOffBarImage = null;

	/**
	 * Public, so other code can read or preset it; a non-null value set from outside is returned
	 * by getTrafficLegendImage without decoding.
	 */
	public static Bitmap trafficLegendImage = null;

	public static final Bitmap getTrafficBarImage() {
		if (trafficBarImage == null) {

			String imageToDecode = "iVBORw0KGgoAAAANSUhEUgAAAAkAAAAfCAIAAAC6fHDBAAAAA3NCSVQFBgUzC42AAAAA8klEQVQokXXTsU7DMBSF4b/WGW4lhiLxMqxs8FxMvBPPw4IUS43kM9yBwaRNXTfDyZfYR0ls5fD59Y0guU8tZ08HEPr5rUdocJ/y2gxAhYC9VWtFQRqF03ur+TJvTNXzEjo6lxDOtnchqetCuq4eLIITYTiBubHieGS7CNhbbo3t1ftxsZxs88ZUy/kHQC0kTpPh9ODSTzXrNnB1gXA6wOnBxWnAyXbr6hICCIVhcJk2usu00V2cDuEkFIPF2mo6FM4Fxd4Hnt6mCwYW6qs/yUIaIAEGl/+e+q7cuEwb3WXa6L48b5J6ff94uO/PL6dH/9EfROzy0nb8qU4AAAAASUVORK5CYII=";

			// Flag 0 is Base64.DEFAULT.
			byte[] decodedString = Base64.decode(imageToDecode, 0);

			// decodeByteArray returns null if the bytes are not a decodable image, which leaves
			// the field null, so the next call decodes again.
			trafficBarImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		return trafficBarImage;
	}

	

	public static final Bitmap getTrafficOnBarImage() {
		if (trafficONBarImage == null) {

			String imageToDecode = "iVBORw0KGgoAAAANSUhEUgAAAAYAAAAGCAIAAABvrngfAAAAA3NCSVQFBgUzC42AAAAAR0lEQVQImU2KMRGAMAADv70MsYIELCAOCRjCUIYMDO1Apv/7DN8HGGIcAh68prGcgqCZNMhpliNPyxS0v5T574t1PhcEzF4+abggpMZWzQQAAAAASUVORK5CYII=";

			byte[] decodedString = Base64.decode(imageToDecode, 0);

			trafficONBarImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		return trafficONBarImage;
	}
	
	
	public static final Bitmap getTrafficOffBarImage() {
		if (trafficOffBarImage == null) {

			String imageToDecode = "iVBORw0KGgoAAAANSUhEUgAAAAYAAAAGCAIAAABvrngfAAAAA3NCSVQFBgUzC42AAAAARUlEQVQImU3KoQ3AMBDFUF90wLADdIGuUtj9dyj9IKCgUhTyZOC6WxsmtJmxqfe8IOByhIAhwN9DhIiA28X+1uPBDO3yA/27HM7Oj99TAAAAAElFTkSuQmCC";

			byte[] decodedString = Base64.decode(imageToDecode, 0);

			trafficOffBarImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		return trafficOffBarImage;
	}
	
	

	public static final Bitmap getTrafficLegendImage() {
		if (trafficLegendImage == null) {

			String imageToDecode = TrafficBase64Image.TRAFFIC_LEGEND;

			byte[] decodedString = Base64.decode(imageToDecode, 0);

			trafficLegendImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		return trafficLegendImage;
	}
}
