/*
 * Lets the user pick at most one unused coupon and returns the choice to the caller. postion holds
 * the index of the selected coupon. It starts from the "postion" intent extra, is re-applied to
 * the list after each fetch, and is updated by item clicks, which also clear the check flag on
 * every other coupon. The finish button reports the checked coupon's index, id and money with
 * result code 111. When none is checked, it returns result code 112 with flag false.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.CouponAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠劵选择的界面
 */
public class CouponSelectActivity extends Activity implements
        XListView.IXListViewListener {

    XListView listview;
    CouponAdapter adapter;
    ArrayList<CouponBean> groupList = new ArrayList<CouponBean>();
    TitleBarView chinese_book_head;
    /**
     * Index into groupList of the chosen coupon, or −1 for none. It defaults to 0 when the caller
     * passes no extra, so the first coupon starts preselected.
     */
    int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_select_list);
        postion = getIntent().getIntExtra("postion", 0);
        listview = (XListView) findViewById(R.id.chinese_listView);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                final CheckBox box = (CheckBox) view.findViewById(R.id.checkbox);
                box.setChecked(!box.isChecked());
                // XListView positions run one ahead of groupList indexes, so a tap at position 1
                // toggles groupList[0].
                groupList.get(position - 1).setIscheck(box.isChecked());

                // Unchecks every other coupon so at most one stays selected; notifyDataSetChanged
                // then redraws the boxes from these flags.
                for (int i = 0; i < groupList.size(); i++) {
                    if ((position - 1) != i) {
                        groupList.get(i).setIscheck(false);
                    }
                }
                adapter.notifyDataSetChanged();
                // Unchecking the tapped coupon leaves none selected, which is recorded as −1.
                postion = box.isChecked() ? position - 1 : -1;
            }
        });
        setupView();
        commentlist("1");

    }

    /**
     * Set once a checked coupon is found, so the no-selection result is skipped.
     */
    boolean flag = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the list when a child started with request code 1 returns result code 2; the
        // adapter must already exist by then.
        if (requestCode == 1 && resultCode == 2) {
            page = 1;
            groupList.clear();
            adapter.notifyDataSetChanged();
            commentlist(page + "");
        }
    }


    public void goToBack(View view) {
        finish();
    }

    private void setupView() {
        TextView tv = (TextView) findViewById(R.id.title_text);
        Button finish = (Button) findViewById(R.id.finish);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler keeps at most one check, so this loop ends with a single 111
                // result that carries the index, coupon id and money.
                for (int i = 0; i < groupList.size(); i++) {
                    if (groupList.get(i).isIscheck()) {
                        flag = true;
                        Intent intent = new Intent();
                        intent.putExtra("flag", flag);
                        intent.putExtra("postion", i);
                        intent.putExtra("couponid", groupList.get(i).getId());
                        intent.putExtra("money", groupList.get(i).getMoney());
                        setResult(111, intent);
                        finish();
                    }
                }
                // No coupon is checked, so the reply is code 112 with flag false.
                if (!flag) {
                    Intent intent = new Intent();
                    intent.putExtra("flag", false);
                    setResult(112, intent);
                    finish();
                }


            }
        });


        tv.setText("选择优惠券");
    }

    int page = 1;

    @Override
    public void onRefresh() {
        page = 1;
        groupList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        commentlist(page + "");
    }

    @Override
    public void onLoadMore() {

        // Only ends the loading indicators; no further page is requested.
        onLoad();
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    private void commentlist(String page) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // Fixed to the unused type, the same string the coupon tabs use for their first page.
        requestParams.put("type", "未使用");
        HttpRestClient.getHttpHuaShangha(this, "couponlist.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response>>>", response.toString());
                        try {
                            ArrayList<CouponBean> glist = (ArrayList<CouponBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), CouponBean.class);
                            // Clears any check state the parser may set, so postion alone decides
                            // the selection.
                            for (int i = 0; i < glist.size(); i++) {
                                glist.get(i).setIscheck(false);
                            }
                            groupList.addAll(glist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CouponSelectActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                        }

                        // Re-applies the saved choice only when it is a valid index. With three
                        // coupons, postion 2 passes because 3 − 1 ≥ 2, while 3 or −1 is skipped.
                        if (groupList.size() - 1 >= postion && postion != -1) {
                            groupList.get(postion).setIscheck(true);
                        }
                        if (adapter == null) {
                            adapter = new CouponAdapter(CouponSelectActivity.this, groupList);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        onLoad();
                    }
                });
    }
}
