package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.reset_password.ActResetPassword;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;

/**
 * Login with account and password, stored as Login_uname and Login_upwd and sent by
 * MyApplication.loginhttpMan. That stores the uid on success and clears the password on a
 * refusal, which is how this screen learns the outcome. Started with the "beiti" extra, it
 * first tells that the account was logged in elsewhere. From here the user registers (a
 * registration returns 111 with the phone and password, and they are logged in with) or resets
 * a forgotten password.
 */
public class ActLogin extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private EditText etUsername, etPassword;
	private PreferenceUtils preferences;
	private SharedPreferences loginPref;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		loginPref = getSharedPreferences("LoginPref", MODE_PRIVATE);
		loginPref.registerOnSharedPreferenceChangeListener(this);
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		etUsername.setText(preferences.getString("Login_uname", ""));
		if (getIntent().getStringExtra("beiti") != null) {
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
			final Dialog outLogin = DialogUtil.getCenterDialog(this, v);
			v.findViewById(R.id.btn_dialog_outlogin_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					outLogin.dismiss();
				}
			});
			outLogin.show();
		}
	}

	public void login(View view) {
		String uname = etUsername.getText().toString().trim();
		String upwd = etPassword.getText().toString().trim();
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(upwd)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		preferences.put("Login_uname", uname);
		preferences.put("Login_upwd", upwd);
		dialog.show();
		MyApplication.getInstance().loginhttpMan();
	}

	public void register(View view) {
		startActivityForResult(new Intent(this, RegisterGeneralActivity.class), 1);
	}

	public void registerInvite(View view) {
		startActivity(new Intent(this, VerifyInviteActivity.class));
	}

	public void forgetPassword(View view) {
		startActivity(new Intent(this, ActResetPassword.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 111) {
			etUsername.setText(data.getStringExtra("phone"));
			etPassword.setText(data.getStringExtra("password"));
			login(null);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		if ("uid".equals(key) && !TextUtils.isEmpty(sp.getString(key, ""))) {
			dialog.dismiss();
			startActivity(new Intent(this, ActHost.class));
			finish();
		} else if ("Login_upwd".equals(key) && TextUtils.isEmpty(sp.getString(key, "")) && dialog.isShowing()) {
			dialog.dismiss();
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		loginPref.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
}
