package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.common.settings.CommonSettings;
import com.obvedor.map.utils.Logger;
import com.obvedor.map.utils.TrafficImageUtil;
import com.obvedor.navigator.marbilservice.MarbilDownloader;
import com.obvedor.navigator.marbilservice.MarbilReceiver;

/**
 * AGMapTrafficLayout contains the AGMapView as a child of the layout.
 */
public class AGMapTrafficLayout extends LinearLayout implements CopyRightUpdateListener, MarbilReceiver{

	MarbilReceiver marbilReceiver = null;
	private String imgAdvertLink = null;
	ImageView marbilImage;


	private AGMapCanvas mapCanvas;
	private ZoomControls zoomControls;
	private TextView copyRightTextView;
	private TextView coundownTimeTV;
	private TextView trafficOnOffTV;

	/**
	 * Starts true, so the bar first shows the on image, a green ON and the legend; the same flag
	 * also decides whether the countdown advances.
	 */
	private boolean trafficOn=true;
	/**
	 * Read by the timer thread on every loop; setting it false lets the thread exit after its
	 * current one-second sleep.
	 */
	private boolean isRunning=true;


	private LinearLayout trafficOnOfBar;
	private LinearLayout trafficLegendLayout;

	public static CommonSettings commonSettings = CommonSettings.getInstance();
	private Context context;

	private BitmapDrawable trafficBarImage;
	private BitmapDrawable trafficOnBarImage;
	private BitmapDrawable trafficOffBarImage;
	private BitmapDrawable trafficLegendImage;

	public AGMapTrafficLayout(Context context) {
		this(context, null);
	}

	public AGMapTrafficLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		float scale = getResources().getDisplayMetrics().density;


		copyRightTextView = new TextView(context);
		copyRightTextView.setTextColor(0xFF000000);
		copyRightTextView.setText("Northwind Cartography");

		mapCanvas = new AGMapCanvas(context, attrs);
		mapCanvas.getMapItem().setCopyRightListener(this);
		zoomControls = new ZoomControls(context, attrs);

		FrameLayout mapLayout = new FrameLayout(context, attrs);
		// Create a new layout for the parameters of mapLayout
		FrameLayout.LayoutParams mapLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		mapLayout.setLayoutParams(mapLayoutParams);
		mapLayout.addView(mapCanvas);

