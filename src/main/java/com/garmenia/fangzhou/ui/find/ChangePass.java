/*
 * Lets a signed-in user change their password. The title bar's right button reads the three fields
 * and calls judge, which checks them in a fixed order; only when every check passes does it show
 * the progress dialog and call setPwd. initdata must have loaded loginpwd from the LoginPref
 * preferences before judge runs, because the current-password check compares against it. setPwd
 * posts both passwords DES-encrypted, along with the stored uid, the token and the fields from
 * NetTools.getmap. When the result is "1", it writes the new password to preferences and to
 * loginpwd, so a later change on the same screen is checked against the new value.
 */
package com.garmenia.fangzhou.ui.find;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.utils.DES;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 *  修改密码界面
 *
 */
public class ChangePass extends Activity {
	/**
	 * Trimmed copies of the three inputs, refreshed on every confirm tap before judge reads them.
	 */
	private String current_pwd,new_pwd,new_pwd_again;
	private Dialog dialog_process;
	private Pattern pattern;  
	private Matcher matcher; 
	private PreferenceUtils preferences;
	/**
	 * loginpwd holds the locally saved password; judge compares the current-password input with
	 * it, and setPwd sends it as old_passwd.
	 */
	private String loginName,loginpwd;
	private String loginusename, customer_id;
	
	EditText edit_current_pwd,edit_new_pwd,edit_new_pwd_again;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		final TitleBarView header = (TitleBarView) findViewById(R.id.change_title);
		header.getCenterTitle().setText("修改密码");
		header.getRightBtn().setText("确定");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		header.getRightBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are trimmed, so leading and trailing spaces never reach validation or the
				// server.
				current_pwd = edit_current_pwd.getText().toString().trim();
				new_pwd = edit_new_pwd.getText().toString().trim();
				new_pwd_again = edit_new_pwd_again.getText().toString().trim();
				judge();
				
			}
		});
		// initview runs in onCreate before any tap can arrive, so the EditText fields are set by
		// the time the click handler reads them.
		initview();
		initdata();
		
	}

	private void initdata() {
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		loginName = preferences.getString("Login_uname", "");
		// A missing key yields the empty string; any non-empty current password then fails the
		// comparison in judge.
		loginpwd = preferences.getString("Login_upwd", "");
		
	}

	private void initview() {
		dialog_process=DialogUtil.getCenterProgressDialog(this, R.string.processing_prompt, true);
		edit_current_pwd = (EditText) findViewById(R.id.changepwd_current_pwd);
		edit_new_pwd = (EditText) findViewById(R.id.changepwd_new_pwd);
		edit_new_pwd_again = (EditText) findViewById(R.id.changepwd_new_pwd_again);
		
	}

	/**
	 * Stops at the first failing check and shows a toast. The order is: current empty, new empty,
	 * new format, confirm empty, confirm format, current against saved, new against confirm.
	 */
	private void judge ()
	{
		
		if (current_pwd.length() <= 0) {
			Toast.makeText(this, "当前密码不能为空", Toast.LENGTH_SHORT).show();
			edit_current_pwd.setFocusable(true);
		}else if(new_pwd.length() <= 0){
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			edit_new_pwd.setFocusable(true);
		}else
		{
			// One leading character plus 5 to 19 more allows 6 to 20 letters, digits or
			// underscores, and matches() tests the whole string; for example "abc12" (5
			// characters) fails and "abc_123" (7) passes.
			pattern = Pattern.compile("^[a-zA-Z0-9_]{1}([a-zA-Z0-9_]){5,19}");
			matcher = pattern.matcher(new_pwd);
			if (!(matcher.matches())) {
				Toast.makeText(this, "密码内容为6-20个数字、字母或下划线~", Toast.LENGTH_SHORT).show();
				edit_new_pwd.setText("");
				edit_new_pwd.setFocusable(true);
			}else if(new_pwd_again.length() <= 0){
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				edit_new_pwd_again.setFocusable(true);
			}else
			{
				pattern = Pattern.compile("^[a-zA-Z0-9_]{1}([a-zA-Z0-9_]){5,19}");
				matcher = pattern.matcher(new_pwd_again);
				if (!(matcher.matches())) {
					Toast.makeText(this, "密码内容为6-20个数字、字母或下划线~", Toast.LENGTH_SHORT).show();
					edit_new_pwd_again.setText("");
					edit_new_pwd_again.setFocusable(true);
				}else if (!(current_pwd.equals(loginpwd))) {
					Toast.makeText(this, "当前密码与登录密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					edit_new_pwd.setText("");
					edit_new_pwd_again.setText("");
					edit_current_pwd.setText("");
					edit_current_pwd.setFocusable(true);
				}else if(!(new_pwd.equals(new_pwd_again)))
				{
					Toast.makeText(this, "填写的新密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					edit_new_pwd.setText("");
					edit_new_pwd_again.setText("");
					edit_new_pwd.setFocusable(true);
				}else
				{
					// Shown here and closed in either response callback of setPwd.
					dialog_process.show();
					setPwd();
				}
			}
					
		}
	}

	private void setPwd() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		// uid and token come from the application's preference map, not from LoginPref.
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		// If encryption throws, the stack trace is printed and the request is still sent, lacking
		// whichever password fields were not yet added.
		try {
			requestParams.put("passwd", DES.encryptDES(new_pwd, "CHANGEME"));
			requestParams.put("old_passwd", DES.encryptDES(loginpwd, "CHANGEME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestParams.put("token",MyApplication.getInstance().getPerferceMap().get("token"));
		HttpRestClient.postHttpHuaShangha(ChangePass.this, "resetpasswd.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
			
				super.onSuccess(response);
				// Success is the string "1" in result; optString returns "" when the key is
				// absent, which counts as failure.
				if ("1".equals(response.optString("result"))) {
					// Updating both the stored preference and the field keeps later runs of judge
					// in step with the server.
					preferences.put("Login_upwd", new_pwd);
					loginpwd = new_pwd;
					Toast.makeText(ChangePass.this, "修改成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChangePass.this, "修改失败！", Toast.LENGTH_SHORT).show();
				}
				if (dialog_process.isShowing()) {
					dialog_process.cancel();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(ChangePass.this, "修改失败！", Toast.LENGTH_SHORT).show();
				dialog_process.cancel();
			}
		});
	}
		
	
}
