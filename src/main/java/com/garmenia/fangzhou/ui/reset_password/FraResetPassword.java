/*
 * Runs the reset-password form. The phone field takes only digits. The verification-code button
 * checks the number, sends the code request on the shared thread pool, and starts a 50-second
 * countdown on a new HandlerThread; the main-thread `handler` turns each tick into the button
 * label. Submit checks the inputs, shows a progress dialog and posts the DES-encrypted password
 * with the code. When the server returns result "1", loginout posts a logout. Only when that
 * logout succeeds are the stored credentials cleared, result 2 set, the activity finished and
 * BackgroundService stopped.
 */
package com.garmenia.fangzhou.ui.reset_password;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.actionParser.HuoQuYanZhengMaParse;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.base.BaseFragment;
import com.garmenia.fangzhou.utils.DES;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PhoneRoMailVerify;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class FraResetPassword extends BaseFragment implements View.OnClickListener{
	
	private EditText textPhone,textVerification,textPassword;
	private Button butPresent,butVerification;
	/**
	 * Bound to the looper of the HandlerThread created on each code request, and kept so onDestroy
	 * can remove mRunnable.
	 */
	private Handler mHandler;
	private String yanzhengma;
	/**
	 * Shown on submit and cancelled in both the success and failure callbacks of the reset
	 * request.
	 */
	private Dialog dialog;
	/**
	 * Backed by the "LoginPref" store; its credential keys are blanked after a successful logout.
	 */
	private PreferenceUtils preferences;

	// 获取验证码
	private AsyncHttpPost httpPost;
	/**
	 * Rebuilt on every code request: the phone number first, then the base parameters from
	 * NetTools.
	 */
	private List<RequestParameter> requestparam;
	/**
	 * Holds whatever HuoQuYanZhengMaParse produced, stored only when the code request succeeds.
	 */
	private String Verification;
		@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fra_reset_password, container, false);
		dialog = DialogUtil.getCenterProgressDialog(getActivity(), R.string.shaohou, true);
		
		this.preferences = PreferenceUtils.getInstance(getActivity(), "LoginPref");
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupView(view);
	}
	
	private void setupView(View v) {

		// 手机号码
		textPhone = (EditText) v.findViewById(R.id.edit_chongzhimima_shoujihaoma);
		// Only the characters 0-9 can be typed, and the phone input type asks for a phone keypad.
		textPhone.setKeyListener(new NumberKeyListener() {
			protected char[] getAcceptedChars() {
				char[] numberChars = { '0', '1', '2', '3', '4', '5', '6', '7',
						'8', '9' };
				return numberChars;
			}

			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}
		});
		// 验证码
		textVerification = (EditText) v.findViewById(R.id.edit_chongzhimima_yanzhengma);
		
		// 密码
		textPassword = (EditText) v.findViewById(R.id.edit_chongzhimima_mima);
		
		// 获取验证码
		butVerification = (Button) v.findViewById(R.id.but_chongzhimima_huoqiyanzhengma);
		butVerification.setOnClickListener(this);
		
		// 提交
		butPresent = (Button) v.findViewById(R.id.but_chongzhimima_tijiao);
		butPresent.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 获取验证码
		case R.id.but_chongzhimima_huoqiyanzhengma:
			// Both checks must pass: the format check from PhoneRoMailVerify, then an exact length
			// of 11. Each failure shows its own toast.
			if (PhoneRoMailVerify.isMobileNum(textPhone.getText().toString())) {
				if (textPhone.getText().length() == 11) {
					butVerification.setTextColor(getResources().getColor(R.color.resetPasswords));
					butVerification.setBackgroundResource(R.drawable.img_yanzhengmabut);
			        // Each accepted click starts a fresh thread. That thread ends when mRunnable
			        // quits its looper after the countdown.
			        HandlerThread thread = new HandlerThread("MyHandlerThread");  
			        thread.start();  
			            mHandler = new Handler(thread.getLooper());  
			            mHandler.post(mRunnable);
			        
			            requestparam = new ArrayList<RequestParameter>();
						requestparam.add(new RequestParameter("phone", textPhone.getText().toString()));
						requestparam.addAll(NetTools.getRequestBaseParams(getActivity()));
						
						
						// 获取验证码回调
						httpPost = new AsyncHttpPost(
						ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT, getActivity(), new HuoQuYanZhengMaParse(),
						NetTools.makeUrl("verifycode.action"), requestparam,
						new RequestResultCallback() {
							
							@Override
							public void onSuccess(Object result) {
								Verification = (String) result;
							}
							
							@Override
							public void onFail(Exception e) {
								Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onError(Object result) {
								Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
							}
						});
				  // The request runs on the shared pool and is also recorded in requestList.
				  DefaultThreadPool.getInstance().execute(httpPost);
				  requestList.add(httpPost);
				} else {
					Toast.makeText(getActivity(), "您输入的手机号码长度有误请重新输入！", 4000).show();
				}
			} else {
				Toast.makeText(getActivity(), "您输入的手机号码有误请重新输入！", 3000).show();
			}
			break;
			
		case R.id.but_chongzhimima_tijiao:
			
			// The password must be 6 to 16 characters inclusive, and the phone and code fields
			// must not be empty. For example, a 5-character password is rejected with the long
			// toast.
			if (textPassword.getText().toString().length() >= 6 && textPassword.getText().toString().length() <= 16
					&& !textPhone.getText().toString().isEmpty() && !textVerification.getText().toString().isEmpty()) {
				dialog.show();
				resetPassword();
			} else {
				Toast.makeText(getActivity(), "手机号或验证码以及密码请勿为空，密码请在6-16位数以内！", Toast.LENGTH_LONG).show();
			}
				
			break;
		}	
	}
	
	/**
	 * 修改密码
	 */
	private void resetPassword() {
		// Sends the encrypted password, the typed code, device, time and sign taken from one
		// NetTools.getmap call, and role "user".
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
				
		try {
			requestParams.put("passwd", DES.encryptDES(textPassword.getText().toString(), "CHANGEME"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		requestParams.put("verifycode", textVerification.getText().toString());
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("role", "user");

		HttpRestClient.postHttpHuaShangha(getActivity(), "forgetpasswd.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》", response.toString());
				dialog.cancel();
				try {
					// Any result other than "1" shows the failure toast. If "result" is missing,
					// the JSONException is only printed; the dialog has already been cancelled
					// above.
					if (response.getString("result").equals("1")) {
						Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
						
						// loginout sends its request asynchronously, so the XMPP logoff below runs
						// right away, before the logout response arrives. The logout success
						// callback calls it again.
						loginout();
						// 断开xmpp
						XmppMSGManager.getInstence().xmppLogOff();
					} else {
						Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				dialog.cancel();
			}
		});
	}
	
	
	@Override
	public boolean XmppIsCallbackEnable() {
		return false;
	}

	@Override
	public String XmppGetItemName() {
		return "FragResetPassword";
	}
	
 
	
    /**
     * Runs on the HandlerThread. It disables the button, then sends one what=1 message per second,
     * carrying 49, 48, … down to 0. After that it sends what=2 to restore the label, re-enables
     * the button and quits its own looper so the thread ends.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
        	int i = 50;
        	if (i == 50) {
        		butVerification.setClickable(false);
        		while (i > 0) {
					try {
						Message msg = new Message();
						msg.what = 1;
						Bundle b = new Bundle();
						// The value is pre-decremented, so the first label is 49 and the loop
						// stops right after sending 0, about 50 seconds later.
						b.putInt("ID", --i);
						msg.setData(b);
						handler.sendMessage(msg);
						// An interrupted sleep is caught inside the loop, so the countdown carries
						// on to the next tick.
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("thread error...");
					}
				}
			}
        	if (i == 0) {
        		handler.sendEmptyMessage(2);
        		butVerification.setClickable(true);
			}
        	Looper.myLooper().quit();
        }
    };

    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * builds the fragment. The button's text and background are changed there, not on the
     * countdown thread.
     */
    Handler handler = new Handler() {
		int i = 0 ;
    	@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int id = msg.getData().getInt("ID");
				butVerification.setText(Integer.toString(id));
			}else if (msg.what == 2) {
				// Restores the label and background that the code request swapped out.
				butVerification.setText("获取验证码");
				butVerification.setBackgroundResource(R.drawable.img_normal);
			}
		}
    }; 
    
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // removeCallbacks only drops mRunnable if it has not started; a countdown already
            // running keeps looping on its thread.
            mHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }
    /**
     * 退出
     */
	private void loginout() {
		
        // The uid and token come from the application's preference map; device, time and sign come
        // from a fresh NetTools.getmap call.
        RequestParams requestParams = new RequestParams();
    	Map<String, String> map_all = NetTools.getmap(getActivity());
	
    	requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
    	requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		
        // Only success is handled, so a failed logout leaves the preferences unchanged and the
        // activity open.
        HttpRestClient.postHttpHuaShangha(getActivity(), "logout.action", requestParams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				XmppMSGManager.getInstence().xmppLogOff();
				preferences.put("Login_uname", "");
				preferences.put("Login_upwd", "");
				preferences.put("uid", "");
				preferences.put("token", "");
				preferences.put("refresh_token", "");
				
				// The caller receives result code 2 before the activity finishes.
				getActivity().setResult(2);
				getActivity().finish();
				
				// BackgroundService is stopped with an intent built from the activity, after
				// finish has been called on it.
				Intent intent = new Intent(getActivity(), BackgroundService.class);
				getActivity().stopService(intent);
			}        	
        });
	}
}
