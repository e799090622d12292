/*
 * Loads the expert list from expertlist.action and shows it in a ListView. Each entry's uid is
 * copied into userId and its avatar into smallAvatar, and then the entry is saved through
 * dbService. Tapping a row opens ChartActivity with the selected UserBean under "toChatUser".
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.ZhuanJiaTuanAdapter;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.chat.ChartActivity;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家团队
 */
public class ZhuanJiaTuanActivity extends Activity{
	
	ZhuanJiaTuanAdapter adapter;
	/**
	 * Starts empty so that, if the response cannot be parsed, the adapter is still built with an
	 * empty list.
	 */
	ArrayList<UserBean> glist = new ArrayList<UserBean>();
	private ISQLiteDBService dbService;
	ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanjiatuan_activity);
		dbService = SQLiteDBService.getInstence();
		listview = (ListView)findViewById(R.id.kefu_listView);
		ZhuanJialist();
	}
	public void goToBack(View v) {
		this.finish();
	}
	
	private void ZhuanJialist(){
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "expertlist.action", requestParams , new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject data = response.getJSONObject("data");
					// Replaces glist with a new list built by fastjson from the "list" string
					// inside "data".
					glist = (ArrayList<UserBean>)JSON.parseArray(data.getString("list"), UserBean.class); 
					if (glist.size() > 0) {
						for (int i = 0; i < glist.size(); i++) {
							// Each bean is filled in before it is stored, and the same object is
							// later handed to the chat screen.
							glist.get(i).setUserId(glist.get(i).getUid());
							glist.get(i).setSmallAvatar(glist.get(i).getAvatar());
							dbService.saveUserBean(glist.get(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ZhuanJiaTuanActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}
				// This runs whether or not parsing succeeded; on the first response it creates the
				// adapter around the current glist.
				if (adapter == null) {
					adapter = new ZhuanJiaTuanAdapter(glist,ZhuanJiaTuanActivity.this);
					listview.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				// Set again after each response. The listener reads glist when a row is tapped, so
				// position indexes the current list.
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Log.e("UId>>>>>>>>>", glist.get(position).getUserId());
						Intent intentS = new Intent(ZhuanJiaTuanActivity.this,ChartActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("toChatUser", glist.get(position));
						intentS.putExtras(bundle);
						startActivity(intentS);
					}
				});
			}
		});
	}
	
}
