/*
 * Draws a navigation heads-up strip along the bottom of the view, with one layout for landscape
 * and another for portrait. The three-argument constructor stores the drawing size, decodes one
 * density-specific set of Base64 images and reads the current orientation. onDraw then lays
 * everything out from the bottom edge upward, using those bitmap sizes, the density flags from
 * NavigationView and the current values in the shared NavigationItem. Landscape stacks an optional
 * traffic strip, a street-name strip and a tiled bottom bar holding the turn arrow, the distances
 * and the ETA; portrait draws a street strip over a row of five buttons. The size getters and
 * trafficBannerRange report the same geometry onDraw uses, so they depend on the bitmaps and on
 * the orientation and text-size state that drawing and configuration changes update.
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

import com.obvedor.map.utils.TrafficImageUtil;
import com.obvedor.navigator.navigation.data.NavigationItem;
import com.obvedor.navigator.navigation.images.Base64Images;

import java.util.Date;

/**
 * This class is responsible for Drawing Bottom HUD.
 */
public class BottomHudCanvas extends View{

	private int width, height;
	Paint topBanner = new Paint();
	float turnAndDestImageX = 5.0f;
	//Colors
	private int destColor = Color.rgb(75, 152, 212);//topBanner StreetNameDrawingColor.
	private int textColor = Color.rgb(255, 255, 255);//topBanner TextColor.
	
	/**
	 * Height of the traffic strip as last drawn. Each landscape onDraw sets it, getExtraHeight
	 * reports it, and portrait drawing leaves it at its previous value.
	 */
	private int extraHeight = 0;
	//Images

	Bitmap bmpBtmBarLand; 						/*landscape mode bottom bar*/
	Bitmap bmp3DNav,bmp2DNav;
	Bitmap bmpDayNav,bmpNightNav;
	Bitmap bmpRouteOverview;
	Bitmap bmpDirectionNav;
	Bitmap bmpEndRoute;
	Bitmap bmpDestFlag;
	/**
	 * Five button images in the left-to-right order the portrait row draws them; the width and
	 * height of index 0 also set every slot's size and the row height.
	 */
	Bitmap [] navigationImgArr;
	Bitmap traffic_bar, traffic_onbar, traffic_offbar;

	//TEXT SIZE INITIALIZED
	private int largetxtSize = 34;
	/**
	 * Default text sizes. Every constructor and onConfigurationChanged lower them to 16 and 12 for
	 * low and medium density, and portrait onDraw overwrites midtxtSize.
	 */
	private int midtxtSize = 24;

	//object of NavigationItem
	NavigationItem navItem = NavigationItem.getInstance();
	/**
	 * False by default. Each orientation check sets it only for landscape or portrait, so any
	 * other orientation value keeps the previous setting; onDraw and getHudHeight choose their
	 * layout by it.
	 */
	public boolean isPortait ;

