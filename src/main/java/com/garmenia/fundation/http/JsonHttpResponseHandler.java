package com.garmenia.fundation.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Gets the reply of an {@link HttpRestClient} call on the main thread: a JSON object with a
 * 2xx status reaches onSuccess; an error status reaches the onFailure form that its body
 * fits, and a request that could not be made or read onFailure with its message.
 */
public class JsonHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendResponse(final int status, final String body) {
		post(new Runnable() {
			@Override
			public void run() {
				Object json;
				try {
					json = new JSONTokener(body).nextValue();
				} catch (JSONException e) {
					json = body;
				}
				boolean ok = status >= 200 && status < 300;
				if (ok && json instanceof JSONObject) {
					onSuccess((JSONObject) json);
					return;
				}
				Throwable error = ok ? new JSONException("not a JSON object: " + body)
						: new java.io.IOException("HTTP " + status);
				if (!ok && json instanceof JSONObject) {
					onFailure(error, (JSONObject) json);
				} else if (!ok && json instanceof JSONArray) {
					onFailure(error, (JSONArray) json);
				} else {
					onFailure(error, body);
				}
			}
		});
	}

	void sendFailure(final Throwable e) {
		post(new Runnable() {
			@Override
			public void run() {
				onFailure(e, e.toString());
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
