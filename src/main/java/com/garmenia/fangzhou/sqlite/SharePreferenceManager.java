package com.garmenia.fangzhou.sqlite;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.utils.PreferenceUtils;

/**
 * The app's stored values ("LoginPref", through {@link PreferenceUtils}) where no context is
 * at hand.
 */
public class SharePreferenceManager {

	private static SharePreferenceManager instance;

	public static synchronized SharePreferenceManager getInstence() {
		if (instance == null) {
			instance = new SharePreferenceManager();
		}
		return instance;
	}

	public String getStringValue(String key, String defValue) {
		return PreferenceUtils.getInstance(MyApplication.getInstance()).getString(key, defValue);
	}
}
