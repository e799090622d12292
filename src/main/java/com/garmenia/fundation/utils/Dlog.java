/*
 * Writes debug messages to the Android info log, printing a null message as "null".
 */
package com.garmenia.fundation.utils;

import android.util.Log;

/**
 * Debug log.
 */
public class Dlog {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
