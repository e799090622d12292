/*
 * Collects a booking for a selected worker and posts it to the server. onCreate reads uid and
 * phone from LoginPref, and reads the package list, two-baby price factor, ayi_id and meizi_type
 * from the intent. The date, address and special-requirement fields are filled by child screens
 * through onActivityResult. The two baby-count marks work as an exclusive toggle that sets
 * babycount and the submit label. submit validates the marks, address and contact name, then runs
 * submitRunnable on a new thread; it posts the form with Apache HttpClient and goes back to the
 * main looper to show the outcome.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.order.NetTools;
import com.garmenia.fangzhou.ui.order.OrderListActivity;
import com.garmenia.fangzhou.ui.yuesao.XXPackage;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.http.HttpUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FindBaoMuActivity extends Activity {
	private String uid,meizi_type,ayi_id;
	private PreferenceUtils preferences;
	/**
	 * Saved login name, shown read-only in et_phone and sent as the phone parameter.
	 */
	private String phone;
	
	/**标记宝宝的个数
	 * 
	 */
	private ImageView img_mark_1, img_mark_2;

	private TextView tv_date, tv_service_add,
			tv_spec_require;

	/**联系人姓名的输入框
	 * 
	 */
	private EditText et_man_name;

	private TextView et_phone;

	private ProgressDialog progDialog;

	/**日期
	 * 
	 */
	private String seleDate;//Date
	/**
	 * 0 when no mark is selected, otherwise 1 or 2; sent as the babycount parameter.
	 */
	private int babycount;// babycount
	
	/**
	 * Factor the package price is multiplied by when two babies are marked.
	 */
	private double towbabyprice_pri;

	private TextView tv_content;

	/**服务地址
	 * 
	 */
	private ServiceAddBean mServiceAddBean = new ServiceAddBean();

	/**
	 * Request codes that route each child screen's result to its own branch in onActivityResult.
	 */
	private static final int REQUEST_CODE_SELE_TIME = 11;
	private static final int REQUEST_CODE_SPEC_REQUIRE = 12;
	private static final int REQUEST_CODE_SERVICE_ADDRESS = 13;
	private FrameLayout layout_set_time;
	private ArrayList<XXPackage> packageList;
	private Button btn_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_baomu);
		
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		uid = preferences.getString("uid", "");
		phone = preferences.getString("Login_uname", "");		
		packageList = (ArrayList<XXPackage>) getIntent().getSerializableExtra(
				"packageList");
		
		String towbabyprice = getIntent().getStringExtra("towbabyprice");
		// Missing, empty or unparsable values leave towbabyprice_pri at its default of 0.0.
		if(towbabyprice!=null&&!(towbabyprice.equals(""))){
			try{
				towbabyprice_pri = Double.parseDouble(towbabyprice);
			}catch(Exception e){
				
			}
		}
		
		
		
		ayi_id = getIntent().getStringExtra("ayi_id");
		meizi_type = getIntent().getStringExtra("meizi_type");
		initView();
		initDate();
		
	}

	private void initView() {
		tv_date = (TextView) findViewById(R.id.tv_date);
		img_mark_1 = (ImageView) findViewById(R.id.img_mark_1);
		img_mark_2 = (ImageView) findViewById(R.id.img_mark_2);
		layout_set_time = (FrameLayout) findViewById(R.id.layout_set_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_submit =  (Button) findViewById(R.id.btn_submit);
		
		// Only the first package is used; with no packages the time row is hidden.
		if (packageList != null && packageList.size() > 0) {
			XXPackage tempPackage = packageList.get(0);
			tv_content.setText("X26天" + "   " + tempPackage.getPrice()
					+ "元");
		} else {
			layout_set_time.setVisibility(View.GONE);
		}
		
		tv_service_add = (TextView) findViewById(R.id.tv_service_add);

		et_man_name = (EditText) findViewById(R.id.et_man_name);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_phone.setText(phone);

		tv_spec_require = (TextView) findViewById(R.id.tv_spec_require);
	}

	private void initDate() {
		Date nowDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// seleDate holds the compact yyyyMMdd form sent to the server, while the label shows the
		// display form. Both start at today and are replaced by the date screen's Date and
		// Date_display extras.
		seleDate = sdf.format(nowDate);

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
		tv_date.setText(sdf1.format(nowDate));
	}

	/**选择宝宝的个数
	 * @param view
	 */
	public void child_num_click_1(View view) {
		// isShown checks the mark's own visibility and its ancestors', so tapping a shown mark
		// clears it and the selection drops back to none.
		if (img_mark_1.isShown()) {
			img_mark_1.setVisibility(View.GONE);
			btn_submit.setText("提交");
			babycount = 0;
		} else {
			img_mark_1.setVisibility(View.VISIBLE);
			// Without packages the mark still turns on, but babycount and the label stay as they
			// were.
			if (packageList != null && packageList.size() > 0) {
				XXPackage tempPackage = packageList.get(0);
				btn_submit.setText("提交("+tempPackage.getPrice()+"元)");
				babycount = 1;
			}
		}
		// Hiding the other mark keeps the choice exclusive.
		img_mark_2.setVisibility(View.GONE);
		
	}

	public void child_num_click_2(View view) {
		if (img_mark_2.isShown()) {
			img_mark_2.setVisibility(View.GONE);
			btn_submit.setText("提交");
			babycount = 0;
		} else {
			img_mark_2.setVisibility(View.VISIBLE);
			if (packageList != null && packageList.size() > 0) {
				XXPackage tempPackage = packageList.get(0);
				// The two-baby total is the package price times the factor; for example price
				// "1000" with factor 1.5 gives 1500.0 元. parseDouble throws if the price string is
				// not numeric.
				btn_submit.setText("提交("+Double.parseDouble(tempPackage.getPrice()) * towbabyprice_pri+"元)");
				babycount = 2;
			}
			
		}
		img_mark_1.setVisibility(View.GONE);
	}

	//服务地址
	public void onServiceAddressClick(View view) {
		startActivityForResult(new Intent(this, MyGaGaMapActivity.class), REQUEST_CODE_SERVICE_ADDRESS);
	}
	/**选择日期
	 * @param view
	 */
	public void seleTime(View view) {
		Intent intent = new Intent(this, SeleDateActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELE_TIME);
	}
	/**特殊的服务要求
	 * @param view
	 */
	public void spec_require(View view) {
		Intent intent = new Intent(this, SpecRequireActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SPEC_REQUIRE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELE_TIME:
			if (resultCode == RESULT_OK) {
				// Both extras are copied only on RESULT_OK, so a cancelled picker keeps the
				// previous date.
				seleDate = data.getStringExtra("Date");
				tv_date.setText(data.getStringExtra("Date_display"));
			}
			break;
		case REQUEST_CODE_SPEC_REQUIRE:
			if (resultCode == RESULT_OK) {
				tv_spec_require.setText(""
						+ (data.getStringExtra("content")));
			}
			break;
		case REQUEST_CODE_SERVICE_ADDRESS:
			if (resultCode == RESULT_OK) {
				// The address bean is filled only from a successful map result; submit needs
				// detail_add, lat and lng from here.
				mServiceAddBean.name = data.getStringExtra("name");
				mServiceAddBean.pro_city_area = data
						.getStringExtra("pro_city_area");
				mServiceAddBean.detail_add = data.getStringExtra("detail_add");
				mServiceAddBean.lat = data.getStringExtra("lat");
				mServiceAddBean.lng = data.getStringExtra("lng");

				tv_service_add.setText(mServiceAddBean.detail_add + "  "
						+ mServiceAddBean.name);
			}
			break;
			
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 提交的方法
	public void submit(View view) {
		
		// Checks run in order, and the first failure shows a toast and returns before the dialog
		// or thread starts.
		if(!img_mark_1.isShown()&&!img_mark_2.isShown()){
			Toast.makeText(this, "请选择宝宝个数..", Toast.LENGTH_SHORT).show();
			return;
		}
		if(mServiceAddBean==null||mServiceAddBean.detail_add==null||mServiceAddBean.detail_add.length()<=0||mServiceAddBean.lat==null||mServiceAddBean.lng==null){
			Toast.makeText(this, "请选择服务地点..", Toast.LENGTH_SHORT).show();
			return;
		}
		// The contact name must be at least two characters after trimming.
		if(et_man_name.getText().toString().trim().length()<2){
			Toast.makeText(this, "请正确填写联系人..", Toast.LENGTH_SHORT).show();
			return;
		}
		
		showProgressDialog();
		// The network call runs off the main thread; every UI update in submitRunnable is posted
		// back to the main looper.
		new Thread(submitRunnable).start();
	}

	private Runnable submitRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl
						+ "reserve.action");

				HttpParams httpParameters = new BasicHttpParams();

				// Connect and read timeouts of 5 seconds; a timeout throws into the catch below,
				// which shows the failure toast.
				int timeoutConnection = 5 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = 5 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);
				
				// 添加我们的参数
				List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(FindBaoMuActivity.this);
				// trim() throws if uid, ayi_id, meizi_type or seleDate is null, and the request
				// then ends in the catch branch.
				params.add(new BasicNameValuePair("uid", uid.trim()));
				params.add(new BasicNameValuePair("id", ayi_id.trim()));
				params.add(new BasicNameValuePair("profession", meizi_type.trim()));
				
				params.add(new BasicNameValuePair("date", seleDate.trim()));
				params.add(new BasicNameValuePair("babycount", babycount+""));
				
				// The address is sent as the detail address, a comma and the place name.
				params.add(new BasicNameValuePair("address",
						mServiceAddBean.detail_add+", "+mServiceAddBean.name));
				params.add(new BasicNameValuePair("lat", mServiceAddBean.lat));
				params.add(new BasicNameValuePair("lng", mServiceAddBean.lng));
				params.add(new BasicNameValuePair("contact", et_man_name.getText().toString().trim()));
				
				params.add(new BasicNameValuePair("phone", et_phone.getText()
						.toString().trim()));
				params.add(new BasicNameValuePair("desc", tv_spec_require.getText().toString().trim()));
				
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));

				DefaultHttpClient httpClient = new DefaultHttpClient(
						httpParameters);
				HttpResponse httpResponse = httpClient.execute(httpRequest);

				// Only HTTP 200 is parsed; any other status shuts the client down and throws,
				// reaching the generic failure toast.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					// The body is read into a string before shutdown, because closing the
					// connection manager releases the response stream.
					httpClient.getConnectionManager().shutdown();
					Log.i("tyjktyjrt", str);
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {
								@Override
								public void run() {
									// 解析值
									dissmissProgressDialog();
									
									com.alibaba.fastjson.JSONObject JsonObject = JSON
											.parseObject(str);
									String result = JsonObject
											.getString("result");
									// A trimmed result of "1" means the order was created;
									// otherwise the toast shows msg from the error object.
									if (result != null && "1".equals(result.trim())) {
										
										Toast.makeText(
												FindBaoMuActivity.this,
												"已经生成订单",
												Toast.LENGTH_SHORT).show();
										
										// Opens the order list, finishes this screen, then sends a
										// broadcast with a fixed action string.
										startActivity(new Intent(FindBaoMuActivity.this, OrderListActivity.class));
										FindBaoMuActivity.this.finish();
										
										Intent finishCast = new Intent("sdfsdgrrdghsdrthgrdhgd");
										sendBroadcast(finishCast);

									} else {
										JSONObject erroJsonObject = JsonObject
												.getJSONObject("error");
										Toast.makeText(
												FindBaoMuActivity.this,
												"预约失败 : "
														+ erroJsonObject
																.getString("msg"),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					httpClient.getConnectionManager().shutdown();
					throw new Exception("HTTP " + httpResponse.getStatusLine().getStatusCode());
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including the non-200 one thrown above, ends here: the dialog is
				// closed and a generic toast is shown on the main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 解析值
						dissmissProgressDialog();
						Toast.makeText(FindBaoMuActivity.this, "预约失败",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	public void goBack(View view) {
		FindBaoMuActivity.this.finish();
	}

	/**
	 * 服务地址
	 * 
	 *
	 */
	class ServiceAddBean {
		String name;
		String pro_city_area;
		String detail_add;// 真实的服务地址
		String lat, lng;
	}
	
	private void showProgressDialog() {
		// Created once and reused, with its settings reapplied on each show; the back key can
		// cancel it, but touches outside it cannot.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// The null check covers a dismiss before any dialog was ever shown.
		if (progDialog != null)
			progDialog.dismiss();
	}

}
