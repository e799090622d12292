/*
 * Shows the user's invoiceable orders, fetched once from the invoiceorders.action endpoint, as a
 * checkable list and keeps a running total and count of the checked ones. Row clicks and the
 * select-all box both write each bean's check flag and recompute all_money and num, which drive
 * the two summary labels. The next button joins the checked order numbers, passes them with the
 * formatted total to InvoiceJourneyActivity, and this screen closes when that screen returns
 * result code 2.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.InvoiceListAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发票的列表
 * 
 */
public class InvoiceListActivity extends Activity {
	TitleBarView chinese_book_head;
	ListView listview;
	CheckBox all_select;
	Button button_next;
	TextView all_price;
	TextView road_num;
	TextView history;
	/**
	 * Backing list that is shared with the adapter, so changes to it appear after
	 * notifyDataSetChanged; each bean's check flag is the selection state.
	 */
	ArrayList<InvoiceSelectBean> groupList = new ArrayList<InvoiceSelectBean>();
	InvoiceListAdapter adapter;
	LinearLayout layout_all_select;
	/**
	 * all_money and num hold the sum and count of checked rows, rebuilt from scratch on every
	 * selection change rather than adjusted by increments.
	 */
	double all_money = 0;
    int num = 0 ;
    /**
     * Formats to two decimals with at least one integer digit, so 12.5 becomes "12.50" and 0.3
     * becomes "0.30".
     */
    DecimalFormat df = new DecimalFormat("######0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_list_activity);
		layout_all_select = (LinearLayout) findViewById(R.id.layout_all_select);
		button_next = (Button) findViewById(R.id.button_next);
		all_price = (TextView) findViewById(R.id.all_price);
		road_num = (TextView) findViewById(R.id.road_num);
		history = (TextView)findViewById(R.id.history);
		history.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InvoiceListActivity.this,InvoiceHistoryActivity.class);
				startActivity(intent);
			}
		});
		listview = (ListView) findViewById(R.id.chinese_listView);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Flips the row's own checkbox and copies its new state into the bean at the same
				// position, which keeps the adapter data matching what is shown.
				CheckBox ck = (CheckBox) view.findViewById(R.id.checkbox);
				ck.setChecked(!ck.isChecked());
				groupList.get(position).setIscheck(ck.isChecked());
				adapter.notifyDataSetChanged();
				// Recomputes both totals over the whole list: with rows of money "10" and "5.5"
				// checked, all_money is 15.5, shown as "15.50元", and num is 2.
				all_money = 0;
		        num = 0 ;
				for(int i = 0 ; i < groupList.size() ;i++){
					if(groupList.get(i).isIscheck()){
					    all_money =  all_money+Double.valueOf(groupList.get(i).getMoney());
					    num ++;
					}
				}
				all_price.setText(df.format(all_money)+"元");
				road_num.setText("共"+num+"个行程");
				
			}
		});
		button_next.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String all_order ="";
					// num is the count from the last selection change, so nothing is sent until at
					// least one row has been checked.
					if(num <= 0){
						Toast.makeText(InvoiceListActivity.this, "请选择要开的发票", Toast.LENGTH_SHORT).show();
					}else{
						for(int i = 0 ; i < groupList.size() ;i++){
							if(groupList.get(i).isIscheck()){
							   // Each order number is followed by a comma, so orders A1 and B2
							   // give "A1,B2," with a trailing comma.
							   all_order = all_order+groupList.get(i).getOrderno()+",";
							}
						}
						Intent intent = new Intent(InvoiceListActivity.this,InvoiceJourneyActivity.class);
						intent.putExtra("orderno", all_order);
						intent.putExtra("money", df.format(all_money));
						startActivityForResult(intent, 1);
					}		
				}
			});
		setupView();
		commentlist();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the journey screen started above; only result code 2 from it
		// closes this list.
		if(requestCode == 1 && resultCode == 2){
			finish();
		}
	}
	public void goToBack(View v) {
		finish();
	}
	private void setupView() {
		TextView tv = (TextView) findViewById(R.id.title_text);
		all_select = (CheckBox) findViewById(R.id.all_select);
		// Fires on user taps and on setChecked from the row below; checking marks every bean and
		// sums all of them, and unchecking clears every flag and zeroes the totals.
		all_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				all_money = 0;
		        num = 0 ;
				if(isChecked){
					for(int i = 0 ; i < groupList.size() ;i++){
						groupList.get(i).setIscheck(true);
						all_money = all_money+Double.valueOf(groupList.get(i).getMoney());
					    num++;
					}
					// the adapter only exists once the list has been loaded
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}else{
					for(int i = 0 ; i < groupList.size() ;i++){
						groupList.get(i).setIscheck(false);
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					all_money = 0;
			        num = 0 ;
				}
				all_price.setText(df.format(all_money)+"元");
				road_num.setText("共"+num+"个行程");
			}
		});
		tv.setText("发票列表");
		layout_all_select.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Makes the whole row a tap target for select-all; toggling the checkbox triggers
				// its change listener, which does the actual update.
				all_select.setChecked(!all_select.isChecked());
				
			}
		});

	}
	int page = 1 ;
	private void commentlist() {
		RequestParams requestParams = new RequestParams();
		// Supplies the device, time and sign values; uid comes separately from the application's
		// stored preferences.
		Map<String, String> map_all = NetTools.getmap(InvoiceListActivity.this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.getHttpHuaShangha(InvoiceListActivity.this, "invoiceorders.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response>>>", response.toString());
						
						
						
						try {
							// Parses data.list into beans with fastjson and appends them; a
							// missing data or list key raises JSONException and shows the failure
							// toast.
							ArrayList<InvoiceSelectBean> glist = (ArrayList<InvoiceSelectBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), InvoiceSelectBean.class);
							groupList.addAll(glist);
							// Clears the check flag on every bean, the earlier ones included, so
							// the list starts with nothing selected.
							for(int i = 0 ; i < groupList.size() ;i++){
								groupList.get(i).setIscheck(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(InvoiceListActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
						}
						// Runs even after a parse failure, so the adapter is created on the first
						// response and only refreshed on later ones.
						if (adapter == null) {
							adapter = new InvoiceListAdapter(InvoiceListActivity.this,
									groupList);
							listview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Toast.makeText(InvoiceListActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
}
