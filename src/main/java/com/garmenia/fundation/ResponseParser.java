package com.garmenia.fundation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "data" object of a successful reply into what an {@link AsyncHttpPost} hands to
 * its callback.
 */
public interface ResponseParser {

	Object parse(JSONObject data) throws JSONException;
}
