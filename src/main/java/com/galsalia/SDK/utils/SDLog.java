/*
 * Thin wrapper over android.util.Log, switched by one static flag shared by the whole process;
 * tagless overloads log under "SDLog".
 */
package com.galsalia.SDK.utils;

import android.util.Log;

/**
 * Log that prints only while debug logging is on; errors are always printed.
 */
public class SDLog {

	private static final String TAG = "SDLog";
	/**
	 * On by default; setDebugLog changes it for every caller.
	 */
	private static boolean debug = true;

	public static void setDebugLog(boolean debugLog) {
		debug = debugLog;
	}

	public static void i(String tag, String msg) {
		// String.valueOf prints a null msg as "null" rather than passing null to Log.
		if (debug) Log.i(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debug) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}
}
