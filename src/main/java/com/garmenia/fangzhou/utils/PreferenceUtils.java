/*
 * Wraps one SharedPreferences file opened in private mode; every getInstance call builds a new
 * wrapper over it, and each put writes one key and commits before returning.
 */
package com.garmenia.fangzhou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A preferences file; the one-argument form opens "LoginPref", where the login and the
 * settings live.
 */
public class PreferenceUtils {

	private final SharedPreferences sp;

	private PreferenceUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static PreferenceUtils getInstance(Context context) {
		return getInstance(context, "LoginPref");
	}

	public static PreferenceUtils getInstance(Context context, String name) {
		return new PreferenceUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	/**
	 * commit writes synchronously before returning, so a value read back at once, even through a
	 * new instance of the same file, matches what was put.
	 */
	public void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
