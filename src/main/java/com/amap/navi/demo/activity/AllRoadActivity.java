/*
 * Lists the user's saved routes, fetched from "addresslist.action", in a swipe-menu list; swiping
 * a row and tapping delete calls "deleteaddress.action", and the button opens AddRoadActivity to
 * add one. The field pricelist is the shared state: getpricelist replaces it on each successful
 * load, and the adapter, the menu handler and the row handler all index into it by position. After
 * a delete succeeds, or AddRoadActivity returns result code 2, the list is fetched again. When
 * started with the "select" extra equal to "true", tapping a row returns that CommonRoad and
 * closes the screen.
 */
package com.amap.navi.demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.CommonRoad;
import com.garmenia.fangzhou.net.NetTools;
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
 *	常用路线
 */
public class AllRoadActivity extends Activity{
	
	private Toast mToast;
	private SwipeMenuListView lv_sMessageList;
	private SetTimeAdapter adapter;
	private PreferenceUtils preferences;
	/**
	 * Value of the "select" extra; onCreate compares it with "true" to turn on pick mode.
	 */
	String select;
	
	/**
	 * Rows shown by the list. getpricelist assigns a new list instead of refilling this one, and
	 * the adapter reads the field on every call, so it always sees the latest list.
	 */
	@SuppressLint("ResourceAsColor")
	ArrayList<CommonRoad> pricelist = new ArrayList<CommonRoad>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongdian_gong_activity);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		select = getIntent().getStringExtra("select");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("常用路线");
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
				Intent intent = new Intent(AllRoadActivity.this, AddRoadActivity.class);
            	// Request code 1; onActivityResult reloads only when AddRoadActivity answers this
            	// request with result code 2.
            	startActivityForResult(intent, 1);
			}
		});
		
		lv_sMessageList=(SwipeMenuListView) findViewById(R.id.lv_sMessageList);
		// step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        AllRoadActivity.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("取消");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                		AllRoadActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu  
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_sMessageList.setMenuCreator(creator);

     // step 2. listener item click event
        lv_sMessageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 1 is the delete item added second in the creator; index 0 has no branch
                // here.
                switch (index) {
                    case 1:
                    	// position indexes pricelist, so it stays correct only while the list
                    	// matches the rows the adapter is showing.
                    	setDeleList(pricelist.get(position).getId());
                        break;
                }
            }

        });
        
        // Row taps are handled only in pick mode; otherwise tapping a row does nothing.
        if(select.equals("true")) {
            lv_sMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

  				@Override
  				public void onItemClick(AdapterView<?> arg0, View arg1,
  						int arg2, long arg3) {
  					Bundle bundle =new Bundle();
					bundle.putSerializable("commonroad", pricelist.get(arg2));
					// Result code 13 is set on the same intent that started this screen, carrying
					// a "bundle" extra with the serialized CommonRoad under the key "commonroad".
					setResult(13, getIntent().putExtra("bundle", bundle));
					finish();
  			      }
  			});
        }
        // The first load; the list stays empty until the reply arrives, because the adapter is
        // attached only on success.
        getpricelist();
	}
	
	
	 /**
     * 常用路线删除
     *
     * @param id 路线id
     */
    private void setDeleList(String id) {
        final RequestParams rp = new RequestParams();
        // The same signing fields used by the other requests, fetched fresh for each call.
        Map<String, String> map_all = NetTools.getmap(this);
        rp.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        rp.put("id", id);
        rp.put("device", map_all.get("device"));
        rp.put("time", map_all.get("time"));
        rp.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "deleteaddress.action", rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response》》》》》》", response.toString());
                try {
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
                        // The list is fetched again rather than edited locally, so the deleted row
                        // disappears only after the server's new list arrives.
                        getpricelist();
                    } else {
                        showToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交失败！");
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // Network or server failures get the same toast as a refused delete.
                showToast("提交失败！");
            }
        });
    }
	
	protected void showToast(final String content) {
		// The toast is built with the application context rather than the activity.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance(), content,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
	
	/**
	 * Fetches the current user's routes. On result "1" it parses data.list with fastjson into
	 * CommonRoad objects and stores them in pricelist. The first success creates and attaches the
	 * adapter, and later ones only notify it. Any other result changes nothing and shows nothing,
	 * and there is no onFailure override here.
	 */
	private void getpricelist()	{
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		
		HttpRestClient.postHttpHuaShangha(this, "addresslist.action", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》》", response.toString());
				try {
					if (response.getString("result").equals("1")) {
						JSONObject objects = response.getJSONObject("data");
						pricelist = (ArrayList<CommonRoad>) JSON.parseArray(
								objects.getString("list"), CommonRoad.class);
						// The adapter is created once and then reused for every reload.
						if (adapter == null) {
							adapter = new SetTimeAdapter();
							lv_sMessageList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("请求失败!");
				}
			}
			
		});
	}
	
	
	/**
	 * Adapter over pricelist that reads the field at call time; getItemId simply returns the row
	 * position.
	 */
	class SetTimeAdapter extends BaseAdapter {
		/**
		 * Working variable reassigned on each getView; the holder that belongs to a row lives in
		 * that row view's tag.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return pricelist.size();
		}

		@Override
		public Object getItem(int position) {
			return pricelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated only when no recycled one is offered, and its two
			// TextViews are cached in the tag so later calls skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(AllRoadActivity.this).inflate(
						R.layout.item_fuwu_price, null);
				holder.road_address = (TextView) convertView
						.findViewById(R.id.road_address);
				holder.road_name = (TextView) convertView
						.findViewById(R.id.road_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row shows the route's name above its address, taken from the CommonRoad at this
			// position.
			holder.road_name.setText(pricelist.get(position).getName());
			holder.road_address.setText(pricelist.get(position).getAddress());
			

		return convertView;
	}
	}
	
	class ViewHolder {
		TextView road_address, road_name;
	}
	
	/**
	 * Converts density-independent pixels to pixels; the cast drops any fraction, so 90 dp at
	 * density 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddRoadActivity sets 2 after a successful save; going back without saving leaves the
		// default RESULT_CANCELED, so nothing is reloaded.
		if(requestCode == 1 && resultCode == 2) {
			getpricelist();
		}
	}
}
