/*
 * Thin static wrappers around android.util.Log at debug, info and error levels; the stack-trace
 * method prints to standard error instead of Log.
 */
package com.obvedor.map.utils;

import android.util.Log;

public class Logger {
	
	public static void consolePrint(Object str){
		// Uses the tag "Logger"; a null argument throws NullPointerException at toString.
		Log.d(Logger.class.getSimpleName(), str.toString());
	}
	
	public static void consolePrint(String tag, String msg){
		Log.d(tag, msg);
	}
	
	public static void consolePrintInfo(String tag, String msg){
		Log.i(tag, msg);
	}
	
	public static void consolePrintError(String tag, String msg){
		Log.e(tag, msg);
	}
	
	public static void consolePrintWithSystem(String msg){
		consolePrint("ConsoleLog", msg);
	}
	
	public static void consolePrintStackTrace(Exception e) {
		e.printStackTrace();
	}
	
}
