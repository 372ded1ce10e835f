/*
 * Draws the top navigation display, but only in portrait. It paints a black strip of extraHeight
 * for an optional advert, then a tiled banner with the turn image, the distance to the turn, its
 * unit and the clock. Below that come a dark band with the destination distance and ETA, a
 * street-name band and, if enabled, a traffic on/off strip. All data comes from the NavigationItem
 * and NavigationManager singletons. The static etaNTimeSize grows as each band is drawn, so
 * getHudHeight and trafficBannerRange reflect the most recent onDraw.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.View;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.StringUtil;
import com.obvedor.map.utils.TrafficImageUtil;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.images.Base64Images;
import com.obvedor.navigator.util.Advert;

import java.util.Date;

/**
 * width and height must be set through the three-argument constructor or changedSize before
 * drawing, because every band spans 0..width.
 */
public class TopHudCanvas extends View {
	
	private int width;
	private int height;
	private Advert advert = null;

	/**
	 * Static and rebuilt on every portrait draw: it starts as the ETA band height and ends as the
	 * total height below the top banner, including extraHeight when the traffic strip is drawn.
	 */
	public static int etaNTimeSize; // bottom right text - distance to dest and ETA
	Paint topBanner = new Paint();
	
	/**
	 * Added to the destination row's x origin, so the flag starts at turnAndDestImageX +
	 * insidePadding + paddingLeft.
	 */
	private final float insidePadding = 5;
	private int textColor = Color.WHITE;
	private int rectColor = 0xFF4B98D4;
	private int textinRectColor = 0xFFA5CCEA;
	private int largetxtSize = 42;
	private int midtxtSize = 30;
	private Rect updatedRect;
	/**
	 * Built once from the configured interval when the view is created; setRemainingTime replaces
	 * it and drawTrafficLabel shows it only while traffic is on.
	 */
	private String remainingTime = "Next update in "+ CommonSettings.getInstance().getTrafficUpdateInterval() +" mins";
		
	
	Bitmap bmpTopBannerPixel;
	Bitmap bmpDestFlag;
	private Bitmap advertImage;
	Bitmap traffic_bar;
	Bitmap traffic_onbar;
	Bitmap traffic_offbar;
	int turnAndDestImageX = 5;
	int speedImagePadding = 5;
	
	/**
	 * Static, so the orientation detected by any instance is shared by all of them; onDraw draws
	 * nothing when it is false.
	 */
	private static boolean isPortait;
	NavigationItem navItem = NavigationItem.getInstance();
	

	public TopHudCanvas(Context context) {
		
		super(context);
		
		// Only the one-argument constructor skips initializeBitmaps, so the banner, flag and
		// traffic bitmaps stay unset on this path.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isPortait =false;
			
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			isPortait = true;
		}

