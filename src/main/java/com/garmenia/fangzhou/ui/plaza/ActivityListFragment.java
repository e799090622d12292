package com.garmenia.fangzhou.ui.plaza;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.TwoLineAdapter;
import com.garmenia.fangzhou.bean.plaza.ActivityBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.activity.CommentActivity;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tab of the plaza: the articles of the tab named by the "type" argument, a page at a
 * time (pulling down asks for the first page again, the footer for the next one); a tap on an
 * article opens its comments.
 */
public class ActivityListFragment extends BaseViewPageFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private XListView listView;
	private final ArrayList<ActivityBean> articles = new ArrayList<ActivityBean>();
	private TwoLineAdapter<ActivityBean> adapter;
	private int page = 1;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_activity_list, null);
	}

	@Override
	protected void initView() {
		listView = (XListView) baseView.findViewById(R.id.activity_listView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new TwoLineAdapter<ActivityBean>(getActivity(), articles) {
			@Override
			protected String firstLine(ActivityBean article) {
				return article.getTitle();
			}

			@Override
			protected String secondLine(ActivityBean article) {
				return article.getContent();
			}
		};
		listView.setAdapter(adapter);
		initData();
	}

	@Override
	protected void initData() {
		page = 1;
		paperlist(page);
	}

	/** The rows are taken by onItemClick; no other view of the page hands clicks here. */
	@Override
	protected void click(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), CommentActivity.class);
		intent.putExtra("group", (ActivityBean) parent.getItemAtPosition(position));
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		initData();
	}

	@Override
	public void onLoadMore() {
		paperlist(++page);
	}

	/** Asks for one page of the tab's articles; the first page takes the place of what is shown. */
	private void paperlist(final int page) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("type", getArguments().getString("type"));
		params.put("page", page + "");
		HttpRestClient.getHttpHuaShangha(getActivity(), "paperlist.action", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							List<ActivityBean> list = JSON.parseArray(response.getJSONObject("data")
									.getString("list"), ActivityBean.class);
							if (page == 1) {
								articles.clear();
							}
							articles.addAll(list);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							if (page != 1) ActivityListFragment.this.page--;
							Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
						}
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}
}
