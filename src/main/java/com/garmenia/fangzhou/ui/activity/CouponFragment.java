/*
 * Shows one tab of the user's coupons in a pull-to-refresh XListView, filtered by the "type"
 * string the hosting activity puts in the arguments. commentlist fetches couponlist.action and
 * appends the parsed list to groupList. It creates the adapter on the first reply and notifies it
 * on later ones. onRefresh and onActivityResult clear groupList and reset page to 1 before
 * fetching again. A delete flow is also present: showDeleDialog asks for confirmation, and
 * deleteorders posts the order number and refreshes on success.
 */
package com.garmenia.fangzhou.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.CouponFragmentAdapter;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.CustomDialog;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponFragment extends Fragment implements
        XListView.IXListViewListener {

    XListView listview;
    CouponFragmentAdapter adapter;
    /**
     * Backs the adapter directly; it is cleared in place rather than replaced, so the adapter
     * keeps seeing the same list.
     */
    ArrayList<CouponBean> groupList = new ArrayList<CouponBean>();
    TitleBarView chinese_book_head;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.order_fragment, null);
        listview = (XListView) view.findViewById(R.id.chinese_listView);
        // Pull-up loading is enabled, but onLoadMore only ends the loading indicators and requests
        // no further page.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        commentlist("1");
        return view;

    }

    int page = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 1 with result code 2. The adapter must already exist,
        // which holds once the first reply has been handled.
        if (requestCode == 1 && resultCode == 2) {
            page = 1;
            groupList.clear();
            adapter.notifyDataSetChanged();
            commentlist(page + "");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        groupList.clear();
        // The adapter is null until the first reply arrives, so a pull before then only fetches
        // again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        commentlist(page + "");
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Ends both pull indicators and stamps the refresh time. It runs after each successful fetch
     * and is the whole load-more action.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * Requires arguments with a "type" entry, as the hosting activity provides.
     */
    private void commentlist(String page) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("type", this.getArguments().getString("type"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.getHttpHuaShangha(getActivity(), "couponlist.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response>>>", response.toString());
                        try {
                            // Expects data.list to be a JSON array of coupons. A missing data or
                            // list raises JSONException, which shows a toast and leaves groupList
                            // unchanged.
                            ArrayList<CouponBean> glist = (ArrayList<CouponBean>) JSON.parseArray(response.getJSONObject("data").getString("list"), CouponBean.class);
                            groupList.addAll(glist);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "请求失败!", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after a parse failure too, so the list view still gets an adapter
                        // and the indicators are stopped.
                        if (adapter == null) {
                            adapter = new CouponFragmentAdapter(getActivity(), groupList);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        onLoad();
                    }
                });
    }

    private void deleteorders(String orderno) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("orderno", orderno);


        HttpRestClient.getHttpHuaShangha(getActivity(), "deleteorders.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response>>>", response.toString());
                        try {
                            // getString throws if result is missing, which lands in the catch and
                            // shows nothing. "1" means deleted and triggers a full reload from
                            // page 1.
                            if (response.getString("result").equals("1")) {
                                Toast.makeText(getActivity(), "恭喜删除成功", Toast.LENGTH_SHORT).show();
                                onRefresh();
                            } else {
                                // Any other result is expected to carry error.msg, which is shown
                                // as a long toast.
                                JSONObject error = response.getJSONObject("error");
                                Toast.makeText(getActivity(), error.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    private CustomDialog.Builder ibuilder;

    private void showDeleDialog(final String orderno) {
        ibuilder = new CustomDialog.Builder(getActivity());
        ibuilder.setTitle(R.string.prompt);
        ibuilder.setMessage("确定删除该订单吗？");
        ibuilder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Closes the dialog first, then sends the delete request with the order
                        // number captured from the caller.
                        dialog.dismiss();
                        deleteorders(orderno);

                    }
                });
        ibuilder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        CustomDialog dialog = ibuilder.create();
        dialog.show();
    }

}
