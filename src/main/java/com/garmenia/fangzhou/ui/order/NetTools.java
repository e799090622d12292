/*
 * Converts the common request map from the app's net NetTools into BasicNameValuePair entries, one
 * per map entry, in the map's iteration order.
 */
package com.garmenia.fangzhou.ui.order;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fields that every request carries, as pairs for Apache's HttpClient.
 */
public class NetTools {

	public static List<BasicNameValuePair> getBasicNameValuePair(Context context) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// Fully qualified because this class has the same simple name, NetTools.
		for (Map.Entry<String, String> e : com.garmenia.fangzhou.net.NetTools.getmap(context).entrySet()) {
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		return list;
	}
}
