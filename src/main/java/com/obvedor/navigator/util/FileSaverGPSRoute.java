package com.obvedor.navigator.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvedor.navigator.navigation.NavigationManager;
import com.obvedor.navigator.navigation.data.RouteGPSData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class FileSaverGPSRoute {

	private RouteGPSData currentRoute = null;
	private ArrayList<RouteGPSData> routeList = new ArrayList<RouteGPSData>();
	private static FileSaverGPSRoute instance = null;
	private Context context;

	public static FileSaverGPSRoute getInstance() {
		if (instance == null) {
			instance = new FileSaverGPSRoute();
		}
		return instance;
	}

	public RouteGPSData getCurrentRoute() {
		if (currentRoute == null) {
			currentRoute = new RouteGPSData();
		}

		return currentRoute;
	}

	public boolean save(Context context, long startTime, String startDate,
			double traversedDistance, double duration) {
		this.context = context;
		if (currentRoute == null) {
			return false;
		}
		Log.e("here", "here save route#### yes");
		currentRoute.setStartAddress(NavigationManager.getInstance()
				.getStartLocationAddress());
		currentRoute.setEndAddress(NavigationManager.getInstance()
				.getEndLocationAddress());
		currentRoute.setStartLocation(NavigationManager.getInstance()
				.getStartLocation().toString());
		currentRoute.setToLocation(NavigationManager.getInstance()
				.getToLocation().toString());
		currentRoute.setDistance(traversedDistance);
		currentRoute.setStartDate(startDate);
		currentRoute.setStartTime(startTime);
		currentRoute.setDuration(duration);
		File dir = new File(Environment.getExternalStorageDirectory(),
				"MapSdk");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		while (routeList.size() >= 10) {
			routeList.remove(0);
		}

		routeList.add(currentRoute);
		try {
			File file = new File(dir, "RoutHistory.txt");
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream dos = new ObjectOutputStream(fos);
			for (int i = 0; i < routeList.size(); i++) {
				dos.writeObject(routeList.get(i));
			}
			dos.close();
			fos.close();

		} catch (Exception e) {
			Log.e("File save", "here file saver call error" + e.toString());
			return false;
		}

		currentRoute = null;
		return true;
	}

	void showRoutePoint(RouteGPSData p) {
		for (int i = 0; i < p.getRoutePoints().size(); i++) {
		}
	}

	
	private ArrayList<RouteGPSData> routeGPSList = null;

	public ArrayList<RouteGPSData> getLastRoudeGPSDatas() {
		routeGPSList = new ArrayList<RouteGPSData>();
		File dir = new File(Environment.getExternalStorageDirectory(),
				"MapSdk");
		File file = new File(dir, "RoutHistory.txt");
		try {

			FileInputStream fstream = new FileInputStream(file);
			ObjectInputStream dis = new ObjectInputStream(fstream);
			for (;;) {
				RouteGPSData data = (RouteGPSData) dis.readObject();
				routeGPSList.add(data);
			}
		} catch (Exception e) {
			// reading stops at end of file or on any error
		}

		return routeGPSList;
	}

}