	/**
	 * Builds the view without a size or images; onDraw, the getters and trafficBannerRange read
	 * bitmaps that only the three-argument constructor decodes.
	 */
	public BottomHudCanvas (Context context){
		super(context);
		
		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM){
			largetxtSize = 16;
			midtxtSize = 12;
		}
	}

   /**
    * Text shown right of the centre divider in the traffic strip while traffic is on; replaced
    * through setRemainingTime.
    */
   private String remainingTime = "Next Update in 5 mins" ;

	/**
	 * Keeps isPortait in step with the device so the next onDraw picks the matching layout. Text
	 * sizes are reset only for low and medium density, so on other densities a midtxtSize of 30
	 * left by a portrait draw carries into landscape.
	 */
	protected void onConfigurationChanged(Configuration newConfig) {

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortait =false;
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortait =true;
		}
		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM){
			largetxtSize = 16;
			midtxtSize = 12;
		}
	}

	/**
	 * Full setup: the size given here is the area onDraw lays out against, and the bitmaps must be
	 * decoded before any drawing or geometry query.
	 */
	public BottomHudCanvas(Context context , int w, int h){
		super(context);
		width = w;
		height = h;

		initializeBitmaps();

		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			isPortait =false ;
		}else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			isPortait =true ;
		}
		if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM){
			largetxtSize = 16;
			midtxtSize = 12;
		}
	}

	/**
	 * Runs as a field initializer after super(context), so getContext() is already set when the
	 * display density is read.
	 */
	float densityMultiplier = getContext()
	   .getResources()
	   .getDisplayMetrics()
	   .density;

  /**
   * Measured street text height plus 10 px, computed during portrait onDraw and read by
   * getHudHeight; it stays 0 until the first portrait draw.
   */
  public int portaitRectHeight;

	/**
	 * Decodes each image from its Base64 constant into a Bitmap, picking the set by the first
	 * density flag that is true, in the order low, medium, high. The traffic images come from
	 * TrafficImageUtil for every density. If no flag is true, only the traffic images are loaded
	 * and the array slots hold null.
	 */
	private void initializeBitmaps(){
		byte[] decodedString=null;
		traffic_bar = TrafficImageUtil.getTrafficBarImage();
		traffic_onbar = TrafficImageUtil.getTrafficOnBarImage();
		traffic_offbar = TrafficImageUtil.getTrafficOffBarImage();

		if (NavigationView.DENSITY_LOW) {

			//Bottom Bar.
			decodedString = Base64.decode(Base64Images.BOTTOM_BAR_LAND_LDPI, Base64.DEFAULT);
			bmpBtmBarLand = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//2DNav Image.
			decodedString = Base64.decode(Base64Images.TWO_D_NAV_LDPI, Base64.DEFAULT);
			bmp2DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//3DNav Image.
			decodedString = Base64.decode(Base64Images.THREE_D_NAV_LDPI, Base64.DEFAULT);
			bmp3DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);


			//DayNav Image.
			decodedString = Base64.decode(Base64Images.DAY_NAV_LDPI, Base64.DEFAULT);
			bmpDayNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//NightNav Image.
			decodedString = Base64.decode(Base64Images.NIGHT_NAV_LDPI, Base64.DEFAULT);
			bmpNightNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//RouteOverview Image.
			decodedString = Base64.decode(Base64Images.ROUTE_OVERVIEW_NAV_LDPI, Base64.DEFAULT);
			bmpRouteOverview = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//Direction Image.
			decodedString = Base64.decode(Base64Images.DIRECTION_NAV_LDPI, Base64.DEFAULT);
			bmpDirectionNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//End Route Image.
			decodedString = Base64.decode(Base64Images.END_ROUTE_NAV_LDPI, Base64.DEFAULT);
			bmpEndRoute = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//Flag Image.
			decodedString = Base64.decode(Base64Images.DEST_FLAG_LDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);
		}
		else if (NavigationView.DENSITY_MEDIUM){

			//Bottom Bar.
			decodedString = Base64.decode(Base64Images.BOTTOM_BAR_LAND_MDPI, Base64.DEFAULT);
			bmpBtmBarLand = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//2DNav Image.
			decodedString = Base64.decode(Base64Images.TWO_D_NAV_MDPI, Base64.DEFAULT);
			bmp2DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//3DNav Image.
			decodedString = Base64.decode(Base64Images.THREE_D_NAV_MDPI, Base64.DEFAULT);
			bmp3DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);


			//DayNav Image.
			decodedString = Base64.decode(Base64Images.DAY_NAV_MDPI, Base64.DEFAULT);
			bmpDayNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//NightNav Image.
			decodedString = Base64.decode(Base64Images.NIGHT_NAV_MDPI, Base64.DEFAULT);
			bmpNightNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//RouteOverview Image.
			decodedString = Base64.decode(Base64Images.ROUTE_OVERVIEW_NAV_MDPI, Base64.DEFAULT);
			bmpRouteOverview = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//Direction Image.
			decodedString = Base64.decode(Base64Images.DIRECTION_NAV_MDPI, Base64.DEFAULT);
			bmpDirectionNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//End Route Image.
			decodedString = Base64.decode(Base64Images.END_ROUTE_NAV_MDPI, Base64.DEFAULT);
			bmpEndRoute = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//Flag Image.
			decodedString = Base64.decode(Base64Images.DEST_FLAG_MDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);
		}
		else if (NavigationView.DENSITY_HIGH) {

			//Bottom Bar.
			decodedString = Base64.decode(Base64Images.BOTTOM_BAR_LAND_HDPI, Base64.DEFAULT);
			bmpBtmBarLand = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//2DNav Image.
			decodedString = Base64.decode(Base64Images.TWO_D_NAV_HDPI, Base64.DEFAULT);
			bmp2DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//3DNav Image.
			decodedString = Base64.decode(Base64Images.THREE_D_NAV_HDPI, Base64.DEFAULT);
			bmp3DNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);


			//DayNav Image.
			decodedString = Base64.decode(Base64Images.DAY_NAV_HDPI, Base64.DEFAULT);
			bmpDayNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//NightNav Image.
			decodedString = Base64.decode(Base64Images.NIGHT_NAV_HDPI, Base64.DEFAULT);
			bmpNightNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//RouteOverview Image.
			decodedString = Base64.decode(Base64Images.ROUTE_OVERVIEW_NAV_HDPI, Base64.DEFAULT);
			bmpRouteOverview = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//Direction Image.
			decodedString = Base64.decode(Base64Images.DIRECTION_NAV_HDPI, Base64.DEFAULT);
			bmpDirectionNav = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);

			//End Route Image.
			decodedString = Base64.decode(Base64Images.END_ROUTE_NAV_HDPI, Base64.DEFAULT);
			bmpEndRoute = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);


			//Flag Image.
			decodedString = Base64.decode(Base64Images.DEST_FLAG_HDPI, Base64.DEFAULT);
			bmpDestFlag = BitmapFactory.decodeByteArray(decodedString, 0,	decodedString.length);
		}

		// This fill order fixes what each portrait button slot shows; at draw time slots 0 and 1
		// may show the 2D or night image instead.
		navigationImgArr = new Bitmap[5];
		navigationImgArr[0] = bmp3DNav;
		navigationImgArr[1] = bmpDayNav;
		navigationImgArr[2] = bmpRouteOverview;
		navigationImgArr[3] = bmpDirectionNav;
		navigationImgArr[4] = bmpEndRoute;
	}
	
		/**
		 * One array reused by trafficBannerRange, so each call overwrites the values a caller got
		 * from the previous one.
		 */
		private int[] range = new int[3];
		
		/**
		 * Draws the traffic strip directly above the bottom bar: the on or off bar in the lower
		 * band, and traffic_bar with a label in the upper band. Both bands run from x 0 to the
		 * left edge of the 3D button column. The return value is the sum of the two band heights,
		 * which is how far onDraw shifts the street strip up. Example: height 480, bottom bar 60,
		 * on bar 20 and traffic bar 30 give bands at 400 to 420 and 370 to 400, and a return of
		 * 50.
		 */
		private int drawTrafficBar(Paint paint, Rect bounds, Canvas canvas ){
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(18);
			// The passed-in bounds is replaced here; only the new rectangle's height for the 18 px
			// bold label is used, for the divider line below.
			bounds = new Rect();
			paint.getTextBounds("Traffic ON", 0, "Traffic ON".length(), bounds);
			paint.setColor(destColor);
			// The clip matches trafficBannerRange and keeps the last partial tile of each repeated
			// image off the button column and the bottom bar; restore removes it before the label
			// is drawn.
			canvas.save();
			canvas.clipRect(0, height - traffic_bar.getHeight() - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight(), width - bmp3DNav.getWidth(),height - bmpBtmBarLand.getHeight());
			if (NavigationManager.getInstance().isTrafficOn()) {
				// Tiles from x 0 in steps of the image width until the column edge is reached.
				for (int i = 0; i < width - bmp3DNav.getWidth(); i += traffic_onbar.getWidth()) {
					canvas.drawBitmap(traffic_onbar, i, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight(), paint);	
				}
				
			}
			else {
				for (int i = 0; i < width - bmp3DNav.getWidth(); i += traffic_offbar.getWidth()) {
					canvas.drawBitmap(traffic_offbar, i, height - bmpBtmBarLand.getHeight() - traffic_offbar.getHeight(), paint);	
				}	
			}
			for (int i = 0; i < width - bmp3DNav.getWidth(); i += traffic_bar.getWidth()) {
				canvas.drawBitmap(traffic_bar, i, height - bmpBtmBarLand.getHeight() - traffic_bar.getHeight() - traffic_onbar.getHeight(), paint);	
			}
			canvas.restore();
			
			// The label's baseline sits 15 px above the top of the lower band, inside the upper
			// band (385 in the example above). The split point is the centre of the strip: the
			// label words end left of it, and with traffic on the remaining time starts 10 px
			// right of it and a vertical line marks it.
			if (NavigationManager.getInstance().isTrafficOn()) {
				paint.setColor(textColor);
				// Measured with "Traffic ON", so "Traffic" ends a space plus 5 px before "ON",
				// which itself ends 5 px left of the centre.
				canvas.drawText("Traffic", (width - bmp3DNav.getWidth())/2 - paint.measureText("Traffic ON") - 10, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - 15, paint);
				paint.setColor(Color.GREEN);
				canvas.drawText("ON", (width - bmp3DNav.getWidth())/2 - paint.measureText("ON") - 5, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - 15, paint);
				paint.setColor(textColor);
				canvas.drawText(remainingTime, (width - bmp3DNav.getWidth())/2 + 10, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - 15, paint);
				paint.setColor(textColor);
				canvas.drawLine((width - bmp3DNav.getWidth())/2, height - bmpBtmBarLand.getHeight() - bounds.height() - traffic_onbar.getHeight() - 10, (width - bmp3DNav.getWidth())/2, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight(), paint);
			}
			else {
				paint.setColor(textColor);
				// With traffic off, "Traffic" ends 5 px left of the centre and "OFF" starts 5 px
				// right of it.
				canvas.drawText("Traffic", (width - bmp3DNav.getWidth())/2 - paint.measureText("Traffic") - 5, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - 15, paint);
				paint.setColor(Color.RED);
				canvas.drawText("OFF", (width - bmp3DNav.getWidth())/2 + 5, height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - 15, paint);
				
			}
			paint.setColor(textColor);
			// Horizontal line along the top of the traffic strip; both ends use the same y.
			canvas.drawLine(0, height - bmpBtmBarLand.getHeight() - traffic_bar.getHeight() - traffic_onbar.getHeight(), width - bmp3DNav.getWidth(), height - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight() - traffic_bar.getHeight(), paint);
			return traffic_bar.getHeight() + traffic_onbar.getHeight();
		}
		
		@Override
		protected void onDraw (Canvas canvas){
		try {
			Paint paint = new Paint();
			Rect bounds = new Rect();
			paint.setARGB(255, 0, 33, 66);
			//Layout:LandScape
			if(!isPortait){

				// space_taken_by_trafficLabel lifts the street strip by the traffic strip's
				// height; it stays 0 when the bar is disabled, so the strip sits right on the
				// bottom bar.
				int space_taken_by_trafficLabel = 0;
				if (NavigationManager.getInstance().isTrafficBarEnabled()) {
					space_taken_by_trafficLabel = drawTrafficBar(paint, bounds, canvas);
					// Kept for getExtraHeight; it is 0 while the bar is off.
					extraHeight = traffic_bar.getHeight() + traffic_onbar.getHeight();
				} else {
					extraHeight = 0;
				}
				
				paint.setTextSize(midtxtSize);
				//Drawing Street name at top strip
				bounds = new Rect();
				paint.getTextBounds(navItem.getCurrentStreetName(), 0,	navItem.getCurrentStreetName().length(), bounds);
				paint.setColor(destColor);
				// The street strip is exactly midtxtSize tall, the same term getHudHeight adds.
				// With height 480, bottom bar 60, traffic 50 and size 24 it spans y 346 to 370,
				// with the name's baseline 5 px above its bottom and the name centred left of the
				// 3D button column.
				canvas.drawRect(0, height - midtxtSize - bmpBtmBarLand.getHeight() - space_taken_by_trafficLabel ,width - bmp3DNav.getWidth() , height - bmpBtmBarLand.getHeight() - space_taken_by_trafficLabel, paint);
				paint.setColor(textColor);
				canvas.drawText(navItem.getCurrentStreetName(),
						(width - bmp3DNav.getWidth()) / 2 - paint.measureText(navItem.getCurrentStreetName()) / 2,
						height - bmpBtmBarLand.getHeight() - space_taken_by_trafficLabel - 5, paint);

				// Low density tiles the bottom bar only up to the 3D button column; other
				// densities tile it across the full width and draw its top line to the right edge.
				if(NavigationView.DENSITY_LOW){
					//Bottom Bar
					for (int i = 0; i < width - bmp3DNav.getWidth(); i+= bmpBtmBarLand.getWidth()){
						canvas.drawBitmap(bmpBtmBarLand,i, height - bmpBtmBarLand.getHeight(), paint);
					}
					paint.setColor(textColor);
					canvas.drawLine(0, height - bmpBtmBarLand.getHeight() , width - bmp3DNav.getWidth(),height - bmpBtmBarLand.getHeight(), paint);
				}else{
					//Bottom Bar
					for (int i = 0; i < width; i+= bmpBtmBarLand.getWidth()){
						canvas.drawBitmap(bmpBtmBarLand,i, height - bmpBtmBarLand.getHeight(), paint);
					}
					paint.setColor(textColor);
					canvas.drawLine(0, height - bmpBtmBarLand.getHeight() , width,height - bmpBtmBarLand.getHeight(), paint);
				}
				// Divider positions for medium and high density: half and four-fifths of the
				// width, for example 400 and 640 at a width of 800.
				float firstLinePos = (float) (width * 0.50);
				float secondLinePos = (float) (width * 0.80);

				int landpad = 10;
				//Direction Arrow
				canvas.drawBitmap(navItem.getTurnImage(), landpad,  height - bmpBtmBarLand.getHeight(), paint);
				canvas.drawLine(landpad + navItem.getTurnImage().getWidth() + 2, height - bmpBtmBarLand.getHeight() , landpad + navItem.getTurnImage().getWidth() + 2,height, paint);

				String etaName = "ETA:";

				//Low Density
				if((NavigationView.DENSITY_LOW)){

					//TurnDistance
					String [] turnDist = navItem.getDistanceWithUnit();
					// turnDist holds the number at index 0 and the unit at index 1. The number
					// starts midway between the arrow's right side and firstLinePos, on a baseline
					// that centres its height in the bar: a 60 px bar and 20 px text give a
					// baseline of height - 20, raised 4 px more here.
					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(largetxtSize);
					bounds = new Rect();
					paint.getTextBounds(turnDist[0], 0,	turnDist[0].length(), bounds);
					canvas.drawText(turnDist[0],(firstLinePos - (navItem.getTurnImage().getWidth() + landpad)) / 2 + navItem.getTurnImage().getWidth() + landpad,
							( height - (bmpBtmBarLand.getHeight() - bounds.height())/2) - 4,paint);

					//Computation
					int barrierLineX = width - bmp3DNav.getWidth() - (landpad + navItem.getTurnImage().getWidth() + 2);
					canvas.drawLine((float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) (barrierLineX * 0.60),height - bmpBtmBarLand.getHeight() ,
							(float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) (barrierLineX * 0.60),height, paint);

					//TurUnit
					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(largetxtSize);
					bounds = new Rect();
					paint.getTextBounds(turnDist[1], 0,	turnDist[1].length(), bounds);
					// The unit's baseline is one text height below the top of the bar, and its
					// right edge touches the divider.
					int turnDistUnitHeight = (height - bmpBtmBarLand.getHeight()) + bounds.height();
					canvas.drawText(turnDist[1],
							(float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) (barrierLineX * 0.60) - (paint.measureText(turnDist[1])),
							( turnDistUnitHeight + 2),paint);

					//Street
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getStreetName(), 0, navItem.getStreetName().length(), bounds);
					// The street name is centred between the arrow line and the divider, with its
					// baseline 2 px above the bottom.
					canvas.drawText(navItem.getStreetName(),(landpad + navItem.getTurnImage().getWidth() + 2) + ((float) (barrierLineX * 0.60) - (paint.measureText(navItem.getStreetName()))) / 2 + 2,
							(height - 2), paint);

					//Destination Image
					canvas.drawBitmap(bmpDestFlag,(float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) ((barrierLineX * 0.60)) + 2, (height - bmpBtmBarLand.getHeight()) + 2, paint);
					//Destination Distance.
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getDestinationDistanceWithUnit(), 0, navItem.getDestinationDistanceWithUnit().length(), bounds);
					int destDistHeight = bounds.height();
					canvas.drawText((navItem.getDestinationDistanceWithUnit()),
					width - bmp3DNav.getWidth() - (paint.measureText(navItem.getDestinationDistanceWithUnit()) + 2),
							(height - bmpBtmBarLand.getHeight()) + destDistHeight + 2, paint);
					//ETA name.
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(etaName, 0, etaName.length(), bounds);
					canvas.drawText(etaName,
							(float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) ((barrierLineX * 0.60)) + 2 ,
							(height - 2),paint);

					//ETA String.

					float etaLength = paint.measureText(etaName);
					// The ETA value starts where the label ends, both measured at midtxtSize.
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getETAString(), 0, navItem.getETAString().length(), bounds);
					canvas.drawText((navItem.getETAString()),
							(float) (landpad + navItem.getTurnImage().getWidth() + 2) + (float) ((barrierLineX * 0.60)) + 2  + etaLength,
							(height - 2), paint);
				}
				//Medium and High Density
				else{
					//TurnDistance
					String [] turnDist = navItem.getDistanceWithUnit();
					// Medium and high density draw the turn distance 8 px larger than
					// largetxtSize, using the same centring rule as low density but without the 4
					// px lift.
					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(largetxtSize + 8);
					bounds = new Rect();
					paint.getTextBounds(turnDist[0], 0,	turnDist[0].length(), bounds);
					canvas.drawText(turnDist[0],(firstLinePos - (navItem.getTurnImage().getWidth() + landpad)) / 2 + navItem.getTurnImage().getWidth() + landpad,
							( height - (bmpBtmBarLand.getHeight() - bounds.height())/2),paint);

					//Computation
					canvas.drawLine(firstLinePos,height - bmpBtmBarLand.getHeight() , firstLinePos,height, paint);
					canvas.drawLine(secondLinePos,height - bmpBtmBarLand.getHeight() , secondLinePos,height, paint);

					//TurUnit
					paint.setColor(textColor);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					paint.setTextSize(largetxtSize + 8);
					bounds = new Rect();
					paint.getTextBounds(turnDist[1], 0,	turnDist[1].length(), bounds);
					// The unit is right-aligned 2 px left of the first divider, on a baseline one
					// text height below the top of the bar.
					canvas.drawText(turnDist[1],
							(firstLinePos - (paint.measureText(turnDist[1])) - 2),
							(( height - bmpBtmBarLand.getHeight()) + bounds.height()) + 2,paint);

					//Street
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getStreetName(), 0, navItem.getStreetName().length(), bounds);
					canvas.drawText(navItem.getStreetName(),(landpad + navItem.getTurnImage().getWidth()) + ((firstLinePos - (landpad + navItem.getTurnImage().getWidth()) - (paint.measureText(navItem.getStreetName()))) / 2) + 2,
							(height - 8), paint);

					//Destination Image
					canvas.drawBitmap(bmpDestFlag, (int) firstLinePos + landpad , (height - bmpBtmBarLand.getHeight()) + (bmpBtmBarLand.getHeight() - bmpDestFlag.getHeight())/2, paint);

					// The flag sits 10 px right of the first divider and is centred vertically in
					// the bar. The destination distance number follows it, offset by twice the
					// flag width plus the turn number's width at this size, less 38 px.
					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(largetxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getDestinationDistanceWithUnitArr()[0], 0, navItem.getDestinationDistanceWithUnitArr()[0].length(), bounds);
					canvas.drawText(navItem.getDestinationDistanceWithUnitArr()[0],
							((int) firstLinePos + landpad + (paint.measureText(turnDist[0]) - 38)) + (bmpDestFlag.getWidth() * 2) ,
							((height - bmpBtmBarLand.getHeight()) + (bmpBtmBarLand.getHeight() - bmpDestFlag.getHeight())/2) + bounds.height(), paint);

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(largetxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getDestinationDistanceWithUnitArr()[1], 0, navItem.getDestinationDistanceWithUnitArr()[1].length(), bounds);
					// The destination unit is right-aligned 4 px left of the second divider.
					canvas.drawText(navItem.getDestinationDistanceWithUnitArr()[1],
							(secondLinePos - (paint.measureText(navItem.getDestinationDistanceWithUnitArr()[1])) - 4),
							(( height - bmpBtmBarLand.getHeight()) + bounds.height()) + 2,paint);

					//Date and Time.
					Date dt = new Date();
					// Builds an H:MM clock string from the local time, padding only minutes below
					// 10; hour 9 and minute 5 give "9:05".
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					String curTime;
					if(minutes>9)
						curTime =hours +":"+minutes;
					else
						curTime =hours +":"+"0"+minutes;


					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(largetxtSize);
					bounds = new Rect();
					paint.getTextBounds(curTime, 0, curTime.length(), bounds);
					int curTimeHeight = bounds.height();
					// Positioning by the width of "99:99" keeps the clock's left edge fixed
					// whatever digits are shown, ending about 4 px from the right edge; its
					// baseline is the vertical middle of the bar.
					float curTimePosX = (width - (paint.measureText("99:99")) - 4);
					canvas.drawText(curTime , curTimePosX,( height - bmpBtmBarLand.getHeight()/2),paint);

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					// The ETA label ends at the clock's left edge and the ETA string starts there;
					// both sit one clock height plus 2 px below the clock's baseline.
					canvas.drawText(etaName , curTimePosX - paint.measureText(etaName),( height - bmpBtmBarLand.getHeight()/2) + curTimeHeight + 2,paint);

					paint.setTypeface(Typeface.DEFAULT);
					paint.setTextSize(midtxtSize);
					bounds = new Rect();
					paint.getTextBounds(navItem.getETAString(), 0, navItem.getETAString().length(), bounds);
					canvas.drawText((navItem.getETAString()), curTimePosX,( height - bmpBtmBarLand.getHeight()/2) + curTimeHeight + 2,paint);

				}
			}else{

				// Portrait overwrites the shared midtxtSize, which landscape drawing and
				// getHudHeight also read, with 15 for low and medium density or 30 otherwise.
				if(NavigationView.DENSITY_LOW || NavigationView.DENSITY_MEDIUM){
					midtxtSize = 15;
				}else{
					midtxtSize = 30;
				}


				//Drawing Street name at top strip
				paint.setTextSize(midtxtSize);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				bounds = new Rect();
				paint.getTextBounds(navItem.getCurrentStreetName(), 0,	navItem.getCurrentStreetName().length(), bounds);
				paint.setColor(destColor);
				// Saved for getHudHeight and based on the text's measured bounds, while the strip
				// drawn below is midtxtSize + 6 px tall.
				portaitRectHeight = bounds.height() + 10;
				//Draw a adjustable rectangle based on a textsize.
				canvas.drawRect(0, height - midtxtSize - 8 - navigationImgArr[0].getHeight(), width, (height - navigationImgArr[0].getHeight()) - 2,	paint);
				paint.setColor(textColor);
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setTextSize(midtxtSize);


				//Draw Street Name.
				canvas.drawText(navItem.getCurrentStreetName(),	(width / 2) - (paint.measureText(navItem.getCurrentStreetName()) / 2), height - navigationImgArr[0].getHeight() - 10, paint);

				//Draw a rectangle.
				paint.setColor(destColor);
				// Background for the button row, as tall as the first button image.
				canvas.drawRect(0, height - navigationImgArr[0].getHeight() , width, height,paint);

				// imageDiff is the margin on each side of a button, so five images fill five equal
				// slots. Width 480 and image width 80 give 8, so the images start at 8, 104, 200,
				// 296 and 392, each centred in a 96 px slot.
				int imageDiff = (width - navigationImgArr[0].getWidth() * 5)/10;

				for (int i = 0; i < 5; i++) {
					if(i==0){
						// Slot 0 draws the 3D image while the 2D dimension mode is active and the
						// 2D image otherwise; slot 1 draws the night image in day mode and the day
						// image otherwise.
						if(ThemeManager.getDimensinMode() == ThemeManager.DIMENSION_2D){
							canvas.drawBitmap(navigationImgArr[0], (imageDiff), height - navigationImgArr[0].getHeight(), paint);
						}else{
							canvas.drawBitmap(bmp2DNav, (imageDiff), height - navigationImgArr[0].getHeight(), paint);
						}
					}else if(i==1){
						if(ThemeManager.getActiveMode() == ThemeManager.DAY_MODE){
							canvas.drawBitmap(bmpNightNav, (imageDiff +   navigationImgArr[0].getWidth() * i + (imageDiff * 2)*i), height - navigationImgArr[0].getHeight(), paint);
						}else{
							canvas.drawBitmap(navigationImgArr[1], (imageDiff +   navigationImgArr[0].getWidth() * i + (imageDiff * 2)*i), height - navigationImgArr[0].getHeight(), paint);
						}
					}else{
							canvas.drawBitmap(navigationImgArr[i], (imageDiff +   navigationImgArr[0].getWidth() * i + (imageDiff * 2)*i), height - navigationImgArr[0].getHeight(), paint);
					}
				}
				paint.setColor(textColor);
				canvas.drawLine(0,(height - navigationImgArr[0].getHeight()) - 2, width,(height - navigationImgArr[0].getHeight()) - 2, paint);

				for (int i = 1; i < 5; i++) {
					// Slot dividers at multiples of width / 5, matching the 96 px slot edges in
					// the example above; integer division can leave the last slot a few pixels
					// wider.
					canvas.drawLine(width / 5 * i, height - navigationImgArr[0].getHeight(), width / 5 * i, height, paint);
				}
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Width of the 3D button image, which landscape drawing treats as the right-hand column kept
	 * clear of the street and traffic strips.
	 */
	public int getNavImgWidth(){
		return  bmp3DNav.getWidth();
	}

	public int getBtmBarHeight(){
		return  bmpBtmBarLand.getHeight();
	}

	public int getHudWidth(){
		return width;
	}

	/**
	 * Portrait adds the button row height to the street strip height; landscape adds the bottom
	 * bar to the midtxtSize street strip and, when shown, the traffic strip.
	 */
	public int getHudHeight(){

		// portaitRectHeight is set only by a portrait onDraw, so before the first one the portrait
		// result is just the button row height.
		if(isPortait)
			return  portaitRectHeight + navigationImgArr[0].getHeight();
		else
			return midtxtSize + (NavigationManager.getInstance().isTrafficBarEnabled() ? traffic_bar.getHeight() + traffic_onbar.getHeight() : 0) + bmpBtmBarLand.getHeight();
		}

	/**
	 * Updates only the stored size and keeps the bitmaps; the new values apply on the next onDraw
	 * and in the geometry getters.
	 */
	public void changedSize(int newWidth , int newHeight){
		width = newWidth;
		height = newHeight;
	}

    /**
     * The new text appears the next time the traffic strip is drawn with traffic on.
     */
    public void setRemainingTime (String value) {
    	remainingTime = value;
    }

    public int getExtraHeight () {
	return extraHeight;
    }
    
    /**
     * Returns the traffic strip's top y, bottom y and right x, the same bounds drawTrafficBar
     * clips to, computed from the current size whether or not the bar is enabled.
     */
    public int[] trafficBannerRange () {
    	range[0] = height - traffic_bar.getHeight() - bmpBtmBarLand.getHeight() - traffic_onbar.getHeight();
    	range[1] = height - bmpBtmBarLand.getHeight() ;
    	range[2] = width - bmp3DNav.getWidth();
    	return range;
    }

	}
