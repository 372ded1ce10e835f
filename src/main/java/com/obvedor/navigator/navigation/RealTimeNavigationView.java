/*
 * Builds the real-time navigation screen. It clears the shared NavigationItem state and detects
 * the orientation. It then creates the top and bottom HUDs, the hidden turn view and route
 * overview, and the main canvas, sized from NavigationView's static width and height. All of these
 * are stacked in a FrameLayout. The route overview is drawn at construction from NavigationManager
 * and NavigationData, so route data must be loaded first. startNavigation must be called
 * afterwards to start the canvas and make it the location listener.
 */
package com.obvedor.navigator.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvedor.navigator.navigation.data.NavigationData;
import com.obvedor.navigator.navigation.data.NavigationItem;

public class RealTimeNavigationView extends NavigationView {
	
	private TopHudCanvas topHudCanvas;
	private BottomHudCanvas bottomHudCanvas;
	private RealTimeNavigationCanvas navigationCanvas;
	private TurnViewCanvas turnViewCanvas;
	private RouteOverViewCanvas routeOverViewCanvas;
	/**
	 * Stays false when the orientation is neither landscape nor portrait.
	 */
	private boolean isPortait;
	@SuppressWarnings("unused")
	private Context mContext;
	
	public RealTimeNavigationView(Context context) {
		super(context);

		mContext = context;
		
		//Clear old navigation data
		NavigationItem.getInstance().clear();
		
		//Set orientation
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPortait = false;
		} else  if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPortait = true;
		}
		
		//0. Create Views
		//1. top hud view
		//2. bottom hud view
		topHudCanvas = new TopHudCanvas(context, width, height);
		// Both HUDs are built before the turn view and route overview, whose sizes and offsets
		// come from the HUD bitmaps and dimensions.
		bottomHudCanvas = new BottomHudCanvas(context, width, height);
		
		//Create a main layout to hold the navigation, hud, turn and overview views
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// FrameLayout stacks children in the order they are added, each later one drawn over the
		// earlier ones.
		FrameLayout mainLayout = new FrameLayout(context);
		mainLayout.setLayoutParams(params);
		
		//Create a layout to hold the two huds
		//Create layout params that stretch to the parent
		LayoutParams assistantLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		RelativeLayout hudLayout = new RelativeLayout(context);
		hudLayout.setLayoutParams(assistantLayoutParams);

		//Align top hud
		//Stretch width, auto height
		RelativeLayout.LayoutParams topHudLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		topHudLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topHudCanvas.setLayoutParams(topHudLayoutParams);
		
		//Align bottom hud
		//Stretch width, auto height
		RelativeLayout.LayoutParams bottomHudLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		bottomHudLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomHudCanvas.setLayoutParams(bottomHudLayoutParams);
		
		// In portrait the turn view is pushed down by 5 plus twice the top banner bitmap height.
		// In landscape it is offset using the bottom HUD's rect height plus its bar bitmap height,
		// minus 10, and the first navigation image's width.
		if (isPortait) {
			turnViewCanvas = new TurnViewCanvas(context, width, height, 
					5 + (topHudCanvas.bmpTopBannerPixel.getHeight()*2), 0, 0);	//Turn view not in Horizontal
		} else{
			turnViewCanvas = new TurnViewCanvas(context, width, height, 
					5,	//Turn view Horizontal
					(bottomHudCanvas.portaitRectHeight + bottomHudCanvas.bmpBtmBarLand.getHeight())-10, 
					(bottomHudCanvas.navigationImgArr[0].getWidth())); 	
		}
		// Hidden until needed; later visibility changes are made by code outside this class.
		turnViewCanvas.setVisibility(View.GONE);
		
		//Initialize RouteOverview
		if (isPortait) {
			// Portrait removes the bottom HUD height from the overview's height; landscape removes
			// the navigation image strip width from its width.
			routeOverViewCanvas = new RouteOverViewCanvas(context, width, height-bottomHudCanvas.getHudHeight());
		} else {
			routeOverViewCanvas = new RouteOverViewCanvas(context, width-bottomHudCanvas.getNavImgWidth(), height);
		}
		routeOverViewCanvas.setVisibility(View.GONE);
		routeOverViewCanvas.drawRoute(NavigationManager.getInstance().getStartLocation(), NavigationManager.getInstance().getToLocation(), 
				NavigationData.getInstance().getNavigationPointInLongLat());
		
		//3. main navigation view
		navigationCanvas = new RealTimeNavigationCanvas(context, width, height, 
														turnViewCanvas, topHudCanvas, 
														bottomHudCanvas, routeOverViewCanvas);
		
		//4. add top hud and bottom hud to a relative layout
		//5. add main navigation view + hud view + turn view + route overview to a frame layout
		hudLayout.addView(topHudCanvas);
		hudLayout.addView(bottomHudCanvas);
		
		// Add order sets the drawing order: the map canvas is at the bottom, then the HUDs, the
		// turn view and, on top, the route overview.
		mainLayout.addView(navigationCanvas);
		mainLayout.addView(hudLayout);
		mainLayout.addView(turnViewCanvas);
		mainLayout.addView(routeOverViewCanvas);
		
		addView(mainLayout);
	}
	
	public void startNavigation(){
		// The field can be replaced through setNavigationCanvas, including with null, so it is
		// checked before use.
		if(navigationCanvas != null) {
			navigationCanvas.startNavigation();
			// Registered only after startNavigation, so location updates reach a canvas that has
			// already been started.
			NavigationManager.getInstance().setLocationListener(navigationCanvas);
		}
	}

	protected TopHudCanvas getTopHudCanvas() {
		return topHudCanvas;
	}

	/**
	 * These setters only swap the field; the view already added to mainLayout stays in the layout
	 * and is not replaced.
	 */
	protected void setTopHudCanvas(TopHudCanvas topHudCanvas) {
		this.topHudCanvas = topHudCanvas;
	}

	protected BottomHudCanvas getBottomHudCanvas() {
		return bottomHudCanvas;
	}

	protected void setBottomHudCanvas(BottomHudCanvas bottomHudCanvas) {
		this.bottomHudCanvas = bottomHudCanvas;
	}

	protected RealTimeNavigationCanvas getNavigationCanvas() {
		return navigationCanvas;
	}

	protected void setNavigationCanvas(RealTimeNavigationCanvas navigationCanvas) {
		this.navigationCanvas = navigationCanvas;
	}

	protected TurnViewCanvas getTurnViewCanvas() {
		return turnViewCanvas;
	}

	protected void setTurnViewCanvas(TurnViewCanvas turnViewCanvas) {
		this.turnViewCanvas = turnViewCanvas;
	}

	protected RouteOverViewCanvas getRouteOverViewCanvas() {
		return routeOverViewCanvas;
	}

	protected void setRouteOverViewCanvas(RouteOverViewCanvas routeOverViewCanvas) {
		this.routeOverViewCanvas = routeOverViewCanvas;
	}
}
