/*
 * Lets the user file a complaint about an order. The layout is the suggestion screen's, retitled
 * during setup. A submit tap checks the trimmed text, and httpRequest posts it with the order
 * number from the launching intent. A reply whose result is "1" closes the screen; any other reply
 * or a transport failure shows a toast and keeps the text for another try.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONObject;

/**
 * 投诉界面
 */

public class ComplainActivity extends Activity implements
        View.OnClickListener {


    private ImageView ivBack;
    private TextView tvSubmit;
    private TextView title;
    private EditText etContent;
    /**
     * Trimmed text captured on submit; httpRequest reads this field, so it must be set before the
     * request is built.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initView();
    }


    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_suggest_back);
        tvSubmit = (TextView) findViewById(R.id.tv_suggest_submit);
        title = (TextView) findViewById(R.id.title);
        // The layout belongs to the suggestion screen, so the title and hint are overwritten here
        // to make it a complaint form.
        title.setText("投诉");
        etContent = (EditText) findViewById(R.id.et_suggest_content);
        etContent.setHint("投诉意见");

        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_suggest_back:
                finish();
                break;
            case R.id.tv_suggest_submit:
                content = etContent.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected here, so no request is
                // sent.
                if (content.equals("")) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                httpRequest();
                break;
            default:
                break;
        }
    }


    private void httpRequest() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(this);
        // uid comes from the app's stored preference map, and device, time and sign come from
        // NetTools.getmap. orderno is read from the intent extra and is null if the caller
        // supplied none.
        requestParams.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("content", content);
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("orderno", getIntent().getStringExtra("orderno"));

        HttpRestClient.postHttpHuaShangha(this, "complaints.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // optString does not throw on a missing field, so a reply without result
                        // falls into the failure branch instead of raising an exception.
                        if (!"1".equals(response.optString("result"))) {
                            Toast.makeText(ComplainActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(ComplainActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Shows the failure text handed over by the HTTP handler as it is.
                        Toast.makeText(ComplainActivity.this, content, Toast.LENGTH_SHORT).show();

                    }
                });
    }


}
