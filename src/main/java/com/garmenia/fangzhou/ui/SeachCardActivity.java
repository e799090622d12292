/*
 * Searches company cards by keyword and shows the results page by page in a pull-to-refresh list.
 * The search button stores the keyword and loads page 1. Pull-to-refresh reloads page 1 with the
 * stored keyword, and load-more requests the next page. Each response's data.list is parsed with
 * fastjson and appended to shareList. The adapter, created on the first response, shows that list
 * directly, so later pages only need notifyDataSetChanged. page and shareList are shared by the
 * three entry points and are updated before each request is sent.
 */
package com.garmenia.fangzhou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.adapter.CompanyCardAdapter;
import com.garmenia.fangzhou.bean.CompanyCardBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.views.ClearEditText;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeachCardActivity extends Activity {

    TitleBarView seach_title;
    ClearEditText filter_edit;
    Button seach_cancle;
    XListView seach_card_listView;
    CompanyCardAdapter adapter;
    /**
     * The list the adapter holds; it is only cleared and appended to, never replaced, so the
     * adapter always sees the current data.
     */
    private ArrayList<CompanyCardBean> shareList = new ArrayList<CompanyCardBean>();
    /**
     * Number of the last page requested; onLoadMore increments it before sending, and a failed
     * parse rolls it back.
     */
    int page = 1;
    /**
     * Set from the text box each time the search button is tapped, even when the box is empty;
     * null before the first tap. Refresh and load-more reuse it.
     */
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seach_card);
        setupView();
    }

    private void setupView() {
        seach_title = (TitleBarView) findViewById(R.id.seach_title);
        seach_title.getCenterTitle().setText("搜索名片");
        seach_title.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        seach_card_listView = (XListView) findViewById(R.id.seach_card_listView);
        seach_card_listView.setPullLoadEnable(true);
        seach_card_listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh discards the loaded cards and restarts at page 1 with the stored
                // keyword.
                shareList.clear();
                page = 1;
                companylist("" + page, content);

            }

            @Override
            public void onLoadMore() {
                // For example, after pages 1 and 2 have loaded, page becomes 3 and "3" is
                // requested.
                page++;
                companylist("" + page, content);
            }
        });
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);
        seach_cancle = (Button) findViewById(R.id.seach_cancle);
        seach_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = filter_edit.getText().toString();
                // Only a non-empty keyword resets the list and the page counter; an empty one
                // shows a message and leaves the current results.
                if (!content.isEmpty()) {
                    shareList.clear();
                    page = 1;
                    companylist("1", content);
                } else {
                    Toast.makeText(SeachCardActivity.this, "输入为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends one page request signed with device, time and sign from NetTools, plus uid and token
     * from the app's preference map; begainId is the page number as text.
     */
    private void companylist(String begainId, String key) {
        RequestParams params = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        params.put("device", map_all.get("device"));
        params.put("time", map_all.get("time"));
        params.put("sign", map_all.get("sign"));
        params.put("token", MyApplication.getInstance().getPerferceMap().get("token"));
        params.put("page", begainId);
        params.put("key", key);

        HttpRestClient.postHttpHuaShangha(this, "companysearch.action", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                ArrayList<CompanyCardBean> data = new ArrayList<CompanyCardBean>();
                try {
                    JSONObject responses = response.getJSONObject("data");
                    ArrayList<CompanyCardBean> glist =
                            (ArrayList<CompanyCardBean>) JSON
                                    .parseArray(
                                            responses.getString("list"),
                                            CompanyCardBean.class);
                    // Cards are appended, so the clear before each page-1 request keeps old and
                    // new results from mixing.
                    shareList.addAll(glist);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A bad response for page 3 sets page back to 2, so the next load-more asks
                    // for page 3 again; a failed page 1 leaves page at 1.
                    if (!"1".equals(begainId)) page--;
                    Toast.makeText(SeachCardActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
                }

                // The adapter is built once around shareList; later responses only refresh it.
                if (adapter == null) {
                    adapter = new CompanyCardAdapter(shareList, SeachCardActivity.this);
                    seach_card_listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                // Stops both the refresh and the load-more indicators, whichever one started this
                // request.
                onLoad();
            }
        });
    }

    private void onLoad() {
        seach_card_listView.stopRefresh();
        seach_card_listView.stopLoadMore();
        seach_card_listView.setRefreshTime("刚刚");
    }
}
