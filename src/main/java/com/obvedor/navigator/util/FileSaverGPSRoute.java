/*
 * Keeps one route being recorded and writes it, with earlier routes, to a single file of
 * serialized route objects on external storage. getCurrentRoute creates the route on demand for
 * callers to fill. save copies start and end data from the NavigationManager singleton into it,
 * appends it to a bounded history list, rewrites the whole file, then drops the route so the next
 * call starts a new one. getLastRoudeGPSDatas reads the file back, and save uses it to seed the
 * list when the list is empty.
 */
package com.obvedor.navigator.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obvedor.common.settings.Config;
import com.obvedor.map.GeoLocation;
import com.obvedor.navigator.navigation.NavigationManager;
import com.obvedor.navigator.navigation.data.RouteGPSData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// Nothing is saved unless getCurrentRoute has created a route since the last successful
		// save, which nulls it.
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
				Config.GPS_ROUTING_LIST_DIRECTORY);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// After a restart the list is empty; it starts from the saved history, so that is kept.
		if (routeList.isEmpty()) {
			routeList = getLastRoudeGPSDatas();
		}
		// Oldest entries go first so adding stays within the limit: with a limit of 5 and 5
		// stored, one is removed before the add, leaving 5.
		while (routeList.size() >= Config.NUMBER_OF_GPS_ROUTING_LIST) {
			routeList.remove(0);
		}

		routeList.add(currentRoute);
		FileOutputStream fos = null;
		try {
			File file = new File(dir, Config.GPS_ROUTING_LIST_FILE_NAME);
			// The file is rewritten from scratch with every route in list order, one writeObject
			// per route, which matches how the reader loops over objects.
			fos = new FileOutputStream(file);
			ObjectOutputStream dos = new ObjectOutputStream(fos);
			for (int i = 0; i < routeList.size(); i++) {
				dos.writeObject(routeList.get(i));
			}
			dos.close();
			fos.close();

		} catch (Exception e) {
			Log.e("File save", "here file saver call error" + e.toString());
			try {
				if (fos != null)
					fos.close();
			} catch (IOException ignore) {
			}
			// On failure currentRoute is kept, but routeList already holds the new route.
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
	private static final List<String> HISTORY_CLASSES = Arrays.asList(RouteGPSData.class.getName(),
			GeoLocation.class.getName(), ArrayList.class.getName());

	public ArrayList<RouteGPSData> getLastRoudeGPSDatas() {
		routeGPSList = new ArrayList<RouteGPSData>();
		File dir = new File(Environment.getExternalStorageDirectory(),
				Config.GPS_ROUTING_LIST_DIRECTORY);
		File file = new File(dir, Config.GPS_ROUTING_LIST_FILE_NAME);
		FileInputStream fstream = null;
		try {

			fstream = new FileInputStream(file);
			// The file is on shared storage, so only the classes of a saved route are read from it.
			ObjectInputStream dis = new ObjectInputStream(fstream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!HISTORY_CLASSES.contains(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "not part of a saved route");
					}
					return super.resolveClass(desc);
				}
			};
			// Objects are read until readObject throws, which at end of file is an EOFException
			// caught below; routes read before an error are still returned.
			for (;;) {
				RouteGPSData data = (RouteGPSData) dis.readObject();
				routeGPSList.add(data);
			}
		} catch (Exception e) {
			// reading stops at end of file or on any error
		}
		try {
			if (fstream != null)
				fstream.close();
		} catch (IOException ignore) {
		}

		return routeGPSList;
	}

}
