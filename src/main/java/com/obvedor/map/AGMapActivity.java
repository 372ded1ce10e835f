/*
 * Hosts the map as this activity's whole content view: onCreate builds an AGMapLayout from the
 * activity context, and onDestroy calls its removeCallback once the base teardown has run.
 */
package com.obvedor.map;

import android.app.Activity;
import android.os.Bundle;

import com.obvedor.map.utils.Logger;

public class AGMapActivity extends Activity {

	public AGMapLayout mapLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapLayout = new AGMapLayout(this);
		setContentView(mapLayout);
	}

	@Override
	public void finish() {
		Logger.consolePrint("finish method");
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapLayout.removeCallback();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
