package com.obvedor.navigator.util;

import java.io.BufferedWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Calls to writeLog and closeLogger have no effect, so callers can log without any setup.
 */
public class NavigationLogger {

	private static NavigationLogger instance;
	/**
	 * ERROR category for error logs
	 */
	public static final String ERROR = "ERROR";

	/**
	 * INFO category for info logs
	 */
	public static final String INFO = "INFO";

	/**
	 * EXCEPTION category for exception logs
	 */
	public static final String EXCEPTION = "EXCEPTION";

	private boolean isLoggedOff = true;

	private BufferedWriter out;

	/**
	 * Navigation Logger return the instance for the NavigationLogger class
	 * 
	 * @return NavigationLogger instance
	 */
	public static NavigationLogger getInstance() {

		if (instance == null) {
			instance = new NavigationLogger();
		}

		return instance;
	}

	public void closeLogger() {
	}

	/**
	 * Currently does nothing.
	 * 
	 * @param catagory
	 *            the type of info
	 * @param logText
	 *            text to log
	 */
	public synchronized void writeLog(String catagory, String logText) {

	}

	/**
	 * Returns the current Date and Time in the format dd-MM-yyyy hh:mm:ss
	 * 
	 * @return Current Date and Time
	 */
	public String getCurrentDateNTime() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MM-yyyy hh:mm:ss");
		String dateStr = dateFormat.format(new Date());
		return dateStr;
	}

	/**
	 * Returns the file name to be used in logging formatted as
	 * AndroidNavigator_dd.MM.yyyy_hh.mm.ss.txt
	 * 
	 * @return File name to be used in logging
	 */
	public String getFileName() {
		// Dots and an underscore replace the spaces and colons of getCurrentDateNTime, which some
		// file systems do not allow in file names.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd.MM.yyyy_hh.mm.ss");
		String dateStr = dateFormat.format(new Date());

		return new StringBuilder("AndroidNavigator_").append(dateStr)
				.append(".txt").toString();
	}

}
