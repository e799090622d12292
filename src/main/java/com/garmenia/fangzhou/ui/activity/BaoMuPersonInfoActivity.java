/*
 * Shows another user's profile and lets the viewer follow, befriend or message them. The UserBean
 * comes from the intent extra "user", and the viewer's uid and token come from the "LoginPref"
 * preferences. httpRequest then fetches the profile from searchvcard.action. On success the "data"
 * object is parsed into a MinePerson, partly copied into the UserBean and written to the views.
 * Only then do the add-friend and send-message buttons get listeners, so they always pass the
 * enriched user. onCreate must call getParam before httpRequest, because the request reads userId,
 * uid and token.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.MinePerson;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.ui.chat.ChartActivity;
import com.garmenia.fangzhou.ui.dynamic.MyDynamicListActivity;
import com.garmenia.fangzhou.ui.find.ActAddFriend;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.views.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wst.webview.ShowChatPic;

public class BaoMuPersonInfoActivity extends Activity implements
		View.OnClickListener {

	private TextView tvMakeFriend;
	private TextView tvName;
	private ArrayList<ImageView> images = new ArrayList<>();
	private ImageView image1;
	private ImageView image2;
	private ImageView image3;
	private TextView tvSendMsg;
	private TextView tvArea;
	private TextView tvIndustry;
	private TextView tvOffice;
	private TextView tvComName;
	private TextView tvComPhone;
	private ImageView ivBack;
	private CheckBox tv_info_make_guanzhu;
	private TextView tv_info_tizhong;
	private TextView tv_info_xingqu;
	private CircleImageView circleAvatar;

	protected ImageLoader mImageLoader = new ImageLoader(this);
	private UserBean user;
	private PreferenceUtils preferences;
	private String uid, token;
	private String userId;
	private MinePerson simplenessPersonal;
	private LinearLayout genrendongtai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baomu_person_info);
		getParam();
		initializeView();
		httpRequest();
	}

	/**
	 * Copies avatar, name and position from the fetched profile into the UserBean that is later
	 * handed to ActAddFriend and ChartActivity. It needs simplenessPersonal to be set, so it is
	 * only called after a successful parse.
	 */
	private void initUserBean() {
		user.setSmallAvatar(simplenessPersonal.getSmallavatar());
		user.setName(simplenessPersonal.getName());
		user.setPosition(simplenessPersonal.getPosition());
	}

	private void getParam() {
		// Every caller must put a UserBean under "user"; without it the next line throws a
		// NullPointerException.
		user = (UserBean) getIntent().getSerializableExtra("user");
		userId = user.getUserId();
		preferences = PreferenceUtils.getInstance(BaoMuPersonInfoActivity.this,
				"LoginPref");
		// An empty string is the default when no login was stored, and it is sent to the server
		// unchanged.
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
	}

	private void initializeView() {

		tvMakeFriend = (TextView) findViewById(R.id.tv_info_make_friend);
		tvName = (TextView) findViewById(R.id.tv_info_name);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);

		images.add(image1);
		images.add(image2);
		images.add(image3);
		tvSendMsg = (TextView) findViewById(R.id.tv_info_send_message);
		tvArea = (TextView) findViewById(R.id.tv_info_area);
		tvIndustry = (TextView) findViewById(R.id.tv_info_industry);
		tvOffice = (TextView) findViewById(R.id.tv_info_company_office);
		tvComName = (TextView) findViewById(R.id.tv_info_company_name);
		tvComPhone = (TextView) findViewById(R.id.tv_info_contact_phone);
		tv_info_tizhong = (TextView) findViewById(R.id.tv_info_tizhong);

		tv_info_xingqu = (TextView) findViewById(R.id.tv_info_xingqu);
		ivBack = (ImageView) findViewById(R.id.iv_info_back);

		tv_info_make_guanzhu = (CheckBox) findViewById(R.id.tv_info_make_guanzhu);
		// The follow state changes only through the server round trip. The reply handler sets the
		// same checked state the user chose, so CompoundButton sees no change and this listener
		// does not fire again.
		tv_info_make_guanzhu
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 关注
							httpGuanzhuRequest("0");
						} else {
							// 取消关注
							httpGuanzhuRequest("1");
						}
					}
				});

		circleAvatar = (CircleImageView) findViewById(R.id.circle_iv_info_avatar);
		// The back, avatar and dynamics views get listeners immediately, unlike the make-friend
		// and send-message views, which wait for the profile reply.
		circleAvatar.setOnClickListener(this);
		genrendongtai = (LinearLayout) findViewById(R.id.genrendongtai);
		ivBack.setOnClickListener(this);
		genrendongtai.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.iv_info_back:
			finish();
			break;
		case R.id.circle_iv_info_avatar:
			// 资料尚未加载时不打开大图
			if (simplenessPersonal == null) {
				break;
			}
			Intent intentPic = new Intent(BaoMuPersonInfoActivity.this,
					ShowChatPic.class);
			intentPic.putExtra(
					"url",
					simplenessPersonal
							.getLargeavatar());
			startActivity(intentPic);
			break;
		// Opens the dynamics list with whatever profile has been loaded so far; this is null until
		// searchvcard.action answers.
		case R.id.genrendongtai: {
			Intent i = new Intent();
			i.putExtra("person", simplenessPersonal);
			i.setClass(this, MyDynamicListActivity.class);
			this.startActivity(i);
		}
			break;
		// 点击加好友按钮
		case R.id.tv_info_make_friend: {
			Intent intentM = new Intent(BaoMuPersonInfoActivity.this,
					ActAddFriend.class);
			intentM.putExtra("user", user);
			startActivity(intentM);
			break;
		}
		// 点击发消息按钮
		case R.id.tv_info_send_message:
			Intent intentS = new Intent(BaoMuPersonInfoActivity.this,
					ChartActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("toChatUser", user);
			intentS.putExtras(bundle);
			startActivity(intentS);
			break;
		}
	}

	private AsyncHttpPost httpPost;
	private List<RequestParameter> requestparam;

	private void httpRequest() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools
				.getmap(BaoMuPersonInfoActivity.this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		requestParams.put("token", token);

		requestParams.put("uid", uid);// 方舟id

		requestParams.put("searchperson", userId);// 查询人的id

		// The request is signed with the device, time and sign values from NetTools plus the
		// viewer's token, and searchperson names the profile being viewed.
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A reply without a "data" key raises JSONException, which skips all
							// view updates and the listener setup and shows a failure toast.
							simplenessPersonal = JSON.parseObject(
									response.getString("data"),
									MinePerson.class);
							initUserBean();
							// The buttons are armed only after initUserBean, so the user passed on
							// carries the fetched name and avatar.
							tvMakeFriend.setOnClickListener(BaoMuPersonInfoActivity.this);
							tvSendMsg.setOnClickListener(BaoMuPersonInfoActivity.this);

							tvName.setText(simplenessPersonal.getName());
							// Views are filled with the MinePerson fields named here regardless of
							// their own names; for example tvArea shows the sex and tvComPhone the
							// profession.
							tvArea.setText(simplenessPersonal.getSex());
							tvIndustry.setText(simplenessPersonal.getBirthday());
							tvOffice.setText(simplenessPersonal.getEducation());
							tvComName.setText(simplenessPersonal.getAddress());
							tvComPhone.setText(simplenessPersonal
									.getProfession());
							if (!TextUtils.isEmpty(simplenessPersonal
									.getWeight())) {
								// The weight is shown as a whole number by truncation, for example
								// "72.6" becomes 72; an empty weight leaves the layout's text in
								// place.
								tv_info_tizhong.setText((int) Double
										.parseDouble(simplenessPersonal.getWeight())
										+ "");
							}
							tv_info_xingqu.setText(simplenessPersonal
									.getGoodat());

							MyApplication.imageloader.displayImage(simplenessPersonal.getSmallavatar(), circleAvatar);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(BaoMuPersonInfoActivity.this, "请求失败!", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 请求服务器关注或取消关注
	 * 
	 * @param cancel
	 */
	private void httpGuanzhuRequest(final String cancel) {
		// cancel is "0" to follow and "1" to unfollow. The request carries both user ids but no
		// token.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools
				.getmap(BaoMuPersonInfoActivity.this);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		requestParams.put("followuid", userId);// 被关注人方舟id
		requestParams.put("uid", uid);// 关注人方舟id
		requestParams.put("cancel", cancel);// 关注或取消

		HttpRestClient.getHttpShortCard(this, "follow.action", requestParams,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The reply body is not read: any onSuccess applies the state matching
						// cancel, so "1" unchecks the box and resets its label, and anything else
						// checks it.
						if (cancel.equals("1")) {
							tv_info_make_guanzhu.setChecked(false);
							tv_info_make_guanzhu.setText("关注");
						} else {
							tv_info_make_guanzhu.setChecked(true);
							tv_info_make_guanzhu.setText("已关注");
						}
					}

				});
	}

}