		// Low and medium densities shrink the large and mid text from 42/30 to 16/12; high density
		// keeps the defaults.
		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM)
		{
			largetxtSize = 16;
			midtxtSize = 12;
		}
	}

	/*
	 * Set the width and the height of the HUD.
	 */
 	public TopHudCanvas(Context context, int w, int h) {
			
		super(context);
		
		width = w;
		height = h;
		
		// Bitmaps are picked before any drawing because onDraw and getHudHeight read their sizes
		// directly.
		initializeBitmaps();
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isPortait =false;
			
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			isPortait = true;
		}

		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM)
		{
			largetxtSize = 16;
			midtxtSize = 12;
		}
		
		// Repeats the orientation check with the raw values of the same Configuration constants (2
		// landscape, 1 portrait).
		if(this.getResources().getConfiguration().orientation == 2){
			isPortait =false;
			
		} else if(this.getResources().getConfiguration().orientation == 1){
			isPortait = true;
		}
		
	}
	
	
	/**
	 * Chooses density-specific banner and flag images decoded from Base64 data. The traffic bars
	 * come from TrafficImageUtil for each density, and no branch runs unless one of the three
	 * density flags is set.
	 */
	private void initializeBitmaps() {
		
		byte []decodedString = null;
		
		if (NavigationView.DENSITY_LOW) {
			
			traffic_bar = TrafficImageUtil.getTrafficBarImage();
			traffic_onbar = TrafficImageUtil.getTrafficOnBarImage();
			traffic_offbar = TrafficImageUtil.getTrafficOffBarImage();
			decodedString = Base64.decode(Base64Images.TOP_BAR_LDPI, Base64.DEFAULT);
			bmpTopBannerPixel = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			
			decodedString = Base64.decode(Base64Images.DEST_FLAG_LDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		
		else if (NavigationView.DENSITY_MEDIUM) {
			
			traffic_bar = TrafficImageUtil.getTrafficBarImage();
			traffic_onbar = TrafficImageUtil.getTrafficOnBarImage();
			traffic_offbar = TrafficImageUtil.getTrafficOffBarImage();
			decodedString = Base64.decode(Base64Images.TOP_BAR_MDPI, Base64.DEFAULT);
			bmpTopBannerPixel = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			
			decodedString = Base64.decode(Base64Images.DEST_FLAG_MDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		
		else if (NavigationView.DENSITY_HIGH) {
			
			traffic_bar = TrafficImageUtil.getTrafficBarImage();
			traffic_onbar = TrafficImageUtil.getTrafficOnBarImage();
			traffic_offbar = TrafficImageUtil.getTrafficOffBarImage();
			decodedString = Base64.decode(Base64Images.TOP_BAR_HDPI, Base64.DEFAULT);
			bmpTopBannerPixel = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			
			decodedString = Base64.decode(Base64Images.DEST_FLAG_HDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		} 
		
		
		
	}

	/**
	 * Only stores the new size; the next onDraw picks it up, but no redraw is requested here.
	 */
	public void changedSize(int w, int h) {
		
		width = w;
		height = h;
	}
	
	
	/**
	 * Re-detects orientation and reapplies the small-density text sizes; a switch to landscape
	 * makes onDraw draw nothing.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			isPortait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			isPortait = true;
		}
		
		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM)
		{
			largetxtSize = 16;
			midtxtSize = 12;
		}
		
	}
	
	/**
	 * Vertical pixel span of the traffic strip, written only by drawTrafficLabel, so it stays {0,
	 * 0} until a strip has been drawn.
	 */
	private int[] range = new int[2];
	/**
	 * Height of the black advert strip at the top; every band below is offset down by it.
	 */
	private int extraHeight = 50;
	@Override
	protected void onDraw(Canvas canvas) {

		int topBannerHeight;
		Paint p;

		Paint paint = new Paint();
		paint.setARGB(255, 0, 33, 66);
		Rect bounds = new Rect();
		
		int x;
		int y;
		
		if (isPortait) 
		{
			int paddingLeft = 5;
			
			p = new Paint();
			p.setColor(Color.BLACK);
			canvas.drawRect(0, 0, width, extraHeight, p);
			
			topBannerHeight = 0;
			// The advert is centred horizontally at the top; a drawing failure is logged and the
			// rest of the display still draws.
			if(advertImage != null){
				try{
					canvas.drawBitmap(advertImage, (width/2)-(advertImage.getWidth()/2), 0, paint);
				}catch(Exception e){
					Logger.consolePrint("Exception in adding rss");
				}
			}
 
			// Tiles the banner bitmap left to right from x = 0 in steps of its own width until the
			// view width is covered.
			for (int i = 0; i < width; i = i + bmpTopBannerPixel.getWidth()) 
				canvas.drawBitmap(bmpTopBannerPixel, i, topBannerHeight+extraHeight, paint);

			topBannerHeight += paddingLeft;
			x = paddingLeft; y = topBannerHeight;
			
			// The turn image sits paddingLeft (5) in from the left and top of the banner, and x
			// then moves past it for the divider.
			canvas.drawBitmap(navItem.getTurnImage(), x, y+extraHeight, paint);
			x = x + navItem.getTurnImage().getWidth();

			paint.setColor(textColor);
			canvas.drawLine(x+2, extraHeight, x+2, topBannerHeight + bmpTopBannerPixel.getHeight()+extraHeight, paint);
			
			String arrDistanceVal[] = getDistanceWithUnit();
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);

			// High density uses a fixed 70 px size for the turn distance, not largetxtSize.
			if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM)
				paint.setTextSize(largetxtSize);
			else
				paint.setTextSize(70f);
			
			bounds = new Rect();
			// The text height is measured so the baseline at (bannerHeight - textHeight)/2 +
			// textHeight centres the digits vertically in the banner.
			paint.getTextBounds(arrDistanceVal[0], 0, arrDistanceVal[0].length(), bounds); // measure the text height

			// Small densities shift the centred distance a further 10 px left (paddingLeft*3
			// instead of paddingLeft).
			if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM)
				canvas.drawText(arrDistanceVal[0], (width/2) - paint.measureText(arrDistanceVal[0])/2 - paddingLeft*3, (bmpTopBannerPixel.getHeight() - bounds.height())/2 + bounds.height()+ extraHeight, paint);
			else
				canvas.drawText(arrDistanceVal[0], (width/2) - paint.measureText(arrDistanceVal[0])/2 - paddingLeft, (bmpTopBannerPixel.getHeight() - bounds.height())/2 + bounds.height()+ extraHeight, paint);
			
			
			Date dt = new Date();
			int hours = dt.getHours();
			int minutes = dt.getMinutes();
			String curTime;
			// Only minutes are zero-padded, so 9:05 gives "9:05" and 14:30 gives "14:30".
			if(minutes > 9)
				curTime = "" + hours+":"+minutes;
			else
				curTime = "" + hours+":"+"0"+minutes;
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(largetxtSize);
			bounds = new Rect();
			paint.getTextBounds(arrDistanceVal[1], 0, arrDistanceVal[1].length(), bounds); // measure the text height
			// The unit is right-aligned just left of the clock's column; its x subtracts both the
			// clock width and the unit width.
			canvas.drawText(arrDistanceVal[1], width - paint.measureText(curTime) - paint.measureText(arrDistanceVal[1]) - paddingLeft*3 - 4 , bounds.height()+4 + extraHeight, paint);

			// Divider between the unit and the clock, sharing the clock's x offset minus 2 px.
			canvas.drawLine(width - paint.measureText(curTime) - paddingLeft*3 - 2, extraHeight, width - paint.measureText(curTime) - paddingLeft*3 - 2, topBannerHeight + bmpTopBannerPixel.getHeight() + extraHeight, paint);
			
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(midtxtSize);
			bounds = new Rect();
			paint.getTextBounds(curTime, 0, curTime.length(), bounds); // measure the text height
			canvas.drawText(curTime, width - paint.measureText(curTime) - paddingLeft*3, bmpTopBannerPixel.getHeight()/2 + extraHeight, paint);

			// From here topBannerHeight is the full banner bitmap height, the base for every band
			// below.
			topBannerHeight = bmpTopBannerPixel.getHeight();
			x = turnAndDestImageX; 
			x += insidePadding;
			
			paint.setColor(textColor);
			canvas.drawLine(0, topBannerHeight-2+ extraHeight, width, topBannerHeight-2+ extraHeight, paint);

			String tripDest = navItem.getDestinationDistanceWithUnit();
			
			bounds = new Rect();
			
			paint.getTextBounds(tripDest, 0, tripDest.length(), bounds);
			
			// ETA band height is the larger of text height + 5 and flag height + 10; for example,
			// text 20 px and flag 30 px give 40 px.
			if(bounds.height()+5 > (bmpDestFlag.getHeight()+10))
				etaNTimeSize = bounds.height()+5;
			else
				etaNTimeSize = bmpDestFlag.getHeight()+10;
			
			
			paint.setColor(0xFF002A52);
			canvas.drawRect(0, topBannerHeight + extraHeight, width	, topBannerHeight + etaNTimeSize + extraHeight, paint);
			
			paint.setColor(textinRectColor);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setTextSize(midtxtSize);
			
			// Centres the baseline inside the ETA band, leaving out extraHeight so each draw call
			// can add it. With band top 100, band 40 and text 20, this gives 100 + 40 - 10 - 2 =
			// 128.
			float tripnetaY = (float) (topBannerHeight + etaNTimeSize  - (etaNTimeSize-bounds.height())/2-2);
			
			canvas.drawBitmap(bmpDestFlag, x+paddingLeft, tripnetaY - bmpDestFlag.getHeight() + 6 + extraHeight, paint);
			
			canvas.drawText(tripDest, x+paddingLeft+bmpDestFlag.getWidth()+15, tripnetaY+extraHeight, paint);
			
			String etaText = "ETA: " + navItem.getETAString();
			bounds = new Rect();
			paint.getTextBounds(etaText, 0, etaText.length(), bounds);
			paint.setColor(textinRectColor);
			paint.setTextSize(midtxtSize);
			// The ETA text is right-aligned with the same right margin as the clock.
			canvas.drawText(etaText, width - paint.measureText(etaText) - paddingLeft*3, tripnetaY + extraHeight, paint);
			
			//street name banner
			paint.setTextSize(midtxtSize);
			bounds = new Rect();
			paint.getTextBounds(navItem.getStreetName(), 0, navItem.getStreetName().length(), bounds);
			
			paint.setColor(textColor);
			canvas.drawLine(0, topBannerHeight + etaNTimeSize + extraHeight-2, width, topBannerHeight + etaNTimeSize + extraHeight-2, paint);
			
			paint.setColor(rectColor);
			// The street band is midtxtSize + 10 tall, the same amount added to etaNTimeSize
			// below.
			canvas.drawRect(0, topBannerHeight + etaNTimeSize + extraHeight, width ,topBannerHeight + etaNTimeSize + midtxtSize+10 + extraHeight, paint);
			
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(midtxtSize);
			canvas.drawText(navItem.getStreetName(), width/2 - paint.measureText(navItem.getStreetName())/2, topBannerHeight + etaNTimeSize + paint.getTextSize() + extraHeight, paint);
			// etaNTimeSize now covers the ETA band plus the street band.
			etaNTimeSize += paint.getTextSize() + 10;
			
			paint.setTextSize(midtxtSize);
			bounds = new Rect();
			paint.getTextBounds("Traffic ON", 0, "Traffic ON".length(), bounds);
			paint.setColor(textColor);
			canvas.drawLine(0, topBannerHeight + etaNTimeSize -2 + extraHeight, width, topBannerHeight + etaNTimeSize-2 + extraHeight, paint);
			// When the traffic bar is disabled, etaNTimeSize stops here without extraHeight, which
			// getHudHeight makes up for.
			if(NavigationManager.getInstance().isTrafficBarEnabled())
				drawTrafficLabel(paint,canvas);
			
			return;
		}

	}
	
	/**
	 * Draws the traffic strip under the street band, records its span in range and grows
	 * etaNTimeSize by the strip's parts.
	 */
	private void drawTrafficLabel(Paint paint, Canvas canvas) {
		
		canvas.save();
		range[0] = bmpTopBannerPixel.getHeight() + etaNTimeSize + extraHeight;
		range[1] = (bmpTopBannerPixel.getHeight() + etaNTimeSize + traffic_bar.getHeight() + traffic_onbar.getHeight() + 8 + extraHeight);
		// Clipping keeps the last partial tile inside the strip, and restore ensures the labels
		// drawn later are not clipped.
		canvas.clipRect(0, bmpTopBannerPixel.getHeight() + etaNTimeSize + extraHeight, width, bmpTopBannerPixel.getHeight() + etaNTimeSize + traffic_bar.getHeight() + traffic_onbar.getHeight() + 8 + extraHeight);
		for (int i = 0; i < width; i = i + traffic_bar.getWidth())
			canvas.drawBitmap(traffic_bar, i, bmpTopBannerPixel.getHeight() + etaNTimeSize + extraHeight, paint);
		
		if(NavigationManager.getInstance().isTrafficOn()) {
			for (int i = 0; i < width; i = i + traffic_onbar.getWidth())
				canvas.drawBitmap(traffic_onbar, i, bmpTopBannerPixel.getHeight() + etaNTimeSize + traffic_bar.getHeight() + extraHeight, paint);
		} else {
			for (int i = 0; i < width; i = i + traffic_offbar.getWidth())
				canvas.drawBitmap(traffic_offbar, i, bmpTopBannerPixel.getHeight() + etaNTimeSize + traffic_bar.getHeight() + extraHeight, paint);
		}
		
		canvas.restore();
		
		// After this etaNTimeSize includes extraHeight, so the label baselines below leave it out.
		etaNTimeSize += traffic_bar.getHeight() + extraHeight;
		
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(18);
		if(NavigationManager.getInstance().isTrafficOn()) {
			// "Traffic" starts left of "Traffic ON"'s width, and "ON" is drawn green over the end
			// so the word pair ends 10 px left of centre.
			canvas.drawText("Traffic", (width/2)-paint.measureText("Traffic ON") - 10, bmpTopBannerPixel.getHeight() + etaNTimeSize-15, paint);
			paint.setColor(0xFF00FF00);
			canvas.drawText("ON", (width/2)-paint.measureText("ON") - 10, bmpTopBannerPixel.getHeight() + etaNTimeSize-15, paint);
			paint.setColor(textColor);
			
			// Centre divider between the on label and the remaining-time text placed 10 px right
			// of centre.
			canvas.drawLine((width/2), bmpTopBannerPixel.getHeight() + etaNTimeSize - traffic_bar.getHeight() -2, (width/2), bmpTopBannerPixel.getHeight() + etaNTimeSize, paint);
			
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(18);
			canvas.drawText(remainingTime, (width/2)+10, bmpTopBannerPixel.getHeight() + etaNTimeSize-15, paint);
			
		} else {
			paint.setColor(textColor);
			canvas.drawText("Traffic", (width/2)-paint.measureText("Traffic")-5, bmpTopBannerPixel.getHeight() + etaNTimeSize-15, paint);
			paint.setColor(0xFFFF0000);
			canvas.drawText("OFF", (width/2) +5 , bmpTopBannerPixel.getHeight() + etaNTimeSize-15, paint);
		}
		
		// Adds the on/off strip height; since both on and off branches use it, the offbar height
		// is assumed to equal the onbar's.
		etaNTimeSize += traffic_offbar.getHeight();
	}
	
	public int getHudWidth() {
		return width;
	}
	
	/**
	 * Reads heights from the last draw: with the traffic bar on, etaNTimeSize already holds
	 * extraHeight, but without it, the extra strip is added here. Before any draw, when
	 * etaNTimeSize is 0, it estimates with the traffic bars. Landscape always reports 0.
	 */
	public int getHudHeight() {
		
		if (isPortait) {
			
			if (etaNTimeSize > 0) 
				
				if (NavigationManager.getInstance().isTrafficBarEnabled()) {
					
					return bmpTopBannerPixel.getHeight() + etaNTimeSize;
				} else {
					
					return bmpTopBannerPixel.getHeight() + etaNTimeSize + extraHeight;
				}
			else
				return bmpTopBannerPixel.getHeight() + traffic_bar.getHeight() + traffic_offbar.getHeight() + extraHeight;
		} 
		
		else 
			
			return 0;
	}
	
	/**
	 * Element 0 is drawn as the large centred value and element 1 as the small text beside the
	 * clock.
	 */
	private String[] getDistanceWithUnit() 
	{
		NavigationItem navItem = NavigationItem.getInstance();
		double dist = navItem.getTurnDistance();
		return StringUtil.getDistanceWithUnitArr(dist);
	}
	
	public void setRemainingTime(String time) {
		
		remainingTime = time;
	}
	
	/**
	 * Returns the live array, so a caller's reference sees values from later draws.
	 */
	public int[] trafficBannerRange() {
		return range;
	}

	/**
	 * A null advert is ignored and any previous advert image stays on screen.
	 */
	public void setAdvert(Advert advert) {
		if(advert!=null)
		{
			advertImage = advert.getBitmapImage();
			this.advert = advert;
		}
	}
	
	/**
	 * Asks the stored advert for its image again instead of returning the cached advertImage.
	 */
	public Bitmap getAdverImage()
	{
		if(advert!=null)
			return advert.getBitmapImage();
		return null;
	}
	
	public int getExtraHeight() {
		
		return extraHeight;
	}
	
}
