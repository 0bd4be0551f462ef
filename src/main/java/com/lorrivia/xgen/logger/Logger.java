/*
 * Sends the library's log lines to Android's log under a single tag.
 */
package com.lorrivia.xgen.logger;

import android.util.Log;

public class Logger {

	public static final String TAG = "xgen";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void printStackTrace(Exception e) {
		// String.valueOf keeps a null exception message from failing the call; it logs as "null".
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
