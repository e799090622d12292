/*
 * Lets a user book a worker: pick a date, one time period from a list the server returns, and one
 * package from a list passed in by the launching intent, then enter contact details and submit.
 * onCreate reads login preferences and intent extras, builds the views, sets today as the default
 * date and starts requestTimeRunnable on a worker thread. That thread hands the response to the
 * main looper, which fills timefkList and refreshes the grid. Taps store the chosen rows as
 * indices in mark_period and mark_pack, and both adapters read these to draw the highlight. submit
 * checks the choices in a fixed order, then runs submitRunnable, which posts the booking and on
 * success opens OrderListActivity and finishes.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.order.NetTools;
import com.garmenia.fangzhou.ui.order.OrderListActivity;
import com.garmenia.fangzhou.ui.yuesao.DisplayUtil;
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
import org.apache.http.util.EntityUtils;

public class FindTempBaoMuActivity extends Activity {
	/**
	 * These request codes tell onActivityResult which child activity a result came from; they only
	 * need to differ from each other.
	 */
	private static final int REQUEST_CODE_SELE_TIME = 11;
	private static final int REQUEST_CODE_SPEC_REQUIRE = 12;
	private static final int REQUEST_CODE_SERVICE_ADDRESS = 13;

	private GridView grid_time, grid_pack;

	private SetTimeAdapter adapter;
	private SetPackAdapter adapter_pack;
	/**
	 * Read from the intent's "packageList" extra and used directly by SetPackAdapter, so the extra
	 * must be present: getCount reads its size with no null check.
	 */
	private ArrayList<XXPackage> packageList;
	/**
	 * Period entries for the current date. They change only on the main thread: appended by
	 * requestTimeRunnable's posted callback and cleared when a new date is picked. mark_period is
	 * an index into this list.
	 */
	private ArrayList<TimeFK> timefkList;
	private TextView tv_date;
	private TextView tv_service_add;
	/**
	 * The date sent to the server: the compact yyyyMMdd text built in initData, or the "Date"
	 * extra returned by SeleDateActivity.
	 */
	private String seleDate;

	private String uid;
	private TextView tv_spec_require;
	private String phone;
	private EditText et_man_name;
	private TextView et_phone;

	private ProgressDialog progDialog;
	private PreferenceUtils preferences;
	private String ayi_id;
	private String meizi_type;
	/**
	 * Runs off the main thread. It POSTs NetTools' base pairs plus uid, profession, id and date to
	 * nurseperiod.action, with 5-second connect and read timeouts, then posts the body to the main
	 * looper for parsing. Started from onCreate and again after every date change.
	 */
	private Runnable requestTimeRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				String httpUrl = HttpUrls.BaseUrl + "nurseperiod.action";
				HttpPost httpRequest = new HttpPost(httpUrl);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = timeoutConnection;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(FindTempBaoMuActivity.this);
				// Each trim() needs a non-null value, so a missing "ayi_id" or "meizi_type" extra
				// throws NullPointerException here; the catch below only prints it.
				list.add(new BasicNameValuePair("uid", uid.trim()));
				list.add(new BasicNameValuePair("profession", meizi_type.trim()));
				list.add(new BasicNameValuePair("id", ayi_id.trim()));
				final String date = seleDate;
				list.add(new BasicNameValuePair("date", date.trim()));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				// 发送POST请求
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取响应服务器的字符串
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					Log.i("ftghntrsd", str);
					// Parsing and changes to timefkList are posted to the main looper because that
					// list backs grid_time's adapter, and adapter data should only change on the
					// UI thread.
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {
									if (!date.equals(seleDate)) return;
									JSONObject jsonobj = JSON.parseObject(str);
									String result = jsonobj
											.getString("result");
									// Only a trimmed result of "1" counts as success. For any
									// other result the list is left as it is, but showTimeFK still
									// runs.
									if (result != null
											&& "1".equals(result.trim())) {
										JSONObject jsonobj1 = jsonobj
												.getJSONObject("data");
										JSONArray jsonarr_list = jsonobj1
												.getJSONArray("list");
										if (jsonarr_list != null
												&& jsonarr_list.size() > 0) {
											// Entries are appended, not replaced. onActivityResult
											// clears the list before refetching, and a reply for a
											// date no longer picked is dropped above, so periods
											// from two dates never mix.
											for (int i = 0; i < jsonarr_list
													.size(); i++) {
												TimeFK bean = jsonarr_list
														.getObject(i,
																TimeFK.class);
												timefkList.add(bean);
											}
										}
									}
									showTimeFK();
								}
							});
				}
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FindTempBaoMuActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	/**
	 * Call order matters. initView must run before initData, which writes tv_date and binds
	 * grid_time. initData creates timefkList before the time adapter reads it. requestDefautTime
	 * comes last so its callback finds the adapter already set.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_temp_baomu);
		preferences = PreferenceUtils
				.getInstance(FindTempBaoMuActivity.this, "LoginPref");
		// Both default to "" when nothing is stored. phone is shown in et_phone by initView and
		// later sent as the "phone" field.
		uid = preferences.getString("uid", "");
		phone = preferences.getString("Login_uname", "");
		packageList = (ArrayList<XXPackage>) getIntent().getSerializableExtra(
				"packageList");
		ayi_id = getIntent().getStringExtra("ayi_id");
		meizi_type = getIntent().getStringExtra("meizi_type");
		initView();
		initData();
		initPack();
		requestDefautTime();
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		timefkList = new ArrayList<TimeFK>();
		Date dates = new Date();
		// The same instant is formatted twice: a compact form for the request and a year-month-day
		// form with Chinese units for tv_date.
		SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
		seleDate = format1.format(dates);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		tv_date.setText(format.format(dates));
		initFuckTime();
	}

	private void initPack() {
		initPackView();
	}

	private void initFuckTime() {
		adapter = new SetTimeAdapter();
		grid_time.setAdapter(adapter);
		// FKUtils sets the grid height from its current children; showTimeFK repeats this whenever
		// the data changes.
		FKUtils.setGridViewHeightBasedOnChildren(grid_time,
				DisplayUtil.dip2px(this, 10), 3);
		grid_time.setOnItemClickListener(mOnItemClickListener);
	}

	private void initPackView() {
		adapter_pack = new SetPackAdapter();
		grid_pack.setAdapter(adapter_pack);
		FKUtils.setGridViewHeightBasedOnChildren(grid_pack,
				DisplayUtil.dip2px(this, 10), 3);
		grid_pack.setOnItemClickListener(mOnPackItemClickListener);
	}

	private void initView() {
		grid_time = (GridView) findViewById(R.id.grid_time);
		grid_pack = (GridView) findViewById(R.id.grid_pack);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_service_add = (TextView) findViewById(R.id.tv_service_add);
		et_man_name = (EditText) findViewById(R.id.et_man_name);
		et_phone = (TextView) findViewById(R.id.et_phone);
		et_phone.setText(phone);
		tv_spec_require = (TextView) findViewById(R.id.tv_spec_require);
	}

	/**
	 * Public with a single View parameter, the shape a layout onClick attribute expects. The
	 * picked date returns through REQUEST_CODE_SELE_TIME.
	 */
	public void seleTime(View view) {
		Intent intent = new Intent(this, SeleDateActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELE_TIME);
	}

	public void spec_require(View view) {
		Intent intent = new Intent(this, SpecRequireActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SPEC_REQUIRE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELE_TIME:
			if (resultCode == RESULT_OK) {
				seleDate = data.getStringExtra("Date");
				tv_date.setText(data.getStringExtra("Date_display"));
				// The list is cleared, the selection reset to -1 and the grid refreshed before the
				// new fetch. This stops a stale index from pointing into the new list and empties
				// the grid while the request runs.
				timefkList.clear();
				mark_period = -1;
				showTimeFK();
				new Thread(requestTimeRunnable).start();
			}
			break;
		case REQUEST_CODE_SPEC_REQUIRE:
			if (resultCode == RESULT_OK) {
				// String.valueOf turns a missing "content" extra into the text "null" instead of
				// throwing.
				tv_spec_require.setText(new StringBuilder(String.valueOf(data
						.getStringExtra("content"))).toString());
			}
			break;
		case REQUEST_CODE_SERVICE_ADDRESS:
			if (resultCode == RESULT_OK) {
				// Fills the shared mServiceAddBean that submit validates and submitRunnable sends.
				// The label shows detail_add, then two spaces, then name.
				mServiceAddBean.name = data.getStringExtra("name");
				mServiceAddBean.pro_city_area = data
						.getStringExtra("pro_city_area");
				mServiceAddBean.detail_add = data.getStringExtra("detail_add");
				mServiceAddBean.lat = data.getStringExtra("lat");
				mServiceAddBean.lng = data.getStringExtra("lng");
				tv_service_add.setText(new StringBuilder(String
						.valueOf(mServiceAddBean.detail_add)).append("  ")
						.append(mServiceAddBean.name).toString());
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void requestDefautTime() {
		new Thread(requestTimeRunnable).start();
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position,
				long id) {
			// A row whose trimmed busy value is "1" ignores taps. Tapping the selected row (check
			// mark visible) clears the selection; tapping another row moves it. For example, with
			// mark_period at 2, tapping row 2 gives -1 and tapping row 4 gives 4.
			if (!timefkList.get(position).getBusy().trim().equals("1")) {
				ImageView img_mark_o = (ImageView) view
						.findViewById(R.id.img_mark_o);
				if (img_mark_o.isShown()) {
					mark_period = -1;
				} else {
					mark_period = position;
				}
				adapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * -1 means nothing is selected; submit treats any value of 0 or more as a choice.
	 */
	private int mark_pack = -1;
	private int mark_period = -1;

	private AdapterView.OnItemClickListener mOnPackItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position,
				long id) {
			// Same toggle as the time grid but with no busy check, so every package can be
			// selected.
			ImageView img_mark_o = (ImageView) view
					.findViewById(R.id.img_mark_o);
			if (img_mark_o.isShown()) {
				mark_pack = -1;
			} else {
				mark_pack = position;
			}
			adapter_pack.notifyDataSetChanged();
		}
	};

	/**
	 * Binds each package to text. When getTimes is "0" it shows "X" + days + "天"; otherwise "X" +
	 * times + "次   " + price + "元". For example, times "5" with price "300" gives "X5次   300元".
	 */
	class SetPackAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		PackViewHolder holder;

		SetPackAdapter() {
			inflater = LayoutInflater.from(FindTempBaoMuActivity.this);
		}

		public int getCount() {
			return packageList.size();
		}

		public Object getItem(int position) {
			return packageList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new PackViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time = (FrameLayout) convertView
						.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.img_mark_o = (ImageView) convertView
						.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (PackViewHolder) convertView.getTag();
			}
			XXPackage bean = packageList.get(position);
			holder.tv_content
					.setText(bean.getTimes().equals("0") ? "X" + bean.getDays()
							+ "天" : "X" + bean.getTimes() + "次   "
							+ bean.getPrice() + "元");
			// Every bind first resets to the unselected look, because recycled views keep their
			// old state. Only the row at mark_pack then gets the red background and visible mark.
			holder.img_mark_o.setVisibility(View.GONE);
			holder.layout_set_time
					.setBackgroundResource(R.drawable.yamiedie_shape_corner_gay);
			if (position == mark_pack) {
				holder.img_mark_o.setVisibility(View.VISIBLE);
				holder.layout_set_time
						.setBackgroundResource(R.drawable.yamiedie_shape_corner_red);
			}
			return convertView;
		}
	}

	class PackViewHolder {
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}

	/**
	 * Filled by submit just before submitRunnable starts; the worker thread reads them when
	 * building the request.
	 */
	private String selePeriod = "";
	private String times = "";

	/**
	 * Checks run in order: period, package, address (non-empty detail_add plus non-null lat and
	 * lng), then a contact name of at least 2 characters after trimming. The first failure shows a
	 * toast and stops. A name of "张" has length 1 and is rejected. Only when every check passes
	 * does the dialog appear and the worker start.
	 */
	public void submit(View view) {
		if (mark_period >= 0) {
			selePeriod = timefkList.get(mark_period).getPeriod();
			if (mark_pack >= 0) {
				times = packageList.get(mark_pack).getTimes();
				if (mServiceAddBean == null
						|| mServiceAddBean.detail_add == null
						|| mServiceAddBean.detail_add.length() <= 0
						|| mServiceAddBean.lat == null
						|| mServiceAddBean.lng == null) {
					Toast.makeText(FindTempBaoMuActivity.this, "请选择服务地点..",
							Toast.LENGTH_SHORT).show();
				} else {
					if (et_man_name.getText().toString().trim().length() < 2) {
						Toast.makeText(FindTempBaoMuActivity.this,
								"请正确填写联系人..", Toast.LENGTH_SHORT).show();
					} else {
						showProgressDialog();
						new Thread(submitRunnable).start();
					}
				}
			} else {
				Toast.makeText(FindTempBaoMuActivity.this, "请选择套餐..",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(FindTempBaoMuActivity.this, "请选择服务时间..",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the booking to reserve.action with the same 5-second timeouts, sending the selected
	 * period, package times, address, coordinates, contact, phone and note.
	 */
	private Runnable submitRunnable = new Runnable() {

		@Override
		public void run() {
			try {

				String httpUrl = HttpUrls.BaseUrl + "reserve.action";
				HttpPost httpRequest = new HttpPost(httpUrl);
				HttpParams httpParameters = new BasicHttpParams();
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				int timeoutSocket = timeoutConnection;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				List<BasicNameValuePair> list = NetTools
						.getBasicNameValuePair(FindTempBaoMuActivity.this);
				list.add(new BasicNameValuePair("uid", uid.trim()));
				list.add(new BasicNameValuePair("id", ayi_id.trim()));
				list.add(new BasicNameValuePair("profession", meizi_type.trim()));
				list.add(new BasicNameValuePair("date", seleDate.trim()));
				list.add(new BasicNameValuePair("period", selePeriod.trim()));
				list.add(new BasicNameValuePair("times", times.trim()));
				// The address is sent as detail_add + ", " + name, while the on-screen label joins
				// the same parts with two spaces.
				list.add(new BasicNameValuePair("address",
						new StringBuilder(String
								.valueOf(mServiceAddBean.detail_add))
								.append(", ").append(mServiceAddBean.name)
								.toString()));
				list.add(new BasicNameValuePair("lat", mServiceAddBean.lat));
				list.add(new BasicNameValuePair("lng", mServiceAddBean.lng));
				list.add(new BasicNameValuePair("contact", et_man_name.getText()
						.toString().trim()));
				list.add(new BasicNameValuePair("phone", et_phone.getText()
						.toString().trim()));
				list.add(new BasicNameValuePair("desc", tv_spec_require
						.getText().toString().trim()));
				httpRequest.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
				// 发送POST请求
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				// Only a 200 response leads to a posted callback. Any other status, and exceptions
				// raised on this worker thread, take the catch path below.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取响应服务器的字符串
					final String str = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					httpClient.getConnectionManager().shutdown();
					Log.i("thtrhse", str);
					new Handler(Looper.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {
									dissmissProgressDialog();
									JSONObject jsonobj = JSON.parseObject(str);
									String result = jsonobj
											.getString("result");
									if (result != null
											&& "1".equals(result.trim())) {
										Toast.makeText(
												FindTempBaoMuActivity.this, "已经生成订单",
												Toast.LENGTH_SHORT).show();
										// On success it opens OrderListActivity, finishes this
										// screen and then sends a broadcast with a fixed action
										// string, which any receiver registered for that action
										// gets.
										startActivity(new Intent(
												FindTempBaoMuActivity.this,
												OrderListActivity.class));
										finish();
										Intent gout = new Intent(
												"sdfsdgrrdghsdrthgrdhgd");
										sendBroadcast(gout);
									} else {
										// On failure the server's reason is read from error.msg
										// and shown after a fixed prefix.
										JSONObject jsonobj1 = jsonobj
												.getJSONObject("error");
										Toast.makeText(
												FindTempBaoMuActivity.this,
												"预约失败 : "
														+ jsonobj1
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
				// Only exceptions thrown on the worker thread reach this block, an answer other than
				// 200 among them; a parse error inside the posted callback runs on the main thread,
				// outside this try. Both outcomes close the dialog on the main thread.
				new Handler(Looper.getMainLooper())
						.post(new Runnable() {

							@Override
							public void run() {
								dissmissProgressDialog();
								Toast.makeText(FindTempBaoMuActivity.this,
										"预约失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	};
	/**
	 * Created eagerly so that onActivityResult can set fields without a null check. submit treats
	 * a null or empty detail_add, or a null lat or lng, as no address chosen.
	 */
	private ServiceAddBean mServiceAddBean = new ServiceAddBean();

	class ServiceAddBean {
		String detail_add;
		String lng;
		String name;
		String lat;
		String pro_city_area;
	}

	public void goBack(View view) {
		finish();
	}

	/**
	 * 显示加载框
	 */

	private void showProgressDialog() {
		// The dialog is created once and reused. Each call reapplies its settings and shows it;
		// the back key can cancel it but a touch outside cannot.
		if (progDialog == null)
			progDialog = new ProgressDialog(FindTempBaoMuActivity.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	// 隐藏进度框
	private void dissmissProgressDialog() {
		// The null check lets this run even if the dialog was never shown.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Binds each period to its trimmed text. Busy rows get the light border, the row at
	 * mark_period shows the mark with orange text #FFA411, and all others use grey #777777.
	 */
	class SetTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ViewHolder holder;

		SetTimeAdapter() {
			inflater = LayoutInflater.from(FindTempBaoMuActivity.this);
		}

		public int getCount() {
			return timefkList.size();
		}

		public Object getItem(int position) {
			return timefkList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time_three,
						null);
				holder.layout_set_time = (FrameLayout) convertView
						.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.img_mark_o = (ImageView) convertView
						.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TimeFK bean = timefkList.get(position);
			holder.tv_content.setText(bean.getPeriod().trim());
			if (bean.getBusy().trim().equals("1")) {
				holder.layout_set_time
						.setBackgroundResource(R.drawable.shape_border_light);
			} else {
				holder.layout_set_time.setBackgroundResource(R.color.white);
			}
			holder.img_mark_o.setVisibility(View.GONE);
			holder.tv_content.setTextColor(Color.parseColor("#777777"));
			if (mark_period == position) {
				holder.img_mark_o.setVisibility(View.VISIBLE);
				holder.tv_content.setTextColor(Color.parseColor("#FFA411"));
			}
			return convertView;
		}
	}

	/**
	 * Refreshes the adapter, then recomputes the grid height, since the number of rows follows the
	 * size of timefkList.
	 */
	private void showTimeFK() {
		adapter.notifyDataSetChanged();
		FKUtils.setGridViewHeightBasedOnChildren(grid_time,
				DisplayUtil.dip2px(this, 10), 3);
	}

	class ViewHolder {
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}

	public void onServiceAddressClick(View view) {
		startActivityForResult(new Intent(this, MyGaGaMapActivity.class), REQUEST_CODE_SERVICE_ADDRESS);
	}
}
