/*
 * Hosts three coupon tabs (unused, used, expired) as CouponFragment pages in a ViewPager, with a
 * row of radio buttons and a sliding indicator image as the tab strip. initPagerData builds one
 * fragment per entry in titles and passes the title as the "type" argument. It then sizes the
 * indicator, inflates the radio buttons and wires the listeners before attaching the pager
 * adapter. Tapping a radio button animates the indicator and switches the page; swiping clicks the
 * matching radio button, so both routes end in the same check-change handler. Radio button ids
 * equal their indexes, which ties checkedId, child index and page position together.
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

public class CouponAllActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order_activity);
        viewPager = (ViewPager) findViewById(R.id.pager_activities);
        // The list must exist before initPagerData fills it.
        fragments = new ArrayList<CouponFragment>();
        initPagerData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void goToBack(View view) {
        finish();
    }

    private void setupView() {
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText("我的历史订单");
    }

    protected List<CouponFragment> fragments;
    protected CouponFragment newActivityFragment;
    protected CouponFragment oldActivityFragment;
    XListView listview;
    MyOrderAdapter adapter;
    ArrayList<HistoryOrderBean> groupList = new ArrayList<HistoryOrderBean>();
    TitleBarView chinese_book_head;


    private void commentlist(String page) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("page", page);

        HttpRestClient.getHttpHuaShangha(this, "usergethistoryorders.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response>>>", response.toString());
                        try {
                            ArrayList<HistoryOrderBean> glist = (ArrayList<HistoryOrderBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), HistoryOrderBean.class);
                            groupList.addAll(glist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CouponAllActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                        }
                        if (adapter == null) {
                            adapter = new MyOrderAdapter(CouponAllActivity.this, groupList);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }


    /**
     * Needs viewPager and fragments from onCreate. initIndicator must run before initRadioGroup,
     * because it computes mIndicatorWidth, which becomes each button's width.
     */
    private void initPagerData() {
        for (int i = 0; i < titles.length; i++) {
            Bundle bundle = new Bundle();
            // Each fragment sends this tab title to the server as its coupon type filter.
            bundle.putString("type", titles[i]);
            oldActivityFragment = new CouponFragment();
            oldActivityFragment.setArguments(bundle);
            fragments.add(oldActivityFragment);
        }
        mHsvNavi = (HorizontalScrollView) findViewById(R.id.hsv_navi);
        mIvNaviIndicator = (ImageView) findViewById(R.id.iv_navi_indicator);
        mRgNavi = (RadioGroup) findViewById(R.id.rg_navi);

        initIndicator();
        initRadioGroup();
        setLinstener();

        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
    }

    private void initRadioGroup() {
        // The second LayoutParams argument is the height, so each button is mIndicatorWidth wide
        // and fills the strip's height.
        int radioButtonWidth = ViewGroup.LayoutParams.FILL_PARENT;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mIndicatorWidth, radioButtonWidth);

        mInflater = LayoutInflater.from(this);
        RadioButton radioButton;

        for (int i = 0; i < titles.length; i++) {
            radioButton = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            radioButton.setLayoutParams(params);
            radioButton.setText(titles[i]);
            // Using the loop index as the id lets onCheckedChanged use checkedId both as the child
            // index and as the page number.
            radioButton.setId(i);

            if (i == 0) {
                // This check happens before setLinstener attaches the check listener, so no
                // animation or page switch runs for it.
                radioButton.setChecked(true);
            }
            mRgNavi.addView(radioButton);
        }
    }

    private void initIndicator() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams params = mIvNaviIndicator.getLayoutParams();

        int fkWidth;
        // At most five tabs share the screen width. With the three titles here, each tab gets a
        // third, e.g. 1080 px / 3 = 360 px.
        if (titles.length < 5) {
            fkWidth = titles.length;
        } else {
            fkWidth = 5;
        }

        // The indicator and every radio button share this width, so the indicator covers exactly
        // one tab.
        params.width = mIndicatorWidth = dm.widthPixels / fkWidth;

        mIvNaviIndicator.setLayoutParams(params);
    }

    private void setLinstener() {
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        mRgNavi.setOnCheckedChangeListener(new MyCheckedChangeListener());
    }

    private LayoutInflater mInflater;
    protected ViewPager viewPager;
    private HorizontalScrollView mHsvNavi;
    private int mIndicatorWidth;
    /**
     * Left edge of the currently selected tab. It is the start x of the next indicator animation
     * and is 0 for the first tab.
     */
    private int mIndicatorWidthToLeft;
    private ImageView mIvNaviIndicator;
    private RadioGroup mRgNavi;
    protected String[] titles = {"未使用", "已使用", "已过期"};

    /**
     * Serves the prebuilt fragments list, so page count and order follow titles.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {


        public MyViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        protected void freshUI(Fragment fragment) {

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        protected String makeFragmentName(int index) {
            return titles[index];
        }

        /**
         * Leaves out the base implementation, so this adapter does not detach a page that scrolls
         * away.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Slides from the previous tab's left edge to the new one's; with 360 px tabs, going
            // from tab 0 to tab 2 moves from x 0 to x 720. setFillAfter keeps the indicator at the
            // end position, because the animation does not move the view itself.
            TranslateAnimation animation = new TranslateAnimation(
                    mIndicatorWidthToLeft, mRgNavi.getChildAt(checkedId).getLeft(),
                    0, 0);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(100);
            animation.setFillAfter(true);
            mIvNaviIndicator.startAnimation(animation);

            viewPager.setCurrentItem(checkedId);
            // Stored after the animation starts, so the next change animates from this tab.
            mIndicatorWidthToLeft = mRgNavi.getChildAt(checkedId).getLeft();
            // Scrolls the strip relative to the third button, so at least three buttons must
            // exist. With 360 px tabs, tab 2 gives 720 − 720 = 0, and tabs 0 and 1 give 0 − 720 =
            // −720.
            mHsvNavi.smoothScrollTo(
                    (checkedId > 1 ? mRgNavi.getChildAt(checkedId).getLeft() : 0) - mRgNavi.getChildAt(2).getLeft(), 0);

        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clicking the radio button for the page swiped to fires onCheckedChanged, which keeps
            // the indicator and strip in step with swipes.
            mRgNavi.getChildAt(position).performClick();
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

}
