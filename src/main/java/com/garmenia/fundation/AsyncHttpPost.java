package com.garmenia.fundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;

import org.json.JSONObject;

import java.util.List;

/**
 * Posts a form to a server action; the reply's "data" goes through the parser to
 * onSuccess when its result is "1", its "error" to onError otherwise. The callback runs on
 * the main thread. The only cache model there is asks the server every time.
 */
public class AsyncHttpPost extends BaseRequest {

	private final ResponseParser parser;
	private final String url;
	private final List<RequestParameter> parameters;
	private final RequestResultCallback callback;

	public AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel cacheModel, Context context,
			ResponseParser parser, String url, List<RequestParameter> parameters,
			RequestResultCallback callback) {
		this.parser = parser;
		this.url = url;
		this.parameters = parameters;
		this.callback = callback;
	}

	@Override
	public void run() {
		RequestParams form = new RequestParams();
		for (RequestParameter p : parameters) {
			form.put(p.getName(), p.getValue());
		}
		Runnable result;
		try {
			JSONObject json = new JSONObject(HttpRestClient.request("POST", url, form.toString()).body);
			if ("1".equals(json.optString("result"))) {
				final Object data = parser.parse(json.optJSONObject("data"));
				result = new Runnable() {
					public void run() {
						callback.onSuccess(data);
					}
				};
			} else {
				final Object error = json.has("error") ? json.get("error") : json;
				result = new Runnable() {
					public void run() {
						callback.onError(error);
					}
				};
			}
		} catch (final Exception e) {
			result = new Runnable() {
				public void run() {
					callback.onFail(e);
				}
			};
		}
		final Runnable deliver = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!canceled) {
					deliver.run();
				}
			}
		});
	}
}
