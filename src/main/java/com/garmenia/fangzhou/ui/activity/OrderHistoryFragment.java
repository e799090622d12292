/*
 * Lists the user's past orders of one type, the "type" argument set by its host, with
 * pull-to-refresh and page-by-page loading from usergethistoryorders.action. The page field and
 * groupList work as a pair: reload paths reset to page 1 and empty the list, load-more advances
 * and appends, and failed later pages step the counter back. A tap opens the order's detail
 * screen. A long press asks for confirmation, calls deleteorders.action and, on success, reloads
 * from page 1.
 */
package com.garmenia.fangzhou.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.MyOrderAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.CustomDialog;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment implements
		XListView.IXListViewListener{
	XListView listview ;
	TitleBarView chinese_book_head;
	ArrayList<HistoryOrderBean> groupList = new ArrayList<HistoryOrderBean>();
	/**
	 * Last requested page number, reset to 1 by every reload path.
	 */
	int page = 1;
	MyOrderAdapter adapter;
	View view;
	private CustomDialog.Builder ibuilder;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.order_fragment, null);
		listview = (XListView) view.findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long lng) {
				Intent it = new Intent(getActivity(),
						OrderDetailAcitvity.class);
				// Row positions run one ahead of groupList indexes, matching the position-1
				// lookups in both listeners.
				it.putExtra("orderno", groupList.get(position-1).getOrderno());
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult with request code 1.
				startActivityForResult(it, 1);
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public  boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				showDeleDialog(groupList.get(position-1).getOrderno());
				 // Returning true consumes the long press, so the same touch does not also open
				 // the detail screen.
				 return true;
			}
		});
		// Page 1 is requested each time the view is built.
		this.commentlist("1");
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from the detail screen clears the list and reloads page 1.
		if(requestCode==1&&resultCode==2){
			page = 1;
			groupList.clear();
			adapter.notifyDataSetChanged();
			commentlist("1");
		}
	}
	@Override
	public void onRefresh() {
		page = 1;
		groupList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		commentlist("1");	
	}

	@Override
	public void onLoadMore() {
		int a = ++page;
		commentlist(a+"");
	}
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	private void commentlist(final String page) {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		// The argument bundle comes from the host activity, which stores a tab title under "type".
		requestParams.put("type", getArguments().getString("type"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", page);
		HttpRestClient.getHttpHuaShangha(getActivity(), "usergethistoryorders.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response>>>", response.toString());
				try {
					ArrayList<HistoryOrderBean> glist = (ArrayList<HistoryOrderBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), HistoryOrderBean.class);
					groupList.addAll(glist);
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Undoes onLoadMore's increment only for pages after the first, so page never
					// drops below 1. For example, a failed page 4 leaves the field at 3.
					if (!"1".equals(page)) OrderHistoryFragment.this.page--;
					Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
				}	
				if(adapter==null){
					adapter = new MyOrderAdapter(getActivity(), groupList);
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
					OrderHistoryFragment.this.page--;
				}
				onLoad();
			}
		});
	}
	/**
	 * The server signals success with result "1". Any other result carries a message at error.msg,
	 * which is shown as a long toast.
	 */
	private void deleteorders(final String orderno) {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(getActivity());
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("orderno", orderno);
		HttpRestClient.getHttpHuaShangha(getActivity(), "deleteorders.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response>>>", response.toString());
				try {
					if (response.getString("result").equals("1")) {
						Toast.makeText(getActivity(), "恭喜删除成功", Toast.LENGTH_SHORT).show();
						// After a successful delete, the list reloads from page 1 so the removed
						// order disappears.
						onRefresh();
					}else {
						JSONObject error = response.getJSONObject("error");
						Toast.makeText(getActivity(), error.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	/**
	 * Builds a confirm/cancel dialog. Only confirm sends the delete, and both buttons dismiss the
	 * dialog first.
	 */
	private void showDeleDialog(final String orderno) {
		ibuilder = new CustomDialog.Builder(getActivity());
		ibuilder.setTitle(R.string.prompt);
		ibuilder.setMessage("确定删除该订单吗？");
		ibuilder.setPositiveButton(R.string.confirm,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteorders(orderno);
					}
				});
		ibuilder.setNegativeButton(R.string.cancel,
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = ibuilder.create();
		dialog.show();
	}

}
