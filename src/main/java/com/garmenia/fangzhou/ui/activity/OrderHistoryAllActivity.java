/*
 * Hosts order-history tabs in a ViewPager, one OrderHistoryFragment per entry of titles, under a
 * row of radio buttons with a sliding indicator image. initPagerData builds the fragments, each
 * with its title as the "type" argument. It then sizes the indicator, inflates the buttons,
 * installs listeners and sets the pager adapter. Each radio button's id equals its tab index, so
 * the checked-change and page-change listeners map directly between a button and a page and keep
 * the two in step.
 */
package com.garmenia.fangzhou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.MyOrderAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryAllActivity extends FragmentActivity {
	XListView listview ;
	TitleBarView chinese_book_head;
	ArrayList<HistoryOrderBean> groupList = new ArrayList<HistoryOrderBean>();
	MyOrderAdapter adapter;
	protected List<OrderHistoryFragment> fragments;
	/**
	 * Tab labels. Each string is also sent to the server as its fragment's order type, and the
	 * array length sets the number of pages and buttons.
	 */
	protected String[] titles = { "待开始", "进行中", "已完成"};
	protected MyViewPagerAdapter mViewPagerAdapter;
    protected ViewPager viewPager;
	protected OrderHistoryFragment oldActivityFragment;
    protected OrderHistoryFragment newActivityFragment;
	private RadioGroup mRgNavi;
	private HorizontalScrollView mHsvNavi;
	/**
	 * Width in pixels of one tab button and of the indicator, computed in initIndicator.
	 */
	private int mIndicatorWidth;
	/**
	 * Left offset of the tab the indicator rests on. It starts at 0 for tab 0, and each animation
	 * starts from here.
	 */
	private int mIndicatorWidthToLeft;
	private ImageView mIvNaviIndicator;
	private LayoutInflater mInflater;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_order_activity);

		viewPager = (ViewPager) findViewById(R.id.pager_activities);
		fragments = new ArrayList<OrderHistoryFragment>();
		// 加载各个Fragment
		initPagerData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	public void goToBack(View v){
		this.finish();
    }
	private void setupView() {
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("我的历史订单");
	}
	private void commentlist(String page) {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("page", page);
		HttpRestClient.getHttpHuaShangha(this, "usergethistoryorders.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response>>>", response.toString());
				try {
					ArrayList<HistoryOrderBean> glist = (ArrayList<HistoryOrderBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), HistoryOrderBean.class);
					groupList.addAll(glist);
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(OrderHistoryAllActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
				}	
				if(adapter==null){
					adapter = new MyOrderAdapter(OrderHistoryAllActivity.this, groupList);
					listview.setAdapter(adapter);	
				}
				else{
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void initPagerData() {
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            // The label itself becomes the fragment's "type" argument, which its history request
            // sends as the type parameter.
            bundle.putString("type", titles[i]);
            oldActivityFragment = new OrderHistoryFragment();
            oldActivityFragment.setArguments(bundle);
            fragments.add(oldActivityFragment);
        }
		mHsvNavi = (HorizontalScrollView) findViewById(R.id.hsv_navi);
		mIvNaviIndicator = (ImageView) findViewById(R.id.iv_navi_indicator);
		mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);

		// initIndicator must run before initRadioGroup, because the buttons are sized from
		// mIndicatorWidth.
		initIndicator();
		initRadioGroup();
		setLinstener();
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
	}

	private void initRadioGroup() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mIndicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);

		mInflater = LayoutInflater.from(this);

		for (int i = 0; i < titles.length; i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			radioButton.setLayoutParams(params);
			radioButton.setText(titles[i]);
			// Ids 0..n-1 equal the page indices, so checkedId is used directly with getChildAt and
			// setCurrentItem.
			radioButton.setId(i);
			if (i == 0) {
				// No listener reacts to this initial check, because setLinstener runs only after
				// initRadioGroup.
				radioButton.setChecked(true);
			}
			mRgNavi.addView(radioButton);
		}
	}

	private void initIndicator() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		ViewGroup.LayoutParams params = mIvNaviIndicator.getLayoutParams();
		// At most five tabs share the screen width. With three titles on a 1080-pixel-wide screen,
		// each tab and the indicator are 360 pixels wide.
		int fkWidth = ((titles.length) < 5) ? titles.length : 5;

		mIndicatorWidth = metrics.widthPixels / fkWidth;
		params.width = mIndicatorWidth;
		mIvNaviIndicator.setLayoutParams(params);
	}

	private void setLinstener() {
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
	}

	class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Slides the indicator from the previous tab's left edge to the new one's, for example
			// from 0 to 720 when going from tab 0 to tab 2 at 360 pixels each.
			TranslateAnimation animation = new TranslateAnimation(
					mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId)
					.getLeft(), 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			// fillAfter keeps the indicator drawn at the animation's end position once it
			// finishes.
			animation.setFillAfter(true);
			mIvNaviIndicator.startAnimation(animation);
			// When the pager then reports this page, onPageSelected clicks the already checked
			// button. A RadioButton does not uncheck on click, so no second change event follows.
			viewPager.setCurrentItem(checkedId);
			// 记录当前 下标的距最左侧的 偏移量
			mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
			// Aims the scroll so the third button's offset is subtracted. For tabs 0 and 1 the
			// target is negative and the scroll view stops at 0, and with 360-pixel tabs tab 2
			// gives 720 − 720 = 0. This needs at least three buttons, because child 2 is read on
			// every change.
			mHsvNavi.smoothScrollTo(((checkedId > 1) ? mRgNavi.getChildAt(
					checkedId).getLeft() : 0)
					- mRgNavi.getChildAt(2).getLeft(), 0);
		}
	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swiping clicks the matching button, so the indicator animation and scroll run
			// exactly as for a tap.
			mRgNavi.getChildAt(position).performClick();
		}
	}
	class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instances prebuilt in initPagerData instead of creating new ones.
			return fragments.get(position);
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		protected void freshUI(Fragment fragment) {

		}

		protected String makeFragmentName(int index) {
			return titles[index];
		}
	}
}
