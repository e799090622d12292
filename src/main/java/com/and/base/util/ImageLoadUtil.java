package com.and.base.util;

import android.content.Context;

/**
 * Holds the application context for the library's image helpers.
 */
public class ImageLoadUtil {

	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}
}
