/*
 * Builds a POST from the phone number plus the base request parameters and runs it on the shared
 * DefaultThreadPool with HuoQuYanZhengMaParse as the parser. Each of the three callback outcomes
 * (success data, exception, error data) is turned into a toast.
 */
package com.garmenia.fangzhou.ui.search.util;

import android.content.Context;
import android.widget.Toast;

import com.garmenia.fangzhou.actionParser.HuoQuYanZhengMaParse;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server to text a verification code to a phone, and tells the user how that went.
 */
public class LoginVerifycodeUtil {

	/**
	 * The context given at construction is used both for the base parameters and for every toast.
	 */
	private final Context context;

	public LoginVerifycodeUtil(Context context) {
		this.context = context;
	}

	public void getVerifycode(String phone) {
		List<RequestParameter> params = new ArrayList<RequestParameter>();
		params.add(new RequestParameter("phone", phone));
		// The phone goes first in the list; the base parameters from NetTools follow it.
		params.addAll(NetTools.getRequestBaseParams(context));
		DefaultThreadPool.getInstance().execute(new AsyncHttpPost(
				ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, context,
				new HuoQuYanZhengMaParse(), NetTools.makeUrl("verifycode.action"), params,
				new RequestResultCallback() {
					@Override
					public void onSuccess(Object data) {
						// Shows whatever the parser passed on, through String.valueOf, so null
						// appears as "null".
						toast(String.valueOf(data));
					}

					@Override
					public void onFail(Exception e) {
						toast(e.toString());
					}

					@Override
					public void onError(Object data) {
						// Error data that is a JSONObject shows only its msg field. Anything else
						// shows its string form.
						toast(data instanceof JSONObject ? ((JSONObject) data).optString("msg") : String.valueOf(data));
					}
				}));
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