		// In plus navigator mode, create a new layer for traffic
		if(CommonSettings.getInstance().isPlusNavigator()){
			// The traffic views and images are created only in this branch, so any code that
			// touches trafficOnOfBar, trafficOnOffTV or trafficLegendLayout depends on this mode
			// being on.
			mapCanvas.addTrafficLayer();
			//Init Traffic Images
			trafficBarImage = new BitmapDrawable(TrafficImageUtil.getTrafficBarImage());
			trafficOnBarImage = new BitmapDrawable(TrafficImageUtil.getTrafficOnBarImage());
			trafficOffBarImage = new BitmapDrawable(TrafficImageUtil.getTrafficOffBarImage());
			trafficLegendImage = new BitmapDrawable(TrafficImageUtil.getTrafficLegendImage());

			RelativeLayout trafficRLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams trafficRLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			trafficRLayout.setLayoutParams(trafficRLayoutParams);
			trafficRLayout.setGravity(Gravity.TOP | Gravity.LEFT);

			//Create the LAyout that will hold Traffic information
			LinearLayout trafficbarLayout = new LinearLayout(context);
			trafficbarLayout.setOrientation(LinearLayout.HORIZONTAL);
			trafficbarLayout.setBackgroundDrawable(trafficBarImage);
			trafficbarLayout.setGravity(Gravity.CENTER);
			trafficbarLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));			

			TextView text1 = new TextView(context);
			text1.setText("TRAFFIC ");
			text1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			trafficbarLayout.addView(text1);

			trafficOnOffTV = new TextView(context);
			trafficOnOffTV.setText("ON");
			trafficOnOffTV.setTextColor(0xFF00FF00);			
			trafficOnOffTV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));	
			trafficbarLayout.addView(trafficOnOffTV);


			TextView text3 = new TextView(context);
			text3.setText(" | ");
			text3.setTypeface(null,Typeface.BOLD);
			trafficbarLayout.addView(text3);


			TextView text2 = new TextView(context);
			text2.setText("Next update in ");
			text2.setTypeface(null,Typeface.BOLD);
			text2.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));			
			trafficbarLayout.addView(text2);

			coundownTimeTV = new TextView(context);
			// Placeholder text until the first tick, one second after the thread starts, replaces
			// it with the formatted countdown.
			coundownTimeTV.setText("5 mins ");
			coundownTimeTV.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			trafficbarLayout.addView(coundownTimeTV);

			LinearLayout holderLayout = new LinearLayout(context);
			holderLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			holderLayout.setOrientation(VERTICAL);
			// The text bar goes above the on/off image strip inside this vertical holder.
			holderLayout.addView(trafficbarLayout);

			trafficOnOfBar = new LinearLayout(context);
			trafficOnOfBar.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			trafficOnOfBar.setBackgroundDrawable(trafficOn?trafficOnBarImage:trafficOffBarImage);	
			// The whole bar, not only the ON/OFF text, toggles traffic when tapped.
			trafficbarLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					handleTrafficOnOff();
				}
			});


			holderLayout.addView(trafficOnOfBar);



			trafficLegendLayout = new LinearLayout(context);
			trafficLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			trafficLegendLayout.setGravity(Gravity.RIGHT);

			ImageView traffic_legend_iv = new ImageView(context);
			traffic_legend_iv.setBackgroundDrawable(trafficLegendImage);
			traffic_legend_iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));	

			trafficLegendLayout.addView(traffic_legend_iv);

			holderLayout.addView(copyRightTextView);
			holderLayout.addView(trafficLegendLayout);
			trafficRLayout.addView(holderLayout);
			mapLayout.addView(trafficRLayout);


		}
		else{
			RelativeLayout copyRightLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams copyRightLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			copyRightLayout.setLayoutParams(copyRightLayoutParams);
			copyRightLayout.setPadding(5, 5, 0, 0);
			copyRightLayout.setGravity(Gravity.TOP | Gravity.LEFT);

			copyRightLayout.addView(copyRightTextView);
			mapLayout.addView(copyRightLayout);
		}

		RelativeLayout controllerLayout = new RelativeLayout(context, attrs);

		RelativeLayout.LayoutParams controllerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		controllerLayout.setLayoutParams(controllerLayoutParams);
		controllerLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		controllerLayout.addView(zoomControls);
		zoomControls.setVisibility(GONE);

		FrameLayout mapLayotWithMarbil = new FrameLayout(context);
		FrameLayout.LayoutParams mapMarbilLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mapLayotWithMarbil.setLayoutParams(mapMarbilLayoutParams);


		mapLayout.addView(controllerLayout);


		addView(mapLayout);

		mapCanvas.getMapItem().setZoomController(zoomControls);

		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			public void onClick(View v) {
				mapCanvas.zoomIn();
			}
		});

		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			public void onClick(View v) {
				mapCanvas.zoomOut();
			}
		});

		// The timer starts last, after the views it updates exist; TIME_TO_REFRESH and
		// milliseconds are field initializers, which Java runs before this constructor body, so
		// they are already set.
		if(CommonSettings.getInstance().isPlusNavigator()){
			//INitialise Traffic Information
			startTimerCount();
		}

	}

	private void startServiceforAdvertImage(){
	}

	/**
	 * Resets the countdown at once on the calling thread, so updateTimer formats the full
	 * interval, while the cache clear and map reload are queued on the UI thread.
	 */
	private void refreshTraficLayer(){
		milliseconds =  TIME_TO_REFRESH;
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getMapCanvas().getTrafficMapItem().cacheClear();
				getMapCanvas().reloadMap();
			}
		});
	}

	/**
	 * Needs plus-navigator mode, because it uses the bar, label and legend that only that branch
	 * of the constructor creates.
	 */
	public void handleTrafficOnOff(){
		trafficOn = !trafficOn;
		trafficOnOfBar.setBackgroundDrawable(trafficOn?trafficOnBarImage:trafficOffBarImage);
		trafficOnOffTV.setText(trafficOn?"ON":"OFF");
		trafficOnOffTV.setTextColor(trafficOn?0xFF00FF00:0xFFFF0000);
		
		trafficLegendLayout.setVisibility(trafficOn?VISIBLE:GONE);

		if(trafficOn){
			// Points the traffic item at the base map's current centre and zoom before loading, so
			// the traffic tiles match what the base map shows now.
			getMapCanvas().getTrafficMapItem().setContent(mapCanvas.getMapItem().getCurrentCenter(), mapCanvas.getMapItem().getCurrentZoomLevel());
			getMapCanvas().getTrafficMapItem().loadMap(true);
		}
		// Runs for both states; turning traffic off only hides the item, and the countdown freezes
		// because the timer loop skips the decrement while trafficOn is false.
		getMapCanvas().getTrafficMapItem().setVisible(trafficOn);
		
	}

	public boolean isTrafficON(){
		return trafficOn;
	}
	/** The interval for the traffic to refresh */
	private long TIME_TO_REFRESH = CommonSettings.getInstance().getTrafficUpdateInterval() * 60 * 1000;
	/**
	 * Counts down from TIME_TO_REFRESH; the timer thread lowers it and refreshTraficLayer resets
	 * it. For example, an interval setting of 5 gives 5 * 60 * 1000 = 300000 ms.
	 */
	private long milliseconds = TIME_TO_REFRESH;
	
	private void updateTimer(){
		// At zero or below, the layer reloads and milliseconds returns to the full interval before
		// the label is formatted, so with an interval of 5 the label goes from 0:01 mins straight
		// to 5:00 mins.
		if(milliseconds <= 0){	
			refreshTraficLayer();
		}
		long seconds = milliseconds / 1000;
		String time = "";
		// Seconds under 10 get a leading zero: 65000 ms gives seconds 65, minutes 65000 / 60000 %
		// 60 = 1 and the text 1:05 mins, while 75000 gives 1:15 mins; minutes wrap at 60 because
		// of the % 60.
		if(seconds %60 <10)
			time = String.format("%d:0%d mins",
					milliseconds / 60000 % 60,
					seconds % 60);
		else
			time = String.format("%d:%d mins",
					milliseconds / 60000 % 60,
					seconds % 60);


		// Copied into a final local so the anonymous Runnable can capture it; the label is then
		// set on the UI thread, because this method runs on the timer thread.
		final String time2 = time;


		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				coundownTimeTV.setText(time2);
			}
		});

	}

	/**
	 * The loop runs until isRunning is false or an exception, such as an InterruptedException
	 * thrown during sleep, breaks out of it; the catch only logs, and nothing restarts the thread.
	 */
	private void startTimerCount() {
		Thread timerThread = new Thread(new Runnable(){
			@Override
			public void run(){
				try{
					while(isRunning){
						Thread.sleep(1000);

						// Ticks while traffic is off still sleep but leave the count unchanged, so
						// it resumes from the same value when traffic is switched back on.
						if(trafficOn){
							milliseconds = milliseconds - 1000;
							updateTimer();
						}

					}
				}
				catch (Exception e) {
					Logger.consolePrint("Exception occurred");
					e.printStackTrace();
				}
			}
		});

		timerThread.start();    
	}

	/**
	 * The thread only sees this after its current sleep, so at most one more tick can run after
	 * the call.
	 */
	public void stopTimerThread(){
		isRunning = false;
	}

	public void setBoundingBoxListener(BoundingBoxListener boundingBoxListener) {
		mapCanvas.getMapItem().setBoundingBoxListener(boundingBoxListener);
	}

	public AGMapCanvas getMapCanvas() {
		return mapCanvas;
	}

	public ZoomControls getMapZoomControls() {
		return zoomControls;
	}

	public void updateCopyRight(final String copyRight, final int colorCode) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				copyRightTextView.setText(copyRight);
				copyRightTextView.setTextColor(colorCode);
			}
		});

	}


	private Handler handler = new Handler();
	MarbilDownloader marbilDownloader = null;
	private Runnable marbilService	 = new Runnable() {
		@Override
		public void run() {	
			// Reschedules itself like the plain layout, with a delay of getMarbilTimeout() * 60
			// ms, but passes true as the downloader's first argument.
			handler.postDelayed(marbilService, CommonSettings.getInstance().getMarbilTimeout() * 60);
			marbilDownloader = new MarbilDownloader(true, marbilReceiver);
			marbilDownloader.execute();
		}
	};

	/**
	 * Works like the plain layout: on the UI thread it decodes KEY_IMAGE_BYTE_ARRAY into
	 * marbilImage and stores KEY_LINK_REDIRECTVALUE, and any exception is caught and ignored.
	 */
	@Override
	public void onReceive(final Bundle resultData) {
		((Activity) getContext()).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{ 
					if (resultData.containsKey("KEY_IMAGE_BYTE_ARRAY") && resultData != Bundle.EMPTY) {
						Bitmap bitmapImage = BitmapFactory.decodeByteArray(resultData.getByteArray("KEY_IMAGE_BYTE_ARRAY"), 0, resultData.getByteArray("KEY_IMAGE_BYTE_ARRAY").length); 
						marbilImage.setImageBitmap(bitmapImage);	
						imgAdvertLink = resultData.getString("KEY_LINK_REDIRECTVALUE");
					}
				} catch (Exception ex){
				}
			}
		});
	}

	/** Stops the traffic countdown thread. */
	public void removCallback(){
		// Clears the same flag as stopTimerThread, so when the activity calls both, the flag is
		// simply set false twice.
		isRunning = false;
	}

}
