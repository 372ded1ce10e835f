/*
 * Assembles the route-simulation screen: a SimulationCanvas at the bottom, top and bottom HUD
 * canvases over it, then a turn view and a route overview that both start hidden. The constructor
 * sizes the turn view and the overview from the HUD bitmaps according to screen orientation. It
 * then hands all four child views to the SimulationCanvas, which the public methods drive to start
 * the simulation, switch 2D mode and choose the day or night theme.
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

public class SimulationView extends NavigationView{
	private TopHudCanvas topHudCanvas;
	private BottomHudCanvas bottomHudCanvas;
	private SimulationCanvas navigationCanvas;
	private TurnViewCanvas turnViewCanvas;

	private RouteOverViewCanvas routeOverViewCanvas;

	private boolean isPortait;

	protected TopHudCanvas getTopHudCanvas() {
		return topHudCanvas;
	}

	protected BottomHudCanvas getBottomHudCanvas() {
		return bottomHudCanvas;
	}

	protected SimulationCanvas getNavigationCanvas() {
		return navigationCanvas;
	}

	protected TurnViewCanvas getTurnViewCanvas() {
		return turnViewCanvas;
	}

	protected RouteOverViewCanvas getRouteOverViewCanvas() {
		return routeOverViewCanvas;
	}

	protected SimulationView(Context context) {
		super(context);
		// Clears the shared NavigationItem first, so the views built below start from an empty
		// item.
		NavigationItem.getInstance().clear();
		// Any orientation other than landscape or portrait leaves isPortait false, so the
		// landscape layout is used.
		if (this.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			isPortait = false;
		}else if(this.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT){
			isPortait = true;
		}
		// width and height are inherited from NavigationView.
		topHudCanvas = new TopHudCanvas(context, width, height);
		bottomHudCanvas = new BottomHudCanvas(context, width, height);
		FrameLayout mainLayout = new FrameLayout(context);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout hudLayout = new RelativeLayout(context);
		hudLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		RelativeLayout.LayoutParams topHudLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topHudLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topHudCanvas.setLayoutParams(topHudLayoutParams);
		RelativeLayout.LayoutParams bottomHudLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bottomHudLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomHudCanvas.setLayoutParams(bottomHudLayoutParams);
		hudLayout.addView(topHudCanvas);
		hudLayout.addView(bottomHudCanvas);
		// In portrait the fourth argument is 5 plus twice the top banner height; a 40-pixel banner
		// gives 85. In landscape the arguments are 5, the bottom HUD's portrait rect height plus
		// its landscape bar height minus 10, and the width of the first navigation image.
		if (isPortait) {
			turnViewCanvas = new TurnViewCanvas(
					context,
					width,
					height,
					5+ topHudCanvas.bmpTopBannerPixel.getHeight() * 2,
					0,
					0);
		}else{
			turnViewCanvas = new TurnViewCanvas(
					context,
					width,
					height,
					5,
					bottomHudCanvas.portaitRectHeight+bottomHudCanvas.bmpBtmBarLand.getHeight()-10,
					bottomHudCanvas.navigationImgArr[0].getWidth());
		}

		turnViewCanvas.setVisibility(View.GONE);


		// In portrait the overview gives up the bottom HUD's height. In landscape it gives up the
		// navigation image width; for example, width 800 with a 120-pixel image gives 680.
		if (isPortait) {
			routeOverViewCanvas = new RouteOverViewCanvas(
					context,
					width,
					height - bottomHudCanvas.getHudHeight()
					);
		}else {
			routeOverViewCanvas = new RouteOverViewCanvas(
					context,
					width - bottomHudCanvas.getNavImgWidth(),
					height);
		}

		// SimulationCanvas takes references to the turn view, the overview and both HUDs, so it
		// must be built after all of them.
		navigationCanvas = new SimulationCanvas(context, width, height, turnViewCanvas,routeOverViewCanvas,
				topHudCanvas, bottomHudCanvas);
		routeOverViewCanvas.setVisibility(View.GONE);
		// Draws the route from the NavigationManager start and destination through the
		// NavigationData points while the overview is still hidden, then loads its map with false.
		routeOverViewCanvas.drawRoute(NavigationManager.getInstance()
				.getStartLocation(), NavigationManager.getInstance()
				.getToLocation(), NavigationData.getInstance()
				.getNavigationPointInLongLat());
		routeOverViewCanvas.getMapItem().loadMap(false);
		// The order of these calls sets the z-order: the simulation canvas lies underneath, and
		// the route overview, added last, covers everything when it is shown.
		mainLayout.addView(navigationCanvas);
		mainLayout.addView(hudLayout);
		mainLayout.addView(turnViewCanvas);
		mainLayout.addView(routeOverViewCanvas);

		addView(mainLayout);
	}

	public void startSimulation() {
		if (navigationCanvas != null) {
			navigationCanvas.startNavigation();
		}
	}

	public void set2DNavigationMode(boolean twoDNavigationMode) {
		if (navigationCanvas != null) {
			navigationCanvas.set2DNavigationMode(twoDNavigationMode);
		}
	}

	public void setRouteDoubleDrawing(boolean routeDoubleDrawing) {
	}

	/**
	 * true selects ThemeManager.NIGHT_MODE and false selects DAY_MODE.
	 */
	public void setNightMode(boolean nightMode) {
		if (navigationCanvas != null) {
			if (nightMode) {
				navigationCanvas.setActiveMode(ThemeManager.NIGHT_MODE);
			} else {
				navigationCanvas.setActiveMode(ThemeManager.DAY_MODE);
			}
		}
	}
}
