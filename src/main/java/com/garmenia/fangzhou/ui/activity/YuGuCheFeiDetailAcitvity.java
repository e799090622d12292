/*
 * Shows a fare estimate for a route and books the trip. onCreate reads a distance from the intent,
 * turns it into kilometres, builds the views and asks calculateprice.action for a quote. The quote
 * fills altogetherprice and mileageprice. The transport-fee watcher adds the typed fee to the
 * quote and shows the total in all_price. Pressing send shows the progress dialog and posts
 * reserve.action with the form, that total text and the route extras. On success it opens
 * OrderDetailAcitvity and closes this screen.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuGuCheFeiDetailAcitvity extends Activity{
	
	/**
	 * Created in onCreate but shown only when the user sends a booking; both bookingOrder
	 * callbacks dismiss it.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimate_fare_activity);
		// A missing extra gives 0, so the mileage sent is 0.0.
		alllength = this.getIntent().getIntExtra("alllength", 0);
		// The divisor 1000.0 keeps the fraction that integer division would drop, e.g. 12500 gives
		// 12.5 rather than 12.
		km = alllength/1000.0;
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.shaohou, true);
		initview();
		// Runs after initview because its callback writes to truckage_et and the tv_* labels,
		// which must already be bound.
		calculateprice();
	}
	public void goToBack(View v) {
		this.finish();
	}
	RadioGroup isdanger_radio_group;
	/**
	 * Sent as the danger value of the booking; stays "0" unless the yes option is checked.
	 */
	String flag = "0";
	EditText truckage_et;
	EditText weight_et;
	EditText volume_et;
	EditText message_et;
	LinearLayout jijia_layout;
	TextView all_price;
	Button btn_send;
	double km;
	TextView tv_km,tv_start,tv_rodeprice;
	int alllength;
	String uid;
	/**
	 * Kept as text because the fee watcher parses it with Double.valueOf each time the fee
	 * changes.
	 */
	String altogetherprice = "0";
	/**
	 * Sent unchanged with the booking, so it stays "0" if the quote failed or has not come back
	 * yet.
	 */
	String mileageprice = "0";
	private PreferenceUtils preferences;
	LinearLayout num_layout;
	private void initview(){
		isdanger_radio_group = (RadioGroup)findViewById(R.id.isdanger_radio_group);
		isdanger_radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.no_danger:
					flag = "0";
					Log.e(flag,flag);
					break;
				case R.id.yes_danger:
					flag = "1";
					Log.e(flag, flag);
					break;
				default:
					break;
				}
			}
		});
		truckage_et = (EditText)findViewById(R.id.truckage_et);
		weight_et = (EditText)findViewById(R.id.weight_et);
		volume_et = (EditText)findViewById(R.id.volume_et);
		message_et = (EditText)findViewById(R.id.message_et);
		truckage_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the displayed total as quoted price plus the typed transport fee,
				// e.g. "120" quoted and "30" typed shows 150.0; clearing the field restores the
				// bare quote.
				// A fee that is not yet a number, such as ".", shows the bare quote too.
				try {
					if (!truckage_et.getText().toString().equals("")) {
						double price = Double.valueOf(truckage_et.getText().toString());
						// Until the quote arrives, altogetherprice is "0", so the total shown is just
						// the typed fee; the quote's arrival adds the fee again.
						double allprice = Double.valueOf(altogetherprice);
						Log.e("price》》》》",price+"");
						Double all = allprice+price;
						all_price.setText(""+all);
					}else {
						all_price.setText(altogetherprice+"");
					}
				} catch (NumberFormatException e) {
					all_price.setText(altogetherprice+"");
				}
			}
		});
		
		jijia_layout = (LinearLayout)findViewById(R.id.jijia_layout);
		jijia_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YuGuCheFeiDetailAcitvity.this, PricingRuleActivity.class);
				startActivity(intent);
			}
		});
		all_price = (TextView)findViewById(R.id.all_price);
		
		tv_km = (TextView)findViewById(R.id.tv_km);
		tv_start = (TextView)findViewById(R.id.tv_start);
		tv_rodeprice = (TextView)findViewById(R.id.tv_rodeprice);
		
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shown before the request starts; it stays up until onSuccess or onFailure
				// dismisses it.
				dialog.show();
				bookingOrder();
			}
		});
	}
	
	/**
	 * 预约下单
	 */
	private void bookingOrder() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("mileage", km+"");
		requestParams.put("weight", weight_et.getText().toString());
		requestParams.put("transport", truckage_et.getText().toString());
		requestParams.put("volume", volume_et.getText().toString());
		requestParams.put("danger", flag);
		requestParams.put("message", message_et.getText().toString());
		// The server receives the displayed total text as it stands, not a recomputed sum, so it
		// reflects the last run of the fee watcher.
		requestParams.put("price", all_price.getText().toString());
		requestParams.put("mileageprice", mileageprice);
		requestParams.put("startaddress", this.getIntent().getStringExtra("startaddress"));
		requestParams.put("endaddress", this.getIntent().getStringExtra("endaddress"));
		// When an extra is absent, the float default 30f widens to the double 30.0, and that value
		// is sent as the coordinate.
		requestParams.put("startlat", getIntent().getDoubleExtra("latitude", 30f)+"");
		requestParams.put("startlng", getIntent().getDoubleExtra("longitude", 30f)+"");
		requestParams.put("endlat", getIntent().getDoubleExtra("mudilatitude", 30f)+"");
		requestParams.put("endlng", getIntent().getDoubleExtra("mudilongitude", 30f)+"");
		requestParams.put("datetime", this.getIntent().getStringExtra("datetime"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		// The post is asynchronous; the handler's methods run later, when the response or error
		// arrives.
		HttpRestClient.postHttpHuaShangha(this, "reserve.action", requestParams , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("response》》》》", response.toString());
				try {
					dialog.dismiss();
					// Only "1" counts as success; any other value shows a failure toast and leaves
					// the form open so it can be sent again.
					if (response.getString("result").equals("1")) {
						Toast.makeText(YuGuCheFeiDetailAcitvity.this, "预约成功!", Toast.LENGTH_SHORT).show();
						JSONObject data = response.getJSONObject("data");
						Intent intent = new Intent(YuGuCheFeiDetailAcitvity.this, OrderDetailAcitvity.class);
						intent.putExtra("orderno", data.getString("orderno"));
						// The same four coordinates sent to the server, with the same 30.0
						// defaults, are passed on to the order screen.
						intent.putExtra("latitude", getIntent().getDoubleExtra("latitude", 30f));
						intent.putExtra("longitude", getIntent().getDoubleExtra("longitude", 30f));
						intent.putExtra("mudilatitude", getIntent().getDoubleExtra("mudilatitude", 30f));
						intent.putExtra("mudilongitude", getIntent().getDoubleExtra("mudilongitude", 30f));
						startActivity(intent);
						// Finishing removes this screen from the back stack, so going back from
						// the order screen does not return to this form.
						YuGuCheFeiDetailAcitvity.this.finish();
					}else {
						Toast.makeText(YuGuCheFeiDetailAcitvity.this, "预约失败!", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// Only the dialog is cleared here; no message is shown for a network or server
				// error.
				dialog.dismiss();
			}
		});
	}
	
	//预约下单  计算价格
	private void calculateprice() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("mileage", km+"");
		// The quote uses only the mileage: weight and volume go empty and danger is fixed at "0".
		// Changes made to the form later do not request a new quote.
		requestParams.put("weight", "");
		requestParams.put("volume", "");
		requestParams.put("danger", "0");
		HttpRestClient.postHttpHuaShangha(this, "calculateprice.action", requestParams , new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				Log.e("response>>>>>>>", response.toString());
				try {
					if (response.getString("result").equals("1")) {
						// If the price is not numeric, the watcher's NumberFormatException branch
						// shows it as raw text instead of a sum.
						altogetherprice = response.getJSONObject("data").getString("price");
						mileageprice = response.getJSONObject("data").getString("mileageprice");
						String startprice = response.getJSONObject("data").getString("startprice");
						// The fee typed meanwhile is added again through the field's watcher.
						truckage_et.setText(truckage_et.getText());
						// setText moves the cursor to the start, so this puts it back after the
						// fee the user typed.
						truckage_et.setSelection(truckage_et.length());
						tv_km.setText("里程费("+km+"公里)");
						tv_start.setText(startprice+"元");
						tv_rodeprice.setText(mileageprice+"元");
					}else {
						Toast.makeText(YuGuCheFeiDetailAcitvity.this, "价格计算失败!",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
