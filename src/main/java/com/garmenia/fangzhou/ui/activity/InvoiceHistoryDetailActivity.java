/*
 * Loads one invoice's details by the id passed in the starting intent and shows them in a header
 * above a list of its entries. onCreate inflates the header, builds the progress dialog and wires
 * the views before getinvoicedetail posts the request, so the response handlers fill fields that
 * already exist. A reply with result "1" fills the header and attaches the entry adapter. Any
 * other result, or a network failure, is shown as a toast.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.InvoiceDetailAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.utils.DateTimeUtils;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开票历史详情
 * 
 * */
public class InvoiceHistoryDetailActivity extends Activity implements View.OnClickListener {

	ListView listview;
	private ImageView ivBack;
	View headerview;
	TextView datetiem, title, price, count, name, phone, address;
	InvoiceHistoryBean historybean;
	InvoiceDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_history_detail);
		// Inflated with no parent so that initView can add it to the list as a header.
		headerview = LayoutInflater.from(this).inflate(R.layout.invoice_header_detail, null);
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.shaohou, true);
		initView();
		getinvoicedetail();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.chinese_listView);
		name = (TextView) headerview.findViewById(R.id.name);
		datetiem = (TextView) headerview.findViewById(R.id.datetiem);
		title = (TextView) headerview.findViewById(R.id.title);
		price = (TextView) headerview.findViewById(R.id.price);
		count = (TextView) headerview.findViewById(R.id.count);
		phone = (TextView) headerview.findViewById(R.id.phone);
		address = (TextView) headerview.findViewById(R.id.address);
		ivBack = (ImageView) findViewById(R.id.iv_suggest_back);
		ivBack.setOnClickListener(this);
		// The header is added here, before the adapter is set in the response handler, which older
		// ListView versions require.
		listview.addHeaderView(headerview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_suggest_submit:// 提交
			Toast.makeText(this, "请选择原因", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_suggest_back:// 返回
			finish();
			break;
		}
	};

	// 开票详情
	private void getinvoicedetail() {

		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		// This is the extra the history list puts from the tapped item's getId().
		params.put("id", getIntent().getStringExtra("id"));

		HttpRestClient.postHttpHuaShangha(this, "invoicedetail.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Dismissed first so the dialog closes even when a later read throws
					// JSONException.
					dialog.dismiss();
					if (response.getString("result").equals("1")) {
						historybean = JSON.parseObject(response.get("data").toString(), InvoiceHistoryBean.class);
						// datetime holds seconds as a string; multiplying by 1000 gives
						// milliseconds, so "60" becomes 60000 before formatting.
						datetiem.setText(DateTimeUtils.getTime(Long.valueOf(historybean.getDatetime()) * 1000));
						title.setText(historybean.getTitle());
						price.setText(historybean.getMoney());
						count.setText(historybean.getOrdercount());
						name.setText(historybean.getName());
						phone.setText(historybean.getTel());
						address.setText(historybean.getAddress());
						// The adapter is set even for an empty list, so the header view is shown.
						adapter = new InvoiceDetailAdapter(InvoiceHistoryDetailActivity.this, historybean.getList());
						listview.setAdapter(adapter);
					} else {
						// On any result other than "1" the reply is read for an error object, and
						// its msg is shown.
						JSONObject error = response.getJSONObject("error");
						Toast.makeText(InvoiceHistoryDetailActivity.this, error.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				dialog.dismiss();
				// content is the failure text passed by the HTTP client and is shown unchanged.
				Toast.makeText(InvoiceHistoryDetailActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Declared here but assigned in onCreate before the request starts, so both handlers can
	 * dismiss it.
	 */
	private Dialog dialog;
	String flag;

}
