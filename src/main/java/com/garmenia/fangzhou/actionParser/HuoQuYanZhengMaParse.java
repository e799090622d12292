package com.garmenia.fangzhou.actionParser;

import com.garmenia.fundation.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply to a request for a verification code: the server's message to the user.
 */
public class HuoQuYanZhengMaParse implements ResponseParser {

	@Override
	public Object parse(JSONObject data) throws JSONException {
		return data.getString("msg");
	}
}
