/*
 * Shows a paged list of the user's past orders in a pull-to-refresh XListView, loaded from
 * usergethistoryorders.action. The page field holds the last page requested. onRefresh and a
 * result of 2 from the detail screen clear groupList and start again at page 1, while onLoadMore
 * asks for the next page and appends it. Every response, good or failed, ends in onLoad, which
 * closes the list's refresh and load-more indicators.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.MyOrderAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends Activity implements
		XListView.IXListViewListener{
	XListView listview ;
	TitleBarView chinese_book_head;
	ArrayList<HistoryOrderBean> groupList = new ArrayList<HistoryOrderBean>();
	/**
	 * Last requested page number. It stays at 1 or above, because only requests for pages other
	 * than "1" step it back on failure.
	 */
	int page = 1;
	MyOrderAdapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);
		listview = (XListView) findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long lng) {
				Intent it = new Intent(OrderHistoryActivity.this,
						OrderDetailAcitvity.class);
				// groupList is indexed by position-1, so the first order is expected at row
				// position 1.
				it.putExtra("orderno", groupList.get(position-1).getOrderno());
				// The coordinates come from this activity's own intent and are passed on, with
				// 30.0 used when an extra is absent.
				it.putExtra("latitude", getIntent().getDoubleExtra("latitude", 30.0));
				it.putExtra("longitude", getIntent().getDoubleExtra("longitude", 30.0));
				it.putExtra("mudilatitude", getIntent().getDoubleExtra("mudilatitude", 30.0));
				it.putExtra("mudilongitude", getIntent().getDoubleExtra("mudilongitude", 30.0));
				startActivityForResult(it, 1);
			}
		});
		setupView();
		this.commentlist("1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the detail launch above, and result code 2 triggers a full reload
		// from page 1.
		if(requestCode==1&&resultCode==2){
			page = 1;
			groupList.clear();
			adapter.notifyDataSetChanged();
			commentlist("1");
		}
	}
	public void goToBack(View v){
		this.finish();
    }
	private void setupView() {
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("我的历史订单");
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The adapter is notified right after the clear, so the list stays empty until the page-1
		// response arrives.
		groupList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		commentlist("1");	
	}

	@Override
	public void onLoadMore() {
		// Pre-increment: page already holds the number of the page being requested; a failed
		// request takes it back.
		int a = ++page;
		commentlist(a+"");
	}
	/**
	 * Called after both success and failure, so both indicators stop whichever gesture started the
	 * request.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	/**
	 * The page parameter shadows the field, so the field is reached as
	 * OrderHistoryActivity.this.page below. The request carries the stored uid plus device, time
	 * and sign from NetTools.getmap.
	 */
	private void commentlist(final String page) {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", page);
		HttpRestClient.getHttpHuaShangha(this, "usergethistoryorders.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response>>>", response.toString());
				try {
					ArrayList<HistoryOrderBean> glist = (ArrayList<HistoryOrderBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), HistoryOrderBean.class);
					// Parsed orders are appended, so a load-more response extends the list, while
					// the reload paths empty groupList before asking for page 1.
					groupList.addAll(glist);
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Rolls back the increment from onLoadMore. For example, if page 3 fails, the
					// field returns to 2 and the next load-more asks for 3 again.
					if (!"1".equals(page)) OrderHistoryActivity.this.page--;
					Toast.makeText(OrderHistoryActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}	
				// The adapter is created on the first response and wraps groupList itself, so
				// later responses only need a notify.
				if(adapter==null){
					adapter = new MyOrderAdapter(OrderHistoryActivity.this, groupList);
					listview.setAdapter(adapter);	
				}
				else{
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!"1".equals(page)) {
					OrderHistoryActivity.this.page--;
				}
				onLoad();
			}
		});
	}
}
