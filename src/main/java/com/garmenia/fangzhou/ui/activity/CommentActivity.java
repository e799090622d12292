/*
 * Lists comments for the ActivityBean passed as extra "group", paging through
 * papercommentlist.action. The page field starts at 1, and each load-more raises it before
 * requesting. Every page's comments are appended to groupList, which the adapter is built on once
 * and then notified about. A failed or unparseable reply for any page but the first lowers the
 * counter again, so the same page is requested next time. Pull-to-refresh only stops the list
 * animations and does not reload.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.CommentAdapter;
import com.garmenia.fangzhou.bean.Comments;
import com.garmenia.fangzhou.bean.plaza.ActivityBean;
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

public class CommentActivity extends Activity implements XListView.IXListViewListener{
	TitleBarView chinese_book_head;
	XListView listview;
	CommentAdapter adapter;
	ActivityBean group;
	ArrayList<Comments> groupList = new ArrayList<Comments>();
	/**
	 * Holds only the most recently parsed page; groupList accumulates all of them.
	 */
	ArrayList<Comments> glist=new ArrayList<Comments>();
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);	
		group=(ActivityBean) getIntent().getSerializableExtra("group");
		listview = (XListView) findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		setupView();
		commentlist("1");
	}
	public void goToBack(View view){
		finish();
	}
	private void setupView() {
		((TextView) findViewById(R.id.title_text)).setText(group.getTitle());
	}


	@Override
	public void onRefresh() {
		onLoad();
	}
	
	@Override
	public void onLoadMore() {
		// Pre-increment: with page at 1 this requests "2", and the failure handlers roll it back
		// to 1.
		commentlist(++page+"");
	}
	
	// 加载完毕后的更新页面方法
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	
	/**
	 * 评论列表
	 */
	private void commentlist(final String page) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(CommentActivity.this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		
		requestParams.put("page",page+"");
		requestParams.put("id", group.getId());				
		HttpRestClient.getHttpHuaShangha(this, "papercommentlist.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				try {
					JSONObject data = response.getJSONObject("data");
					glist = (ArrayList<Comments>) JSON.parseArray(data.getString("comment"),Comments.class);
					// New comments are appended, so pages stack up in order and nothing is ever
					// cleared.
					groupList.addAll(glist);
				} catch (JSONException e1) {
					e1.printStackTrace();
					// Compares the requested page string, so a failed first load leaves the
					// counter at 1 rather than 0.
					if (!"1".equals(page)) CommentActivity.this.page--;
					Toast.makeText(CommentActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}
				
				// The adapter is also created after a parse failure, so the list is attached even
				// when it is empty.
				if (adapter == null) {
					adapter = new CommentAdapter(groupList, CommentActivity.this);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (!"1".equals(page)) {
					CommentActivity.this.page--;
				}
				onLoad();
			}
		});	
	}
}
