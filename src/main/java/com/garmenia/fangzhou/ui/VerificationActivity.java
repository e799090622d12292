/*
 * Reads the phone number and password from the intent once in onCreate and keeps them in fields
 * that both buttons use. getCode has LoginVerifycodeUtil request a code for that number. register
 * then sends the typed code to userregist.action with the phone, role "user", the encrypted
 * password and NetTools' device, time and sign values. A result of "1" closes the screen with its
 * result code. Any other result shows the server's error message, and a network failure shows the
 * failure content.
 */
package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.fangzhou.utils.DES;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;

import org.json.JSONObject;

import java.util.Map;

/**
 * The second step of the registration that VerifyInviteActivity starts: a code texted to the
 * "phoneNumber" extra registers it with the "password" extra; then it finishes with 17171.
 */
public class VerificationActivity extends Activity {

	private String phoneNumber, password;
	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_verification);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		password = getIntent().getStringExtra("password");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.register);
		((TextView) findViewById(R.id.tv_phone)).setText(phoneNumber);
		etCode = (EditText) findViewById(R.id.et_code);
	}

	public void getCode(View view) {
		new LoginVerifycodeUtil(this).getVerifycode(phoneNumber);
	}

	public void register(View view) {
		String code = etCode.getText().toString().trim();
		// An empty or all-space code stops here with a toast, before any request is made.
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		// device, time and sign all come from this one getmap call, so the three values go out
		// together.
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("phone", phoneNumber);
		params.put("role", "user");
		params.put("verifycode", code);
		try {
			// The server receives the password as DES.encryptDES output under passwd, not as it
			// was typed.
			params.put("passwd", DES.encryptDES(password, "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "userregist.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				if ("1".equals(response.optString("result"))) {
					Toast.makeText(VerificationActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
					setResult(17171);
					finish();
				} else {
					Toast.makeText(VerificationActivity.this, response.optJSONObject("error").optString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(VerificationActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
