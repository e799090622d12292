/*
 * Loads one person's posts. The MinePerson from the intent supplies the title text and the person
 * id for the request. The request also carries the device, time and sign fields from NetTools plus
 * the stored uid and token. The reply's data.list is parsed into string maps whose content and
 * time keys fill a two-line list.
 */
package com.garmenia.fangzhou.ui.dynamic;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.MinePerson;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.base.BaseActivity;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The posts of the "person" extra, newest first, from the server's dynamiclist.action.
 */
public class MyDynamicListActivity extends BaseActivity {

	private ListView lv_dynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dynamic_list);
		MinePerson person = (MinePerson) getIntent().getSerializableExtra("person");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(getString(R.string.dynamic_title, person.getName()));
		lv_dynamic = (ListView) findViewById(R.id.lv_dynamic);
		// Set before any adapter exists, so tv_empty shows while the request is pending and also
		// when the list comes back empty.
		lv_dynamic.setEmptyView(findViewById(R.id.tv_empty));

		RequestParams requestParams = new RequestParams();
		// device, time and sign are read from one getmap result, so all three come from the same
		// call.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
		requestParams.put("person", person.getUid());
		HttpRestClient.getHttpHuaShangha(this, "dynamiclist.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// data.list is read as a string from the org.json reply and parsed again with
					// fastjson. A missing data or list key throws JSONException and ends in the
					// catch below.
					List<Map<String, String>> posts = JSON.parseObject(response.getJSONObject("data")
							.getString("list"), new TypeReference<List<Map<String, String>>>() {
					});
					// Each post's content fills the first line of its row and its time fills the
					// second.
					lv_dynamic.setAdapter(new SimpleAdapter(MyDynamicListActivity.this, posts,
							android.R.layout.simple_list_item_2, new String[] { "content", "time" }, new int[] {
									android.R.id.text1, android.R.id.text2 }));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyDynamicListActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// This screen overrides no XMPP handler, so the callbacks are switched off.
		return false;
	}
}
