/*
 * Lets the user name a route and pick a place on a map screen, then posts the name, the place
 * text, its coordinates, the user id and device, time and sign fields to "addaddress.action".
 * Tapping the place text opens MyGaGaMapActivity with request code 1. onActivityResult stores the
 * returned lat and lng and shows the place name, which the confirm button later reads. On server
 * result "1" the screen sets result code 2 and closes, and AllRoadActivity checks for that code
 * before reloading its list.
 */
package com.amap.navi.demo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.findbaomu.MyGaGaMapActivity;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	添加常用路线
 */
public class AddRoadActivity extends Activity{
	
	/**
	 * A single Toast is reused by showToast, so a new message replaces the text already showing
	 * instead of queuing another toast.
	 */
	private Toast mToast;
	EditText name;
	TextView chufa_tv;
	/**
	 * Coordinates kept as strings from the map picker's result; they are set only in
	 * onActivityResult and are sent unchanged by addRoad.
	 */
	String lat,lng;
	/**
	 * Progress dialog shown just before the request and dismissed in both the success and failure
	 * callbacks, so it cannot stay open after a reply.
	 */
	private Dialog dialog;
	private PreferenceUtils preferences;
	private ArrayList<String> list = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_road_activity);
		dialog = DialogUtil.getCenterProgressDialog(this, R.string.shaohou, true);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		name =(EditText) findViewById(R.id.yinhang_id);
		chufa_tv = (TextView) findViewById(R.id.chufa_tv);
		chufa_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddRoadActivity.this, MyGaGaMapActivity.class);
            	// Request code 1 is the value onActivityResult matches before it accepts a picked
            	// place.
            	startActivityForResult(intent, 1);
			}
		});
		
		
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("添加常用路线");
        header.getLeftBtn().setBackgroundResource(R.drawable.back_arrow);
        header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The empty check runs on trimmed text, so a name of only spaces is refused too;
				// lat and lng are never checked and stay null until a place has been picked.
				if(name.getText().toString().trim().equals("")  || chufa_tv.getText().toString().equals("") ) {
					showToast("请输入名称和地点");
				} else {
					dialog.show();
					// The address sent is the text shown in chufa_tv, which is the picked place's
					// "name" extra.
					addRoad(name.getText().toString().trim(),chufa_tv.getText().toString(),lat,lng);
				}
			}
		});
	}

	/**
     * 新增常用路线
     *
     * @param name
     * @param lat 维度
     * @param lng 经度
     * @param address 地址
     */
    private void addRoad(String name,String address,String lat,String lng) {
        final RequestParams requestParams = new RequestParams();
        // NetTools.getmap is called for each request and supplies the device, time and sign values
        // added below.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("name", name);
        requestParams.put("address", address);
        requestParams.put("lat", lat);
        requestParams.put("lng", lng);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // The request runs asynchronously; this handler receives the JSON reply or the failure.
        HttpRestClient.postHttpHuaShangha(this,"addaddress.action", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response》》》》》》", response.toString());
                dialog.dismiss();
                try {
                    // Only the string "1" counts as success. If "result" is missing, getString
                    // throws JSONException, which is only printed, so the user sees no toast.
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
                        // Result code 2 is what AllRoadActivity.onActivityResult waits for before
                        // it fetches the list again.
                        setResult(2);
                        finish();
                    } else {
                        showToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                dialog.dismiss();
            }
        });
    }
    
    /**
     * new Handler() binds to the Looper of the calling thread, and the toast update runs on a
     * later turn of that thread's message loop.
     */
    protected void showToast(final String content) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(AddRoadActivity.this, content,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from request 1 is accepted; a cancelled pick leaves the earlier lat, lng
		// and place text as they were.
		if(requestCode == 1 && resultCode == RESULT_OK) {
			String truename = data.getStringExtra("name");
            String pro_city_area = data.getStringExtra("pro_city_area");
            String detail_add = data.getStringExtra("detail_add");
            lat = data.getStringExtra("lat");
            lng = data.getStringExtra("lng");
            // The place name shown here is what the confirm button later checks for emptiness and
            // sends as the address.
            chufa_tv.setText(truename);
            
            
		}
	}
}
