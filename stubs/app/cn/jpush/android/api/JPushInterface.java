package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the JPush push service's client, which can't be had here: init gives this
 * install a registration id, kept in its own preferences, and getRegistrationID reads it back
 * ("" before init). No push message ever arrives.
 */
public class JPushInterface {

	private static final String PREFS = "jpush_stand_in";

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!sp.contains("id")) {
			sp.edit().putString("id", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("id", "");
	}
}
