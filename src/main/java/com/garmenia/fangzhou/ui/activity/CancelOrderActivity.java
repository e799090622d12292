/*
 * Lets the user pick an order-cancellation reason from four radio buttons and submits it to
 * cancelorder.action with the order number from the intent extra "orderno". Choosing a button
 * copies its label into flag, and only the fourth button shows the free-text field. The progress
 * dialog built in onCreate is shown before the request and dismissed in both the success and
 * failure handlers. A result of "1" returns result code 2 to the caller and closes the screen; any
 * other result shows the server's error message.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单原因
 *
 */
public class CancelOrderActivity extends Activity implements View.OnClickListener{

    private ImageView ivBack;
    private Button tvSubmit;
    RadioGroup radiogroup;
    /**
     * Holds the selected button's label. It is null until a button is chosen, and submit refuses
     * to send while it is null.
     */
    String flag;
    EditText message_et;
    
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.cancel_order_cause);
    	dialog = DialogUtil.getCenterProgressDialog(CancelOrderActivity.this, R.string.shaohou, true);
    	initView();
    }
    
    private void initView() {
    	ivBack = (ImageView) findViewById(R.id.iv_suggest_back);
    	tvSubmit = (Button) findViewById(R.id.tv_suggest_submit);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        message_et = (EditText) findViewById(R.id.message_et);
        
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_1:
					// Reads the label by child position, so the layout must keep the four
					// RadioButtons as the group's first four children in rb_1 to rb_4 order.
					flag = ((RadioButton)group.getChildAt(0)).getText().toString();
					Log.e(flag, flag);
					message_et.setVisibility(View.GONE);
					break;
				case R.id.rb_2:
					flag = ((RadioButton)group.getChildAt(1)).getText().toString();
					Log.e(flag, flag);
					message_et.setVisibility(View.GONE);
					break;
				case R.id.rb_3:
					flag = ((RadioButton)group.getChildAt(2)).getText().toString();
					Log.e(flag, flag);
					message_et.setVisibility(View.GONE);
					break;
				case R.id.rb_4:
					flag = ((RadioButton)group.getChildAt(3)).getText().toString();
					Log.e(flag, flag);
					// Only the fourth reason shows the text box; choosing any other reason hides
					// it again.
					message_et.setVisibility(View.VISIBLE);
					break;

				}
			}
		});
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_suggest_back:
			//返回键
			finish();
			break;
		case R.id.tv_suggest_submit:
			if(flag != null){
				dialog.show();
				// The match is on the label text, so the fourth button's layout label must be
				// exactly this string. Typing "late" then sends "其他原因：late", joined by a
				// full-width colon.
				if(flag.equals("其他原因")){
					cancelorder(flag+"："+message_et.getText().toString());
				}else{
					cancelorder(flag);
				}
			}else{
				Toast.makeText(CancelOrderActivity.this, "请选择原因", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * context is the reason text that is sent as cancelreason, not an Android Context.
	 */
	private void cancelorder(String context) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(CancelOrderActivity.this);
		requestParams.put("uid",
				MyApplication.getInstance().getPerferceMap()
						.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		requestParams.put("orderno", getIntent().getStringExtra("orderno"));
		requestParams.put("cancelreason", context);
		requestParams
				.put("token",
						MyApplication.getInstance()
								.getPerferceMap().get("token"));
		HttpRestClient.postHttpHuaShangha(this, "cancelorder.action",
				requestParams, new JsonHttpResponseHandler(){

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The dialog is dismissed before parsing, so a malformed reply still
							// hides it; the JSONException is only logged.
							dialog.dismiss();
							if(response.getString("result").equals("1")) {
								Toast.makeText(CancelOrderActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
								// The caller receives result code 2 to tell it the order was
								// cancelled.
								setResult(2);
								finish();
							} else {
								JSONObject error=response.getJSONObject("error");
								Toast.makeText(CancelOrderActivity.this, error.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dialog.dismiss();
						// On a network failure the toast shows the content string supplied by the
						// HTTP client.
						Toast.makeText(CancelOrderActivity.this, content, Toast.LENGTH_SHORT).show();
					}

				});
	}

}
