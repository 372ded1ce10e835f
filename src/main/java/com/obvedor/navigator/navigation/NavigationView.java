/*
 * Abstract LinearLayout base for navigation screens. Its static size fields and density flags are
 * shared by every subclass and instance.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class NavigationView extends LinearLayout {
	
	protected static int height;
	protected static int width;
	
	public static boolean DENSITY_HIGH = false;
	public static boolean DENSITY_MEDIUM = false;
	public static boolean DENSITY_LOW = false;

	public NavigationView(Context context) {
		super(context);
	}

}
