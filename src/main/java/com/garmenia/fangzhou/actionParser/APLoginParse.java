package com.garmenia.fangzhou.actionParser;

import com.garmenia.fundation.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The login reply: a map of name, uid, token and refresh_token.
 */
public class APLoginParse implements ResponseParser {

	@Override
	public Object parse(JSONObject data) throws JSONException {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String key : new String[] { "name", "uid", "token", "refresh_token" }) {
			map.put(key, data.getString(key));
		}
		return map;
	}
}
