package com.garmenia.fangzhou.net;

import android.content.Context;
import android.provider.Settings;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.utils.RequestParameter;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's addresses and the fields that every request carries.
 */
public class NetTools {

	/** The host of the XMPP service. */
	public static final String BaseImUrl = HttpUrls.HOST;

	/**
	 * "device" (this phone's id), "time" (seconds now) and "sign", the MD5 of device and time
	 * joined, by which the server knows the two belong together.
	 */
	public static Map<String, String> getmap(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = "";
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> map = new HashMap<String, String>();
		map.put("device", device);
		map.put("time", time);
		map.put("sign", md5(device + time));
		return map;
	}

	public static List<RequestParameter> getRequestBaseParams(Context context) {
		List<RequestParameter> list = new ArrayList<RequestParameter>();
		for (Map.Entry<String, String> e : getmap(context).entrySet()) {
			list.add(new RequestParameter(e.getKey(), e.getValue()));
		}
		return list;
	}

	public static String makeUrl(String action) {
		return HttpUrls.BaseUrl + action;
	}

	public static String md5(String s) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
