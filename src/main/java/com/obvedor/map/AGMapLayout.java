package com.obvedor.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.obvedor.navigator.marbilservice.MarbilDownloader;
import com.obvedor.navigator.marbilservice.MarbilReceiver;

/**
 * AGMapLayout contains the AGMapView as a child of the layout.
 */

public class AGMapLayout extends LinearLayout implements CopyRightUpdateListener, MarbilReceiver{

	MarbilReceiver marbilReceiver = null;
	private String imgAdvertLink = null;
	ImageView marbilImage;

	private AGMapCanvas mapCanvas;
	private ZoomControls zoomControls;
	private TextView copyRightTextView;

	public static CommonSettings commonSettings = CommonSettings.getInstance();

	public AGMapLayout(Context context) {
		this(context, null);
	}

	public AGMapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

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
		// The canvas goes in first because a FrameLayout draws its children in insertion order,
		// which keeps every later child above the map.
		mapLayout.addView(mapCanvas);

		RelativeLayout controllerLayout = new RelativeLayout(context, attrs);

		RelativeLayout.LayoutParams controllerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		controllerLayout.setLayoutParams(controllerLayoutParams);
		controllerLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

		controllerLayout.addView(zoomControls);
		// Laid out bottom-right but set GONE, so it takes no space and gets no taps until
		// something makes it visible.
		zoomControls.setVisibility(GONE);


		RelativeLayout copyRightLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams copyRightLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		copyRightLayout.setLayoutParams(copyRightLayoutParams);
		copyRightLayout.setPadding(5, 5, 0, 0);
		copyRightLayout.setGravity(Gravity.TOP | Gravity.LEFT);
		copyRightLayout.addView(copyRightTextView);
		mapLayout.addView(copyRightLayout);
		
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

	/**
	 * Views may only be changed on the UI thread, so the text and colour are applied through the
	 * host Activity; getContext() must be an Activity or the cast throws ClassCastException.
	 */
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
			// The next run is queued before this download starts, so the cycle continues whatever
			// the download does; the delay is getMarbilTimeout() times 60 milliseconds, so a value
			// of 1000 gives 60000 ms.
			handler.postDelayed(marbilService, CommonSettings.getInstance().getMarbilTimeout() * 60);
			// The first argument is false here, while the traffic layout passes true.
			marbilDownloader = new MarbilDownloader(false, marbilReceiver);
			marbilDownloader.execute();
		}
	};

	/**
	 * Switches to the UI thread, decodes the bytes under KEY_IMAGE_BYTE_ARRAY into a bitmap for
	 * marbilImage, and keeps the KEY_LINK_REDIRECTVALUE string in imgAdvertLink; a bundle without
	 * the image key changes nothing, and any exception inside is caught and dropped.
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

	public void removeCallback(){
	}

}
