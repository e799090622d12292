package com.garmenia.fangzhou.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.amap.navi.demo.activity.AllRoadActivity;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.CouponAllActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceListActivity;
import com.garmenia.fangzhou.ui.activity.OrderHistoryAllActivity;
import com.garmenia.fangzhou.ui.activity.ZhuanJiaTuanActivity;
import com.garmenia.fangzhou.ui.plaza.ActivityFragment;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;

/**
 * The launcher and home screen. Logged out, it leads to ActLogin; logged in, it shows the home
 * screen with the plaza (ActivityFragment), starts BackgroundService and logs in to XMPP.
 */
public class ActHost extends FragmentActivity {

	public static ActHost instance;

	private PreferenceUtils preferences;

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
		MyApplication app = MyApplication.getInstance_2();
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
		app.loginXmpp();
		app.getUser_2();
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
		MyApplication.getInstance_2().tongzhi(body, getString(R.string.order_notify, orderno, status));
		MyApplication.getInstance_2().flushorder();
	}

	/** Opens the user's common routes. */
	public void openCommonRoads(View view) {
		startActivity(new Intent(this, AllRoadActivity.class).putExtra("select", "false"));
	}
}
