/*
 * Shows the user's invoice history as a paged, pull-to-refresh list and opens a detail screen for
 * a tapped entry. commentlist sends one page request and appends the parsed items to groupList,
 * which the adapter reads. onRefresh and onActivityResult first clear that list and reset page to
 * 1, then ask for page 1 again. onLoadMore advances the shared page counter, and the response
 * handlers roll it back on failure and call onLoad to stop the list's loading indicators.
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
import com.garmenia.fangzhou.adapter.InvoiceHistoryAdapter;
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

/**
 * 开票历史
 * 
 * */

public class InvoiceHistoryActivity extends Activity implements XListView.IXListViewListener {

	TitleBarView chinese_book_head;
	XListView listview;
	/**
	 * Backing data handed to the adapter; it is cleared and appended in place, and each change is
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<InvoiceHistoryBean> groupList = new ArrayList<InvoiceHistoryBean>();
	InvoiceHistoryAdapter adapter;
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);
		listview = (XListView) findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InvoiceHistoryActivity.this, InvoiceHistoryDetailActivity.class);
				// The click position runs one ahead of groupList, so position 1 reads groupList
				// index 0.
				intent.putExtra("id", groupList.get(position - 1).getId());
				startActivity(intent);
			}
		});
		setupView();
		commentlist("1");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with result code 2 triggers a full reload from page 1; other results
		// leave the list as it is.
		if (requestCode == 1 && resultCode == 2) {// 刷新开票历史
			page = 1;
			groupList.clear();
			adapter.notifyDataSetChanged();
			commentlist("1");
		}
	}

	public void goToBack(View view) {
		this.finish();
	}

	private void setupView() {
		((TextView) findViewById(R.id.title_text)).setText("开票历史");
	}

	@Override
	public void onRefresh() {
		page = 1;
		groupList.clear();
		// The adapter is created only after the first response arrives, so it may still be null
		// when a refresh comes early.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		commentlist("1");
	}

	@Override
	public void onLoadMore() {
		// page is bumped before the request and rolled back when the request fails or its reply
		// lacks the list, so only an empty load still advances to the next page number.
		commentlist(++page + "");
	}

	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}

	/**
	 * The parameter page is a string that shadows the int field, which is why the handlers write
	 * InvoiceHistoryActivity.this.page.
	 */
	private void commentlist(final String page) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("page", page);
		HttpRestClient.getHttpHuaShangha(this, "invoicehistory.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response>>>", response.toString());
				try {
					ArrayList<InvoiceHistoryBean> glist = (ArrayList<InvoiceHistoryBean>) JSON.parseArray(response
							.getJSONObject("data").getString("list"), InvoiceHistoryBean.class);
					// Appends rather than replaces, so callers that restart at page 1 must clear
					// groupList first, as onRefresh and onActivityResult do.
					groupList.addAll(glist);
				} catch (JSONException e) {

					e.printStackTrace();
					// A failed parse of page 3 sets the counter back to 2, so the next load-more
					// asks for page 3 again; page 1 is never rolled back.
					if (!"1".equals(page)) InvoiceHistoryActivity.this.page--;
					Toast.makeText(InvoiceHistoryActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}
				// The adapter is attached on the first reply, whether or not parsing succeeded.
				if (adapter == null) {
					adapter = new InvoiceHistoryAdapter(InvoiceHistoryActivity.this, groupList);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				onLoad();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!"1".equals(page)) {
					InvoiceHistoryActivity.this.page--;
				}
				onLoad();
			}
		});
	}

}
