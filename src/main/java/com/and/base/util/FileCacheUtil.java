package com.and.base.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's file cache: a folder of the given name on the external storage.
 */
public class FileCacheUtil {

	private static String name = "";

	public static void init(String folderName) {
		name = folderName;
	}

	public static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), name);
	}
}
