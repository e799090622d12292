/*
 * onCreate shows the total from the "money" extra and wires the submit button to onClick. onClick
 * checks the four fields in turn and only then calls submit. submit posts to addinvoice.action the
 * login user's uid, the NetTools device, time and sign values, both extras unchanged, and the
 * trimmed field texts. A "1" result finishes the screen. Otherwise the server's error message or
 * the network failure content is shown, and the user can edit and send again.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写发票: the invoice for the orders chosen in InvoiceListActivity (the "orderno" extra,
 * comma-separated, and their total "money"): its title and the receiver's name, phone and
 * address. A sent invoice finishes the screen with result 2.
 */
public class InvoiceJourneyActivity extends Activity implements View.OnClickListener {

	/**
	 * Checked and sent in this order: title, name, phone, address.
	 */
	EditText title, name, phone, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_journey);
		((TextView) findViewById(R.id.invoice_money)).setText(getString(R.string.invoice_money,
				getIntent().getStringExtra("money")));
		title = (EditText) findViewById(R.id.et_title);
		name = (EditText) findViewById(R.id.et_name);
		phone = (EditText) findViewById(R.id.et_phone);
		address = (EditText) findViewById(R.id.et_address);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	/**
	 * Closes without setting a result, so the caller sees the default canceled code rather than 2.
	 */
	public void goToBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		for (EditText field : new EditText[] { title, name, phone, address }) {
			// The first blank field stops the loop. Its toast is 请输入 followed by that field's
			// hint, so the hints double as the field names.
			if (field.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请输入" + field.getHint(), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		submit();
	}

	private void submit() {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		params.put("uid", MyApplication.getInstance().getPerferceMap().get("uid"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		params.put("orderno", getIntent().getStringExtra("orderno"));
		params.put("money", getIntent().getStringExtra("money"));
		params.put("title", title.getText().toString().trim());
		params.put("name", name.getText().toString().trim());
		params.put("tel", phone.getText().toString().trim());
		params.put("address", address.getText().toString().trim());
		HttpRestClient.postHttpHuaShangha(this, "addinvoice.action", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A reply without result, or a failed reply without error.msg, throws
					// JSONException. The exception is only printed, so no toast appears.
					if (response.getString("result").equals("1")) {
						Toast.makeText(InvoiceJourneyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						setResult(2);
						finish();
					} else {
						Toast.makeText(InvoiceJourneyActivity.this, response.getJSONObject("error").getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(InvoiceJourneyActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
