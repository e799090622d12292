/*
 * Returns the folder path "amapsdk/offlineMap/" under external storage for offline map data,
 * creating any missing folders, or an empty string when external storage isn't mounted.
 */
package com.amap.navi.demo.activity;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 *	离线地图路径
 */
public class OffLineMapUtils {
	public static String getSdCacheDir(Context context) {
		String dir = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
			File amapFile = new File(sdDir, "amapsdk");
			if (!amapFile.exists()) {
				amapFile.mkdir();
			}
			File offlineFile = new File(amapFile, "offlineMap");
			if (!offlineFile.exists()) {
				offlineFile.mkdir();
			}
			// The trailing slash lets callers append a file name directly.
			dir = offlineFile.toString() + "/";
		}
		return dir;
	}
}
