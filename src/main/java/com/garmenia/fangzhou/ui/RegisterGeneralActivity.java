/*
 * Registers a new account with a phone number, nickname, password and SMS verification code. The
 * send button checks the phone number, asks LoginVerifycodeUtil for a code, and starts a countdown
 * on the main looper that keeps the button disabled for about 60 seconds. The register button runs
 * isnullNP, which checks the four fields and then posts them to the server with signing values
 * from NetTools. A return from request 15151 with result 10007 runs the same check. On success the
 * activity finishes with result 111, carrying the phone number and password. Messages go through
 * showToast, which drops them once the activity is finishing.
 */
package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.and.base.util.ToastUtil;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.ui.search.util.InputCheckUtil;
import com.garmenia.fangzhou.ui.search.util.LoginVerifycodeUtil;
import com.garmenia.fangzhou.utils.DES;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.BaseRequest;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.NoticDetailAcitvity;

/**
 * 手机短信注册
 */
public class RegisterGeneralActivity extends Activity implements View.OnClickListener {
    public List<BaseRequest> requestList = null;
    private Button btn_send, btn_login;
    private EditText et_phonenum, et_yanzheng, et_name, et_password;
    private PreferenceUtils preferences;
    private HashMap<String, String> mMap;
    /**
     * Progress dialog for registration. setupView and find both create one, and because find runs
     * second, its instance is the one shown and cancelled.
     */
    private Dialog dialog;
    private String phoneNumber;
    public ISQLiteDBService sqliteDBService;
    /**
     * Main-thread handler created in onCreate; post() queues nothing while it is null.
     */
    private Handler _handler;
    private TextView yonghu_xieyi;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duanxin_register);
        // Preferences file "LoginPref"; onActivityResult reads the saved user name from it.
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        _handler = new Handler();
        requestList = new ArrayList<BaseRequest>();
        // setupView runs before find, so the fields assigned in both (the dialog and the login
        // button) end with the values set in find.
        setupView();
        find();
    }

    private void find() {
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
        et_name = (EditText) findViewById(R.id.et_name);
        et_password = (EditText) findViewById(R.id.et_password);
        yonghu_xieyi = (TextView) findViewById(R.id.yonghu_xieyi);
        yonghu_xieyi.setOnClickListener(this);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_send.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    /***
     * 获得验证码
     */
    private void getVerificationCode() {
        Log.i("tag", phoneNumber.trim());

        // phoneNumber was set from the phone field in onClick just before this call, and it is
        // trimmed only here.
        LoginVerifycodeUtil verifycode = new LoginVerifycodeUtil(this);
        verifycode.getVerifycode(phoneNumber.trim());
    }

    /**
     * 动态添加视图
     */
    private View vOut_login;
    private Button btn_outlogin_confirm;
    private Dialog outlogin_dialog;
    private Button login_btn;

    private void setupView() {
        dialog = DialogUtil.getCenterProgressDialog(this, R.string.login_prompt, true);
        // The confirm button of this dialog is routed to onClick, which only dismisses the dialog.
        vOut_login = LayoutInflater.from(this).inflate(R.layout.dialog_out_login, null);
        btn_outlogin_confirm = (Button) vOut_login.findViewById(R.id.btn_dialog_outlogin_confirm);
        btn_outlogin_confirm.setOnClickListener(this);
        outlogin_dialog = DialogUtil.getCenterDialog(this, vOut_login);
        login_btn = (Button) findViewById(R.id.btn_login);
        login_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_send:
                phoneNumber = et_phonenum.getText().toString();

                if (InputCheckUtil.isPhoneNumberValid(phoneNumber)) {
                    getVerificationCode();
                    // The button is disabled before the countdown starts, so a second tap cannot
                    // request another code; the runnable re-enables it when count reaches 0.
                    btn_send.setEnabled(false);


                    Handler handler = new Handler(Looper.getMainLooper());
                    // Posting instead of calling run() directly makes the first tick happen on the
                    // main looper after this click has returned.
                    handler.post(runnable);
                } else {
                    ToastUtil.toasts(getApplicationContext(), "请输入正确的手机号");
                }
                break;
            case R.id.iv_delete_pointer:
                et_phonenum.setText("");
                break;
            case R.id.btn_dialog_outlogin_confirm:                // 已在别处登录的弹窗
                if (outlogin_dialog != null) {
                    if (outlogin_dialog.isShowing()) {
                        outlogin_dialog.dismiss();
                    }
                }
                break;
            case R.id.iv_delete_yanzheng:
                et_yanzheng.setText("");
                break;

            case R.id.btn_login:
                isnullNP();
                break;


            case R.id.yonghu_xieyi: {
                Intent inten = new Intent(this, NoticDetailAcitvity.class);
                inten.putExtra("title", "金拇指协议");
                String url = HttpUrls.BaseUrl + "index.php/RegistrationProtocol/webview";
                inten.putExtra("url", url);
                startActivity(inten);
            }
            break;

            default:
                break;
        }
    }

    /**
     * Shared by all ticks and sends, and reset to 60 only when a countdown ends, so each new
     * countdown starts from 60.
     */
    private int count = 60;//验证码允许发送频率 60秒
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: the first tick shows 60 and leaves count at 59. After 60 ticks count is 0,
            // and the 61st tick, about 60 seconds after the tap, restores the text and re-enables
            // the button.
            if (count <= 0) {
                btn_send.setText("重发验证码");
                btn_send.setEnabled(true);
                count = 60;
            } else {
                btn_send.setText("重发送（" + (count--) + "）");
                Handler handler = new Handler(Looper.getMainLooper());
                // Ticks stop rescheduling once the activity is finishing, leaving count wherever
                // it stopped.
                if (!isFinishing()) handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 10007 for request code 15151 is handled: the stored user name fills the
        // phone field and registration is attempted at once.
        switch (resultCode) {
            case 10007:
                if (requestCode == 15151) {
                    String uname = preferences.getString("Login_uname", "");
                    preferences.getString("Login_upwd", "");
                    et_phonenum.setText(uname);
                    // The dialog is shown here; isnullNP cancels it if a field is empty, or shows
                    // it again before sending the request.
                    dialog.show();
                    isnullNP();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks nickname, phone, password and verification code in that order, and reports only the
     * first empty one. The raw text is compared with "", so a field holding only spaces counts as
     * filled.
     */
    private void isnullNP() {


        if (et_name.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入昵称");
        } else if (et_phonenum.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入手机号");
        } else if (et_password.getText().toString().equals("")) {
            dialog.cancel();
            showToast("请输入密码");
        } else if (et_yanzheng.getText().toString().equals("")) {
            dialog.cancel();

            showToast("请输入验证码");
        } else {
            dialog.show();
            registerHttpMan();
        }

    }

    /**
     * 注册的接口
     */
    private void registerHttpMan() {
        // Builds the form from the raw phone number and code, the role fixed to user, the
        // DES-encrypted password, the nickname, and the device, time and sign values from
        // NetTools.getmap.
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        params.put("phone", et_phonenum.getText().toString());
        params.put("role", "user");
        params.put("verifycode", et_yanzheng.getText().toString());
        try {
            // If encryption throws, the exception is only printed and the request is still sent
            // without a passwd entry.
            params.put("passwd", DES.encryptDES(et_password.getText().toString(), "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("name", et_name.getText().toString());
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "userregist.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.cancel();
                try {
                    // A result of "1" means success. Any other value is expected to carry
                    // error.msg, and if that key is missing the code falls into the JSONException
                    // branch.
                    if (response.getString("result").equals("1")) {
                        // Result 111 puts the phone number and the password as typed (not the
                        // encrypted form) into the launching intent.
                        setResult(111, getIntent().putExtra("phone", et_phonenum.getText().toString()).putExtra("password", et_password.getText().toString()));
                        finish();
                    } else {
                        Toast.makeText(RegisterGeneralActivity.this, response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("注册失败");
                }

            }

            @Override
            public void onFailure(Throwable e, JSONArray errorResponse) {
                super.onFailure(e, errorResponse);
                showToast("注册失败" + e.getMessage());
                dialog.cancel();
            }

        });

    }

    /**
     * The toast is made on the thread of _handler, the main thread where onCreate ran, and is
     * dropped if the activity is finishing by then.
     */
    protected void showToast(final String content) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(RegisterGeneralActivity.this, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 如果当前activity已经finish就不运行Runnable
     *
     * @param runnable
     */
    public void post(final Runnable runnable) {
        // isFinishing is checked when the queued runnable runs, not when it is posted.
        if (_handler != null) {
            _handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        runnable.run();
                    }

                }
            });
        }
    }

    public void goToBack(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first; the slide animation is then set for the closing
        // transition.
        super.onBackPressed();
        // overridden transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
