/*
 * Lets the user type a feedback message and post it to the server. initView routes the back and
 * submit taps to onClick. Submit trims the text and shows a prompt if it is empty; otherwise
 * httpRequest posts it to "suggest.action" together with shared request fields and the stored uid
 * and token. On success the screen shows a toast and closes. On failure it stays open and shows
 * the error text it received.
 */
package com.garmenia.fangzhou.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONObject;

public class SuggestActivity extends Activity implements View.OnClickListener {
	//标题
	private ImageView ivBack;
	private TextView tvSubmit;
	//意见
	private EditText etContent;
	//输入的字符串
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		ivBack=(ImageView) findViewById(R.id.iv_suggest_back);
		tvSubmit=(TextView) findViewById(R.id.tv_suggest_submit);
		etContent=(EditText) findViewById(R.id.et_suggest_content);
		ivBack.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_suggest_back:
			this.finish();
			break;

		case R.id.tv_suggest_submit:
				// Trimming makes whitespace-only input count as empty, so "   " becomes "" and
				// shows the prompt instead of sending a request.
				content = etContent.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(SuggestActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else{
					httpRequest();
				}
			break;
		}

	}

	/*
	 * 网络请求
	 */
	private void httpRequest() {
		// 获取公共参数
		RequestParams rp2 = new RequestParams();
		// device, time and sign come from this shared map, while uid and token are read from the
		// application's preference map.
		Map<String, String> map_all = NetTools.getmap(this);
		// 封装参数
		rp2.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		rp2.put("device", map_all.get("device"));
		rp2.put("time", map_all.get("time"));
		rp2.put("content", content);  
		rp2.put("sign", map_all.get("sign"));
		rp2.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		//发送请求
		HttpRestClient.postHttpHuaShangha(this, "suggest.action", rp2,
				new JsonHttpResponseHandler() {
					// 请求成功
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failure the typed text
						// stays in place for another try.
						SuggestActivity.this.finish();
					}
					// 请求失败
					@Override
					public void onFailure(Throwable error,String content) {
						super.onFailure(error, content);
						// This content is the handler's parameter, which hides the field of the
						// same name, so the failure text is shown rather than the user's message.
						Toast.makeText(SuggestActivity.this, content, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
