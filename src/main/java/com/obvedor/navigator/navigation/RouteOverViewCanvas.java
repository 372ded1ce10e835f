package com.obvedor.navigator.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.obvedor.map.AGMapCanvas;
import com.obvedor.map.CopyRightUpdateListener;
import com.obvedor.map.GeoLocation;
import com.obvedor.map.overlayitem.MapItem;
import com.obvedor.map.overlayitem.OverViewRouteItem;
import com.obvedor.map.utils.TrafficImageUtil;

import java.util.List;

public class RouteOverViewCanvas extends LinearLayout implements GestureDetector.OnGestureListener, CopyRightUpdateListener {
    private AGMapCanvas mapCanvas;
    private OverViewRouteItem overviewRouteItem;
    private ZoomControls zoomControls;

    private TextView copyRightTextView;
    private FrameLayout mapLayout;
    private Activity activity;
    private Context context;
    /**
     * Created only when the traffic bar is enabled at construction time; otherwise it stays null.
     */
    LinearLayout trafficLegendLayout;

    public RouteOverViewCanvas(Context context, int width, int height) {
        super(context, null);
        this.context = context;
        // The context must be an Activity: the cast fails otherwise, and updateCopyRight needs the
        // Activity to reach the UI thread.
        activity = (Activity) context;
        mapCanvas = new AGMapCanvas(context, width, height);

        if (NavigationManager.getInstance().isTrafficBarEnabled()) {
            mapCanvas.addTrafficLayer();
        }
        overviewRouteItem = new OverViewRouteItem(mapCanvas);
        overviewRouteItem.setVisible(true);

        copyRightTextView = new TextView(context);
        copyRightTextView.setTextColor(Color.BLACK);
        // Placeholder text shown until the map item calls updateCopyRight.
        copyRightTextView.setText("Sample Mapping Co.");

        mapCanvas.getMapItem().setCopyRightListener(this);

        zoomControls = new ZoomControls(context);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        // Bottom alignment here combines with the controller layout's BOTTOM|RIGHT gravity to put
        // the zoom buttons in the lower-right corner.
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomControls.setLayoutParams(zoomParams);

        mapCanvas.addOverlayItem(overviewRouteItem);

        mapLayout = new FrameLayout(context);
        FrameLayout.LayoutParams mapLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mapLayout.setLayoutParams(mapLayoutParams);
        mapLayout.addView(mapCanvas);

        RelativeLayout controllerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams controllerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        controllerLayout.setLayoutParams(controllerLayoutParams);
        controllerLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        controllerLayout.addView(zoomControls);
        zoomControls.setVisibility(View.VISIBLE);
        mapLayout.addView(controllerLayout);
        
        RelativeLayout copyRightLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams copyRightLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        copyRightLayout.setLayoutParams(copyRightLayoutParams);
        copyRightLayout.setPadding(5, 5, 0, 0);
        copyRightLayout.setGravity(Gravity.TOP | Gravity.LEFT);
        copyRightLayout.addView(copyRightTextView);
        mapLayout.addView(copyRightLayout);

        // Hands the zoom buttons to the map item as well; the click listeners below only forward
        // to the canvas's zoomIn and zoomOut.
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

        if (NavigationManager.getInstance().isTrafficBarEnabled()) {
            BitmapDrawable trafficLegendImage = new BitmapDrawable(TrafficImageUtil
                    .getTrafficLegendImage());
            trafficLegendLayout = new LinearLayout(context);
            trafficLegendLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            trafficLegendLayout.setGravity(Gravity.RIGHT);
            ImageView traffic_legend_iv = new ImageView(context);
            traffic_legend_iv.setBackgroundDrawable(trafficLegendImage);

            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Places the legend 40 pixels below the top and 5 pixels in from the right edge.
            imageLayoutParams.setMargins(0, 40, 5, 0);
            traffic_legend_iv.setLayoutParams(imageLayoutParams);
            trafficLegendLayout.addView(traffic_legend_iv);
            mapLayout.addView(trafficLegendLayout);
        }
        addView(mapLayout);

    }

    public MapItem getMapItem() {
        return mapCanvas.getMapItem();
    }

    void updateCarPosition(GeoLocation curentPosition) {
        overviewRouteItem.setCarPosition(curentPosition);
    }

    /**
     * Unlike the single-argument overload, this one also gives the overlay the start and end
     * points. Both variants set the route points as map content before reloading.
     */
    public void drawRoute(GeoLocation startPoint, GeoLocation endPoint,
                          List<GeoLocation> arrRoutePoints) {
        overviewRouteItem.setRoutePoints(arrRoutePoints);
        overviewRouteItem.setStartEndPosition(startPoint, endPoint);
        mapCanvas.getMapItem().setContent(arrRoutePoints);
        mapCanvas.reloadMap();

    }

    public void drawRoute(List<GeoLocation> arrRoutePoints) {
        overviewRouteItem.setRoutePoints(arrRoutePoints);

        mapCanvas.getMapItem().setContent(arrRoutePoints);
        mapCanvas.reloadMap();
    }

    public void reload() {
        mapCanvas.reloadMap();
    }

    public void setGeoPointList(List<GeoLocation> geoLocationList) {
        // Copies the list into an array because this setContent overload takes an array plus an
        // int, passed here as 0; an empty list gives an empty array.
        GeoLocation[] geoLoc = new GeoLocation[geoLocationList.size()];
        for(int i=0; i<geoLocationList.size();i++){
            geoLoc[i] = geoLocationList.get(i);
        }
        mapCanvas.getMapItem().setContent(geoLoc, 0);
        mapCanvas.reloadMap();

    }

	public AGMapCanvas getMapCanvas() {
		return mapCanvas;
	}

    /**
     * Relies on isTrafficBarEnabled returning the same answer as at construction, because
     * trafficLegendLayout is only created then. Hides the legend, hides the traffic item and
     * clears its cache, without reloading the map.
     */
    public void hideTrafficLayer() {
        if (NavigationManager.getInstance().isTrafficBarEnabled()) {

            trafficLegendLayout.setVisibility(View.INVISIBLE);
            if (mapCanvas.getTrafficMapItem() != null) {
                mapCanvas.getTrafficMapItem().setVisible(false);
                mapCanvas.getTrafficMapItem().cacheClear();
                
            }
        }
    }

    public void showTrafficLayer() {
        if (NavigationManager.getInstance().isTrafficBarEnabled()) {

            trafficLegendLayout.setVisibility(View.VISIBLE);
            if (mapCanvas.getTrafficMapItem() != null) {
                // Resets the traffic item before making it visible, then reloads the map so it
                // redraws with the traffic item shown.
                mapCanvas.getTrafficMapItem().resetMap();
                mapCanvas.getTrafficMapItem().setVisible(true);
                mapCanvas.reloadMap();
            }
        }
    }

    /**
     * Returning false from these callbacks tells a GestureDetector that the event was not handled,
     * so this view consumes no gestures.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void updateCopyRight(final String copyRight, final int colorCode) {
        // Posting through the Activity makes the TextView changes run on the UI thread, whichever
        // thread the map item calls from, as Android requires for view updates.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                copyRightTextView.setText(copyRight);
                copyRightTextView.setTextColor(colorCode);

            }
        });
    }

}
