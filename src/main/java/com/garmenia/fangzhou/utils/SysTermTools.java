package com.garmenia.fangzhou.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server is told of the phone.
 */
public class SysTermTools {

	/** "sdkVersion" and "model" of this phone. */
	public static Map<String, String> getPhoneInfo(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
		map.put("model", Build.MODEL);
		return map;
	}
}
