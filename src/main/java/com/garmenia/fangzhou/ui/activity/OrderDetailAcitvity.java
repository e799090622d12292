/*
 * Shows one freight order's details to the signed-in user and lets them act on it according to the
 * order's status. The order number comes from the launching intent or from onNewIntent. Each
 * onResume shows the progress dialog and calls usergetorderdetail, whose success handler parses
 * the server's "data" object into orderdetailbean, fills the views and shows or hides sections by
 * the status text. Calling, navigating, complaining and booking read orderdetailbean, and booking
 * and paying also read the filled views, so they depend on a successful fetch first. The order is
 * fetched again after a "flushorder" broadcast, after the cancel screen returns 2, after payment
 * returns RESULT_OK and after a successful comment.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.navi.demo.activity.RouteActivity;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.utils.DateTimeUtils;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.CircleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailAcitvity extends Activity {
	
	/**
	 * Containers whose visibility is switched per order status in usergetorderdetail; the
	 * comment-input and comment-display blocks are never both visible after a matched status.
	 */
	LinearLayout  layout_waiting ,layout_comment ,layout_master, layout_pay_map ,layout_comment_visible;
	
	private PreferenceUtils preferences;
	
	/**
	 * Read from the LoginPref preferences; the requests below take uid from MyApplication's
	 * preference map instead.
	 */
	String uid ;
	 /**
	  * Sent with the detail, cancel and comment requests; replaced in onNewIntent before
	  * refetching.
	  */
	 String orderno ;
	 TextView   time_notify ,number_notify, order_state , text_time ,all_price ,master_name , master_carnum ,isdanger, tv_km ,tv_rodeprice ,tv_start,
	 truckage_et ,weight_et ,volume_et , comment_content ,tv_message ;
	 TextView message_et ;
	 RatingBar  ratingbar , ratingbar_visible , avg_ratingbar ;
	 
	 Button pay_tv, comment_buton ,quxiao_dingdan ,tousu_tv ,map_tv;
	 /**
	  * Null until the first successful detail fetch, then replaced by each later one; most click
	  * handlers check it for null before use.
	  */
	 OrderDetailBean orderdetailbean ;
	 LinearLayout layout_to_map ;
	 CircleImageView avatar ;
	 
	 
	 public TextView text_chufa ,text_mudi ;
	 
	 
	 public static OrderDetailAcitvity instance = null ;
	 
	 FlushReceiver  homereceiver ;
	 
	 /**
	  * Shared progress dialog: shown before the detail, comment and booking requests and dismissed
	  * in their callbacks.
	  */
	 Dialog dialog ;//菊花
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_detial_yuyue);
		
		// getStringExtra returns null when the launcher put no "orderno" extra, and that null is
		// then sent with each request.
		orderno = getIntent().getStringExtra("orderno");
		
		
	      preferences = PreferenceUtils.getInstance(this, "LoginPref");
	      
	     uid = preferences.getString("uid", "");
	     
	     // The static instance lets other screens reach this activity; it is overwritten by each
	     // new instance and cleared in onDestroy.
	     instance = OrderDetailAcitvity.this ;
	     
	     // Created before initview and before the first onResume, because onResume calls
	     // dialog.show and every response handler dismisses it.
	     dialog = DialogUtil.getCenterProgressDialog(this, R.string.shaohou, true);
		
		initview();
		
		// The receiver refetches the order on each "flushorder" broadcast; it stays registered
		// until onDestroy unregisters it, so both calls must stay paired.
		homereceiver  = new FlushReceiver();
		IntentFilter homefilter = new IntentFilter("flushorder");
		homefilter.addAction("flushorder");
        registerReceiver(homereceiver, homefilter);
		
	}
	
	//返回
		public void goToBack(View view) {
			finish();
			
		}
		
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        unregisterReceiver(homereceiver); //卸载广播
	        // Cleared only if no newer instance has replaced it, so destroying an older screen
	        // does not wipe a live one.
	        if (instance == this) {
	            instance = null;
	        }

	    }
		
		
	private void initview(){
		
		
		layout_waiting = (LinearLayout) findViewById(R.id.layout_waiting);
		layout_comment = (LinearLayout) findViewById(R.id.layout_comment);//评论
		layout_comment_visible = (LinearLayout) findViewById(R.id.layout_comment_visible);//评论
		layout_master = (LinearLayout) findViewById(R.id.layout_master);//司机信息
		layout_pay_map = (LinearLayout) findViewById(R.id.layout_pay_map);
		layout_to_map = (LinearLayout) findViewById(R.id.layout_to_map);//司机导航
		
		time_notify= (TextView) findViewById(R.id.time_notify);
		
		number_notify= (TextView) findViewById(R.id.number_notify);
		
		truckage_et= (TextView) findViewById(R.id.truckage_et);
		
		weight_et= (TextView) findViewById(R.id.weight_et);
		
		volume_et = (TextView) findViewById(R.id.volume_et);//体积
		
		isdanger = (TextView) findViewById(R.id.isdanger);//危急品
		
		order_state = (TextView) findViewById(R.id.order_state);//订单状态
		
		text_time = (TextView) findViewById(R.id.text_time);//订单时间
		
		avatar = (CircleImageView) findViewById(R.id.avatar);//司机头像
		
		master_name = (TextView) findViewById(R.id.master_name);//司机姓名
		
		master_carnum = (TextView) findViewById(R.id.master_carnum);//车牌号
		
		comment_content= (TextView) findViewById(R.id.comment_content);//评论内容
		
		tv_message = (TextView) findViewById(R.id.tv_message);//司机留言
		
		message_et = (EditText) findViewById(R.id.message_et);//评价内容输入
		
		ratingbar = (RatingBar) findViewById(R.id.ratingbar);//进行中评分
		
		ratingbar_visible = (RatingBar) findViewById(R.id.ratingbar_visible);//评分过后平分显示
		
		avg_ratingbar = (RatingBar) findViewById(R.id.avg_ratingbar);//司机评分
		
		quxiao_dingdan = (Button) findViewById(R.id.quxiao_dingdan);
		// Opens the cancel screen with request code 1; onActivityResult refetches only when it
		// comes back with result code 2.
		quxiao_dingdan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(OrderDetailAcitvity.this, CancelOrderActivity.class);
				intent.putExtra("orderno", orderno);
                startActivityForResult(intent, 1);
			}
		});
		
		layout_to_map.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Coordinates are stored as strings and parsed with Double.valueOf, which throws
				// NumberFormatException on an empty or non-numeric value.
				if(orderdetailbean !=null){
					Intent intent = new Intent(OrderDetailAcitvity.this,RouteActivity.class);
					intent.putExtra("latitude", Double.valueOf(orderdetailbean.getStartlat()));
					intent.putExtra("longitude", Double.valueOf(orderdetailbean.getStartlng()));
					
					
					intent.putExtra("mudilatitude", Double.valueOf(orderdetailbean.getEndlat()));
					intent.putExtra("mudilongitude", Double.valueOf(orderdetailbean.getEndlng()));
					startActivity(intent);
				}else{
					// A null bean means no detail fetch has succeeded yet, so this is reported as
					// a network error.
					Toast.makeText(OrderDetailAcitvity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		
		
		text_chufa = (TextView) findViewById(R.id.text_chufa);
		text_mudi = (TextView) findViewById(R.id.text_mudi);
		
		
		ImageButton imageb = (ImageButton) findViewById(R.id.call_phone);
		imageb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orderdetailbean != null){
					String  tel_num =orderdetailbean.getPhone() ;
					// ACTION_CALL dials at once instead of opening the dialer, and Android
					// requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:"+tel_num));
					startActivity(intent);
				}
		}
		});
		//司机信息 结束
		
		all_price = (TextView) findViewById(R.id.all_price);
		tv_km = (TextView) findViewById(R.id.tv_km);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_rodeprice= (TextView) findViewById(R.id.tv_rodeprice);
		
		comment_buton=(Button) findViewById(R.id.comment_buton);
		comment_buton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A zero rating is refused with a prompt; otherwise the dialog is shown here and
				// dismissed by commentContent's success handler.
				if(ratingbar.getRating()>0){
					dialog.show();
					commentContent();
				}else{
					Toast.makeText(OrderDetailAcitvity.this, "请评分", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		pay_tv = (Button) findViewById(R.id.pay_tv);
		tousu_tv = (Button) findViewById(R.id.tousu_tv);
		map_tv = (Button) findViewById(R.id.map_tv);
		
		// Passes the fetched order as a Serializable extra plus the displayed transport text;
		// request code 12 with RESULT_OK triggers a refetch.
		pay_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("ratingbar.getNumStars()", ""+ratingbar.getRating());
				 Intent intentpay=new Intent(OrderDetailAcitvity.this,ATPayActivity.class);

			        Bundle bundle=new Bundle();

			        //通过Bundle将订单对象传递过去

			        bundle.putSerializable("orderItem", orderdetailbean);

			        intentpay.putExtras(bundle);
			        intentpay.putExtra("transport", truckage_et.getText().toString());

			        OrderDetailAcitvity.this.startActivityForResult(intentpay, 12);
			}
		});
		
		tousu_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(orderdetailbean !=null){
				Intent intent = new Intent(OrderDetailAcitvity.this , ComplainActivity.class);
				intent.putExtra("orderno", orderdetailbean.getOrderno());
				startActivity(intent);
			  }
			}
		});
		
		map_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Booking reuses the fetched order's addresses and coordinates, so it is skipped
				// until a fetch has succeeded.
				if (orderdetailbean != null) {
					dialog.show();
					bookingOrder();
				}
			}
		});
	}
	//预约订单
	private void bookingOrder(){
		
		RequestParams requestParams = new RequestParams();
		
		// device, time and sign are built fresh for each request and must be sent together with
		// uid.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("mileage", "");
		requestParams.put("weight", weight_et.getText().toString());
		requestParams.put("transport", truckage_et.getText().toString());
		requestParams.put("volume", volume_et.getText().toString());
		requestParams.put("danger", "");
		requestParams.put("message", message_et.getText().toString());
		requestParams.put("price",all_price.getText().toString() );
		requestParams.put("mileageprice", "");
		requestParams.put("startaddress", orderdetailbean.getStartaddress());
		requestParams.put("endaddress", orderdetailbean.getEndaddress());
		requestParams.put("startlat", orderdetailbean.getStartlat());
		requestParams.put("startlng", orderdetailbean.getStartlng());
		requestParams.put("endlat", orderdetailbean.getEndlat());
		requestParams.put("endlng",orderdetailbean.getEndlng() );
		requestParams.put("datetime", orderdetailbean.getDatetime());
		requestParams.put("device",map_all.get("device") );
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		
		
		// Only onSuccess is overridden, so the dialog shown by the map button is dismissed only
		// when a response arrives.
		HttpRestClient.postHttpHuaShangha(OrderDetailAcitvity.this, "reserve.action", requestParams, 
				new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						Log.e("response》》》》", response.toString());
				try {
					dialog.dismiss();
					// A result of "1" means success. getString throws JSONException when the key
					// is missing; the exception is caught, and by then the dialog has already been
					// dismissed.
					if(response.getString("result").equals("1")){
						Toast.makeText(OrderDetailAcitvity.this, "预约成功!", Toast.LENGTH_SHORT).show();
						
					}else{
						Toast.makeText(OrderDetailAcitvity.this, "预约失败!", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * Fetches the order by uid and orderno. On result "1" it rebuilds orderdetailbean and redraws
	 * every field and section. Any other result only shows a toast, and a failure only dismisses
	 * the dialog.
	 */
	public void usergetorderdetail(){
		
		RequestParams requestParams = new RequestParams();
		
		Map<String, String> map_all = NetTools.getmap(this);
		
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		
	
		requestParams.put("device",map_all.get("device") );
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("orderno", orderno);
		
		HttpRestClient.postHttpHuaShangha(OrderDetailAcitvity.this, "usergetorderdetail.action", requestParams,
				new JsonHttpResponseHandler(){
			
					@Override
					public void onSuccess(JSONObject response) {
						Log.e("response>>>>>>>", response.toString());
						try {
							dialog.dismiss();
							if(response.getString("result").equals("1")){
								// fastjson maps the "data" JSON string onto OrderDetailBean,
								// replacing any previous bean.
								orderdetailbean = JSON.parseObject(response.getString("data"), OrderDetailBean.class);// 数据
	                               
								// Prices are shown with a yuan suffix, e.g. start price "10"
								// becomes "10元".
								tv_start.setText(orderdetailbean.getStartprice()+"元");
								tv_rodeprice.setText(orderdetailbean.getMileageprice()+"元");
								
								truckage_et.setText(orderdetailbean.getTransport());
								weight_et.setText(orderdetailbean.getWeight());
								volume_et.setText(orderdetailbean.getVolume());
								all_price.setText(orderdetailbean.getPrice());
								order_state.setText(orderdetailbean.getStatus());
								
								// The server's datetime is in seconds and is multiplied by 1000
								// for milliseconds, e.g. "60" becomes 60000 ms.
								text_time.setText(DateTimeUtils.getTime(Long.valueOf(orderdetailbean.getDatetime())*1000));
								text_chufa.setText(orderdetailbean.getStartaddress());
								text_mudi.setText(orderdetailbean.getEndaddress());
								
								comment_content.setText(orderdetailbean.getContent());
								tv_message.setText(orderdetailbean.getMessage());
								
								// A danger value of "0" shows 否 (no); any other value shows 是
								// (yes).
								if(orderdetailbean.getDanger().equals("0")){
									isdanger.setText("否");
								}else{
									isdanger.setText("是");
								}
								
								// An empty star string is skipped because Float.valueOf("") throws
								// NumberFormatException; the driver's average star below is parsed
								// without that check.
								if(!orderdetailbean.getStar().equals("")){
									ratingbar_visible.setRating(Float.valueOf(orderdetailbean.getStar()));
								}
								
								avg_ratingbar.setRating(Float.valueOf(orderdetailbean.getDriverstar()));
								
								MyApplication.imageloader.displayImage(orderdetailbean.getAvatar(),avatar,MyApplication.options);
								
								master_name.setText(orderdetailbean.getName());
								master_carnum.setText(orderdetailbean.getCarnumber());
								
								// An empty driver name means no driver has taken the order yet:
								// the driver block is hidden and the waiting block shown.
								if(orderdetailbean.getName().equals("")){
									layout_master.setVisibility(View.GONE);
									layout_waiting.setVisibility(View.VISIBLE);
								}else{
									layout_waiting.setVisibility(View.GONE);
								}
								
					           // Statuses are matched as exact server text: 等待司机抢单 waiting for a
					           // driver, 司机已接单 driver accepted, 进行中 in progress, 待付款 awaiting
					           // payment, 已完成 completed, 已关闭 closed. A status matching none of
					           // them leaves every visibility as the earlier steps set it.
					           if(orderdetailbean.getStatus().equals("等待司机抢单")){
								    	layout_master.setVisibility(View.GONE);
								    	
								        layout_comment.setVisibility(View.GONE);
								        
								        
								        tousu_tv.setVisibility(View.GONE);
								        pay_tv.setVisibility(View.GONE);
								        
								        quxiao_dingdan.setVisibility(View.VISIBLE);
								        quxiao_dingdan.setText("取消订单");
								        
								        // The notify count is filled only while the order waits
								        // for a driver.
								        number_notify.setText(orderdetailbean.getNotifycount());
								        
								        layout_comment_visible.setVisibility(View.GONE);
								        
								    }else if(orderdetailbean.getStatus().equals("司机已接单")){
								    	tousu_tv.setVisibility(View.GONE);
								    	pay_tv.setVisibility(View.GONE);
								    	
								    	layout_waiting.setVisibility(View.GONE);
								    	layout_comment.setVisibility(View.GONE);
								    	layout_master.setVisibility(View.VISIBLE);
								    	quxiao_dingdan.setVisibility(View.VISIBLE);
								    	quxiao_dingdan.setText("取消订单");
								    	layout_comment_visible.setVisibility(View.GONE);
								    	
								    }else if(orderdetailbean.getStatus().equals("进行中")){
								        layout_waiting.setVisibility(View.GONE);
								    	
								        layout_comment.setVisibility(View.GONE);
								    	
								    	layout_comment_visible.setVisibility(View.GONE);
								    	
								        layout_master.setVisibility(View.VISIBLE);
								        
								        tousu_tv.setVisibility(View.GONE);
								         pay_tv.setVisibility(View.GONE);
								        
								        quxiao_dingdan.setVisibility(View.GONE);
								 
								    }else if(orderdetailbean.getStatus().equals("待付款")){
								    	layout_waiting.setVisibility(View.GONE);
								    	
								        layout_comment.setVisibility(View.GONE);
								    
								        layout_master.setVisibility(View.VISIBLE);
								        
								        tousu_tv.setVisibility(View.GONE);
								        pay_tv.setVisibility(View.VISIBLE);
								        
								        quxiao_dingdan.setVisibility(View.GONE);
								        
								        layout_comment_visible.setVisibility(View.GONE);
								        
								    }else if(orderdetailbean.getStatus().equals("已完成")){
							    	  quxiao_dingdan.setVisibility(View.GONE);
								       layout_master.setVisibility(View.VISIBLE);
								        pay_tv.setVisibility(View.GONE);
								        tousu_tv.setVisibility(View.VISIBLE);
								        // A commented value of "0" means not yet rated, so the
								        // rating input is shown; otherwise the saved rating and
								        // content are shown.
								        if(orderdetailbean.getCommented().equals("0")){
								        	layout_comment.setVisibility(View.VISIBLE);
									    	layout_comment_visible.setVisibility(View.GONE);
								        }else{
								        	layout_comment.setVisibility(View.GONE); 
									    	layout_comment_visible.setVisibility(View.VISIBLE);
									    	layout_master.setVisibility(View.VISIBLE);
									        pay_tv.setVisibility(View.GONE);
									        tousu_tv.setVisibility(View.VISIBLE);
									        
								        }
								      
								        
								    }else if(orderdetailbean.getStatus().equals("已关闭")){
								    	layout_comment_visible.setVisibility(View.GONE);
								        layout_master.setVisibility(View.GONE);
								        layout_comment.setVisibility(View.GONE);
								    	pay_tv.setVisibility(View.GONE);
								    	tousu_tv.setVisibility(View.VISIBLE);
								    	layout_waiting.setVisibility(View.GONE);
								    	quxiao_dingdan.setVisibility(View.GONE);
								       
								        }
							}else{
								Toast.makeText(OrderDetailAcitvity.this, "请求失败!", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// The only handler in this activity that overrides onFailure, so a failed
					// fetch still clears the dialog.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						dialog.dismiss();
					}
		});
	}

	
	
	//取消订单
	private void  cancelorder(){
		RequestParams requestParams = new RequestParams();
		
		Map<String, String> map_all = NetTools.getmap(this);
		
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		
		requestParams.put("device",map_all.get("device") );
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("orderno", orderno);
		
		HttpRestClient.postHttpHuaShangha(OrderDetailAcitvity.this, "cancelorder.action", requestParams,
				new JsonHttpResponseHandler(){
					
					@Override
					public void onSuccess(JSONObject response) {
						Log.e("response>>>>>>>取消订单", response.toString());
						try {
							if(response.getString("result").equals("1")){
								Toast.makeText(OrderDetailAcitvity.this, "取消订单成功!", Toast.LENGTH_SHORT).show();
								
								 // The result is set before finish so the caller receives code 2.
								 setResult(2);  
								 finish();
								
							}else{
								Toast.makeText(OrderDetailAcitvity.this, "取消订单失败!", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
	});
	}
	
	//评论内容
		private void  commentContent(){
			RequestParams requestParams = new RequestParams();
			
			Map<String, String> map_all = NetTools.getmap(this);
			requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
			requestParams.put("device",map_all.get("device") );
	        requestParams.put("time", map_all.get("time"));
	        requestParams.put("sign", map_all.get("sign"));
	        // The float rating is sent as text, e.g. 4 stars becomes "4.0".
	        requestParams.put("star",  ratingbar.getRating()+"");
	        requestParams.put("content",  message_et.getText().toString());
	        requestParams.put("orderno", orderno);
			
			HttpRestClient.postHttpHuaShangha(OrderDetailAcitvity.this, "comment.action", requestParams, 
					new JsonHttpResponseHandler(){
				
						@Override
						public void onSuccess(JSONObject response) {
							Log.e("response>>>>>>>取消订单", response.toString());
							try {
								dialog.dismiss();
								if(response.getString("result").equals("1")){
									Toast.makeText(OrderDetailAcitvity.this, "评价成功!", Toast.LENGTH_SHORT).show();
									usergetorderdetail();
								}else{
									Toast.makeText(OrderDetailAcitvity.this, "评价失败!", Toast.LENGTH_SHORT).show();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
		});
	}
	
		
		//对话框宽度：屏幕宽度的80%
		public static int getScreenLocation(Context context)
	     {
	           DisplayMetrics 	dm = context.getResources().getDisplayMetrics();
	           int w_screen = dm.widthPixels;
	           int map_x_location= (int)(w_screen*0.8);
	           return map_x_location ;
	     }
		
		
		/**
		 * Builds a confirmation dialog at 80% of the screen width; confirming dismisses it and
		 * then calls cancelorder, while the cancel button only dismisses it.
		 */
		private void canclesure() {
			
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_clear_cache, null);
			final Dialog dialogCache = new Dialog(this, R.style.confirm_dialog);
			dialogCache.setCanceledOnTouchOutside(true);
			dialogCache.setCancelable(true);
			// The width comes from getScreenLocation and the height is MATCH_PARENT within the
			// dialog's style.
			dialogCache.setContentView(v, new LinearLayout.LayoutParams(getScreenLocation(this), LinearLayout.LayoutParams.MATCH_PARENT));
			dialogCache.show();
			((TextView)v.findViewById(R.id.title)).setText("确认取消订单吗？");
			((TextView)v.findViewById(R.id.content)).setText("取消订单可以重新下单哦！");
			Button btnConfirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
			Button btnCancel = (Button) v.findViewById(R.id.btn_dialog_cancel);
			btnConfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogCache.dismiss();
					cancelorder();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialogCache.dismiss();
				}
			});

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			  // Request 1 with result 2 means the cancel screen cancelled the order: the details
			  // are refetched and result 2 is passed on to this screen's own caller.
			  if(requestCode==1&&resultCode==2){
		    		usergetorderdetail();
		    		setResult(2);  
		        }
			  
			  // Request 12 is the payment screen; only RESULT_OK refetches, so a cancelled payment
			  // leaves the view as it was.
			  if(requestCode==12&&resultCode==Activity.RESULT_OK){
		    		usergetorderdetail();
		        }
		}
		
		
		

		/**
		 * 刷新订单
		 * 
		 */
		private class FlushReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {

				// Only the "flushorder" action is acted on, matching the filter registered in
				// onCreate.
				if (intent.getAction().equals("flushorder")) {
					usergetorderdetail();
				}
			}
		}

		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// When this activity is reused with a new intent, the order number is swapped before
			// refetching so later actions target the new order.
			orderno = intent.getStringExtra("orderno");
			usergetorderdetail();
			Log.e("onNewIntent》》》》》》》》》", "onNewIntent");
		}
		
		
		@Override
		protected void onResume() {
			
			super.onResume();
			
			// The progress dialog is shown before every fetch and is dismissed when it answers or
			// fails.
			dialog.show();
			// Refetching on every resume keeps the status and buttons current after returning from
			// other screens.
			usergetorderdetail(); 
		}
}
