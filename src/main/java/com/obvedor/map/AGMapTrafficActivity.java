/*
 * Hosts an AGMapTrafficLayout as its whole content view and stops that layout's countdown thread
 * in both finish() and onDestroy(), so the one-second loop ends whichever path closes the screen.
 */
package com.obvedor.map;

import android.app.Activity;
import android.os.Bundle;

import com.obvedor.map.utils.Logger;

/**
 * AGMapTrafficActivity  contains the AGMapTrafficLayout and the Android activity.
 * 
 */
public class AGMapTrafficActivity extends Activity {

	public AGMapTrafficLayout mapLayout;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapLayout = new AGMapTrafficLayout(this);
		setContentView(mapLayout);
	}
	
	@Override
	public void finish() {
		super.finish();
		Logger.consolePrint("finish method");
		mapLayout.stopTimerThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapLayout.removCallback();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



}
