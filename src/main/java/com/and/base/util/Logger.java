/*
 * Writes error messages to the Android log, and logs a null message as "null".
 */
package com.and.base.util;

import android.util.Log;

/**
 * Error log.
 */
public class Logger {

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
