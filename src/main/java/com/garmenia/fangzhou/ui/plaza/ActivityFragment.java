/*
 * Builds a swipeable set of activity-list tabs whose titles come from the server. initView finds
 * the title bar and pager, then initData starts a background thread that posts to
 * "papertab.action". When the reply is HTTP 200, the body is passed to the main looper and parsed.
 * If the result is "1" and data.list is not empty, titles is filled and initPagerData builds one
 * ActivityListFragment per title, sizes the indicator, adds one radio button per tab and attaches
 * the adapter. Choosing a tab and swiping a page keep each other in step, and activity results are
 * passed on to the first-tab or last-tab fragment depending on the request code.
 */
package com.garmenia.fangzhou.ui.plaza;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.and.base.util.Logger;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.order.NetTools;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面 活动碎片
 */
public class ActivityFragment extends BaseViewPageFragment implements
		ViewPager.OnPageChangeListener {
	protected final String TAG = ActivityFragment.class.getSimpleName();

	protected TitleBarView titleBarView;
	/**
	 * When a result arrives with this code, onActivityResult puts the returned city on the left
	 * title button and forwards the result to both tracked tab fragments.
	 */
	public static final int REQUEST_CODE_CITY = 90;
	protected ViewPager viewPager;
	protected MyViewPagerAdapter mViewPagerAdapter;
	protected List<BaseViewPageFragment> fragments;
	protected String[] titles;

	/**
	 * These fields stay null until the tab request succeeds and initPagerData assigns them.
	 * onActivityResult reads them directly.
	 */
	protected ActivityListFragment newActivityFragment;
	protected ActivityListFragment oldActivityFragment;

	private HorizontalScrollView mHsvNavi;
	private ImageView mIvNaviIndicator;
	private RadioGroup mRgNavi;
	/**
	 * Set to the screen width divided by the tab count, capped at five. It is the width of both
	 * the indicator image and each radio button.
	 */
	private int mIndicatorWidth;
	/**
	 * Holds the left edge of the currently checked button, which is where the next indicator slide
	 * starts. It begins at 0, matching the first tab.
	 */
	private int mIndicatorWidthToLeft;
	private LayoutInflater mInflater;

	private PopupWindow popWindow;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_merchants, null);
	}

	/**
	 * Runs on a worker thread because the HTTP call blocks. The JSON parsing and all view changes
	 * are posted back to the main looper.
	 */
	Runnable netDataRunnable = new Runnable() {
		public void run() {
			String uiResult;
			try {
				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "papertab.action");
				HttpParams httpParameters = new BasicHttpParams();
				// Both the connect and read timeouts are 5000 ms. A timeout throws into the outer
				// catch, so no tabs are built.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
				HttpConnectionParams.setSoTimeout(httpParameters, 5000);
				List<BasicNameValuePair> params = NetTools
						.getBasicNameValuePair(getActivity());
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						"UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse httpResponse = httpClient
						.execute(httpRequest);
				// Any status other than 200 skips parsing, shuts the client down and leaves the
				// screen with no tabs.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					httpClient.getConnectionManager().shutdown();
					uiResult = result;
					Log.i("sdyfgsd", uiResult);

					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							try {
								JSONObject jsonObj = new JSONObject(uiResult);
								String result = jsonObj.getString("result");
								// A missing "result" key makes getString throw JSONException,
								// which is caught below. Only a trimmed value of "1" goes on to
								// build tabs.
								if (result != null
										&& "1".equals(result.trim())) {
									JSONObject data = jsonObj
											.getJSONObject("data");
									JSONArray tabs = data.getJSONArray("list");
									// An empty list leaves titles null and initPagerData uncalled.
									// Because of this check, the tab count is always at least 1
									// when the indicator width is divided by it.
									if (tabs != null && tabs.length() > 0) {
										// For example, a list of three objects with "tab" values
										// A, B and C gives titles {A, B, C} and three pages.
										titles = new String[tabs.length()];
										for (int i = 0; i < tabs.length(); i++) {
											JSONObject tab = tabs
													.getJSONObject(i);
											String tabDes = tab
													.getString("tab");
											titles[i] = tabDes;
										}
										initPagerData();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
					return;
				}
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void initData() {
		new Thread(netDataRunnable).start();
		fragments = new ArrayList<BaseViewPageFragment>();

	}

	@Override
	protected void initView() {
		titleBarView = (TitleBarView) baseView.findViewById(R.id.titleBar);
		titleBarView.setCommonTitle(0, 0, 0);
		titleBarView.setTitleText(R.string.activity);
		viewPager = (ViewPager) baseView.findViewById(R.id.pager_activities);
		initData();
	}

	@Override
	protected void click(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			Intent intent = new Intent();
			startActivityForResult(intent, REQUEST_CODE_CITY);
			break;
		case R.id.btn_right:
			intent = new Intent();
			startActivityForResult(intent, 101);
			break;

		default:
			break;
		}

	}

	/**
	 * Called only from the main-looper post after titles has been filled.
	 */
	private void initPagerData() {
		for (int i = 0; i < titles.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("type", titles[i]);
			// Each pass overwrites oldActivityFragment, so it ends up holding the last tab's
			// fragment; newActivityFragment holds the first tab's.
			oldActivityFragment = new ActivityListFragment();
			oldActivityFragment.setArguments(bundle);
			fragments.add(oldActivityFragment);
			if (i == 0) {
				newActivityFragment = oldActivityFragment;
			}
		}
		mHsvNavi = (HorizontalScrollView) baseView.findViewById(R.id.hsv_navi);

		mIvNaviIndicator = (ImageView) baseView
				.findViewById(R.id.iv_navi_indicator);
		mRgNavi = (RadioGroup) baseView.findViewById(R.id.rg_navi);
		// initIndicator must run before initRadioGroup, because each button takes mIndicatorWidth
		// as its width. Reversing the order would give zero-width buttons.
		initIndicator();
		initRadioGroup();
		setLinstener();
		// The adapter is attached only after fragments is filled, because getCount and getItem
		// read that list.
		viewPager.setAdapter(new MyViewPagerAdapter(getFragmentManager()));

	}

	/**
	 * The popup is created on the first call and reused afterwards. Each call toggles it,
	 * dismissing it if it is showing and otherwise dropping it below the title bar.
	 */
	private void showAreaPop() {
		View popView = null;
		if (popWindow == null) {
			popView = LayoutInflater.from(getActivity()).inflate(
					R.layout.select_area_pop, null);
			popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that, together with setOutsideTouchable, a touch
			// outside the popup dismisses it.
			popWindow.setBackgroundDrawable(new BitmapDrawable());
			popWindow.setOutsideTouchable(true);
			popWindow.setFocusable(true);
		}
		if (popWindow.isShowing()) {
			popWindow.dismiss();
		} else {
			popWindow.showAsDropDown(titleBarView, 0, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG, "onActivityResult==" + requestCode);
		// City results go to both tracked fragments. Code 101 goes only to the first tab's
		// fragment. Codes 102 and 103 go to whichever of the first or last fragment is visible,
		// checking the first one before the last.
		switch (requestCode) {
		case REQUEST_CODE_CITY:
			if (data != null) {
				String city = data.getStringExtra("city");
				titleBarView.setBtnLeft(R.drawable.left_setting, city);
				newActivityFragment.onActivityResult(requestCode, resultCode,
						data);
				oldActivityFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		case 101:
			newActivityFragment.onActivityResult(requestCode, resultCode, data);
			break;
		case 102:
			if (newActivityFragment.isVisible()) {
				newActivityFragment.onActivityResult(requestCode, resultCode,
						data);
			} else if (oldActivityFragment.isVisible()) {
				oldActivityFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		case 103:
			if (newActivityFragment.isVisible()) {
				newActivityFragment.onActivityResult(requestCode, resultCode,
						data);
			} else if (oldActivityFragment.isVisible()) {
				oldActivityFragment.onActivityResult(requestCode, resultCode,
						data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Pages come from fragments and titles from titles. Both are built by the same loop over
	 * titles, so a position valid for one is valid for the other.
	 */
	class MyViewPagerAdapter extends FragmentPagerAdapter {

		protected void freshUI(Fragment fragment) {
		}

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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

		protected String makeFragmentName(int position) {
			return titles[position];
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	private void setLinstener() {
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
	}

	class MyCheckedChangeListener implements
			android.widget.RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// Slides the indicator from the previous button's left edge to the new one. For
			// example, with 216 px buttons, moving from tab 0 to tab 2 animates from 0 to 432.
			// setFillAfter keeps the indicator at the end position. getChildAt(checkedId) works
			// because each button's id equals its child index.
			TranslateAnimation animation = new TranslateAnimation(
					mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId)
							.getLeft(), 0f, 0f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			mIvNaviIndicator.startAnimation(animation);

			// Changing the page fires onPageSelected, which clicks this same button. That button
			// is already checked, so the check listener does not fire a second time.
			viewPager.setCurrentItem(checkedId);
			// Saved after the animation is built so that the next slide starts from this button.
			mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
			// 少于三个标签时没有第三个子项可作参照
			int thirdLeft = mRgNavi.getChildCount() > 2 ? mRgNavi.getChildAt(2)
					.getLeft() : 0;
			// Scrolls so the checked button sits two slots from the left edge. With 216 px
			// buttons, tab 4 (left 864) scrolls to 864 - 432 = 432. Tabs 0 and 1 ask for -432,
			// which the scroll view limits to its start.
			mHsvNavi.smoothScrollTo((checkedId > 1 ? mRgNavi.getChildAt(
					checkedId).getLeft() : 0)
					- thirdLeft, 0);
		}

	}

	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe clicks the button whose child index equals the page position, which sends
			// control through the check listener above.
			mRgNavi.getChildAt(position).performClick();
		}

	}

	private void initRadioGroup() {
		// A height of -1 is MATCH_PARENT, so each button fills the strip's height at the
		// indicator's width.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mIndicatorWidth, -1);
		mInflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < titles.length; i++) {
			RadioButton radioButton = (RadioButton) mInflater.inflate(
					R.layout.nav_radiogroup_item, null);
			radioButton.setLayoutParams(layoutParams);
			radioButton.setText(titles[i]);
			// The id is set to the loop index, so ids, child indexes and page positions all match.
			// Both listeners rely on this.
			radioButton.setId(i);
			if (i == 0) {
				// The check listener is attached later, in setLinstener, so checking the first
				// button here neither animates the indicator nor moves the pager.
				radioButton.setChecked(true);
			}
			mRgNavi.addView(radioButton);
		}
	}

	private void initIndicator() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		ViewGroup.LayoutParams layoutParams = mIvNaviIndicator.getLayoutParams();
		// 获取indicator的宽度，按标签数均分屏幕，最多五等分
		mIndicatorWidth = displayMetrics.widthPixels
				/ (titles.length < 5 ? titles.length : 5);
		layoutParams.width = mIndicatorWidth;
		mIvNaviIndicator.setLayoutParams(layoutParams);
	}
}
