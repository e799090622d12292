package com.garmenia.fangzhou.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.navi.demo.activity.AllRoadActivity;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.CommonRoad;
import com.garmenia.fangzhou.ui.activity.CouponAllActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceListActivity;
import com.garmenia.fangzhou.ui.activity.OrderHistoryAllActivity;
import com.garmenia.fangzhou.ui.activity.YuGuCheFeiDetailAcitvity;
import com.garmenia.fangzhou.ui.activity.ZhuanJiaTuanActivity;
import com.garmenia.fangzhou.ui.plaza.ActivityFragment;
import com.garmenia.fangzhou.utils.DateTimeUtils;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;

import java.util.Calendar;

/**
 * The launcher and home screen. Logged out, it leads to ActLogin; logged in, it shows the home
 * screen with the plaza (ActivityFragment), starts BackgroundService and logs in again
 * (MyApplication.login), which connects to XMPP with the new token. Its
 * transport row picks a start and a destination among the common routes and a time, and opens
 * the fare estimate of the drive between them.
 */
public class ActHost extends FragmentActivity implements RouteSearch.OnRouteSearchListener {

	public static ActHost instance;

	private PreferenceUtils preferences;

	/** The picked start (request 1) and destination (request 2). */
	private CommonRoad startRoad, endRoad;

	/** The time of the order in milliseconds; 0 for now. */
	private long orderTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		try {
			preferences.put("versoin", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MyApplication app = MyApplication.getInstance();
		if (!app.isLogined()) {
			startActivity(new Intent(this, ActLogin.class));
			finish();
			return;
		}
		setContentView(R.layout.act_host);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_fragment, new ActivityFragment()).commit();
		}
		startService(new Intent(this, BackgroundService.class));
		app.login();
	}

	public void openSetting(View view) {
		startActivity(new Intent(this, ActSetting.class));
	}

	public void openSeachCard(View view) {
		startActivity(new Intent(this, SeachCardActivity.class));
	}

	public void openOrders(View view) {
		startActivity(new Intent(this, OrderHistoryAllActivity.class));
	}

	public void openCoupons(View view) {
		startActivity(new Intent(this, CouponAllActivity.class));
	}

	public void openInvoices(View view) {
		startActivity(new Intent(this, InvoiceListActivity.class));
	}

	/** Clears the login, ends the XMPP session and opens ActLogin. */
	public void loginout() {
		for (String key : new String[] { "Login_upwd", "uid", "token", "refresh_token" }) {
			preferences.put(key, "");
		}
		XmppMSGManager.getInstence().xmppLogOff();
		startActivity(new Intent(this, ActLogin.class));
		finish();
	}

	public void openZhuanJiaTuan(View view) {
		startActivity(new Intent(this, ZhuanJiaTuanActivity.class));
	}

	/** An order changed: tells the user and has the open order screens load it again. */
	public void notfiy(String orderno, String body, String status) {
		Toast.makeText(this, body, Toast.LENGTH_LONG).show();
		MyApplication.getInstance().tongzhi(body, getString(R.string.order_notify, orderno, status));
		MyApplication.getInstance().flushorder();
	}

	/** Opens the user's common routes. */
	public void openCommonRoads(View view) {
		startActivity(new Intent(this, AllRoadActivity.class).putExtra("select", "false"));
	}

	/** Opens the common routes to pick the start (request 1) or the destination (request 2). */
	public void pickRoad(View view) {
		startActivityForResult(new Intent(this, AllRoadActivity.class).putExtra("select", "true"),
				view.getId() == R.id.start_road ? 1 : 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != 13) {
			return;
		}
		CommonRoad road = (CommonRoad) data.getBundleExtra("bundle").getSerializable("commonroad");
		if (requestCode == 1) {
			startRoad = road;
		} else {
			endRoad = road;
		}
		((TextView) findViewById(requestCode == 1 ? R.id.start_road : R.id.end_road))
				.setText(road.getName() + " " + road.getAddress());
	}

	/** Picks the date, then the time of the order. */
	public void pickTime(View view) {
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				c.set(year, month, day);
				new TimePickerDialog(ActHost.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						orderTime = c.getTimeInMillis();
						((TextView) findViewById(R.id.order_time)).setText(DateTimeUtils.getTime(orderTime));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** Reckons the drive between the picked places; the estimate opens with it. */
	public void openEstimate(View view) {
		if (startRoad == null || endRoad == null) {
			Toast.makeText(this, R.string.pick_both_places, Toast.LENGTH_SHORT).show();
			return;
		}
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
				new LatLonPoint(Double.parseDouble(startRoad.getLat()), Double.parseDouble(startRoad.getLng())),
				new LatLonPoint(Double.parseDouble(endRoad.getLat()), Double.parseDouble(endRoad.getLng())))));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result) {
		startActivity(new Intent(this, YuGuCheFeiDetailAcitvity.class)
				.putExtra("startaddress", startRoad.getAddress())
				.putExtra("endaddress", endRoad.getAddress())
				.putExtra("latitude", Double.parseDouble(startRoad.getLat()))
				.putExtra("longitude", Double.parseDouble(startRoad.getLng()))
				.putExtra("mudilatitude", Double.parseDouble(endRoad.getLat()))
				.putExtra("mudilongitude", Double.parseDouble(endRoad.getLng()))
				.putExtra("alllength", (int) result.getPaths().get(0).getDistance())
				.putExtra("datetime", String.valueOf((orderTime == 0 ? System.currentTimeMillis() : orderTime) / 1000)));
	}
}
