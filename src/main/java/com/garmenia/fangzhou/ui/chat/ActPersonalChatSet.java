/*
 * Shows the settings screen for one chat partner, passed in as the "user" extra. Before the views
 * are built, the friend flag is refreshed from the local database. A searchvcard.action request
 * then loads the partner's profile into person, which decides which profile screen the top row
 * opens. The screen can clear the local chat history. It can also send an XMPP delete-friend IQ;
 * sendGroupDeleteFriendBack then removes the partner's local records and returns to ActHost.
 */
package com.garmenia.fangzhou.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.MinePerson;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.net.NetTools;
import com.garmenia.fangzhou.sqlite.ISQLiteDBService;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.fangzhou.ui.activity.ClientPersonActivity;
import com.garmenia.fangzhou.ui.base.BaseActivity;
import com.garmenia.fangzhou.utils.DialogUtil;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActPersonalChatSet extends BaseActivity{
	
	private TextView tv_name;
	private TextView tv_companyName;
	private RelativeLayout rl_top;
	private ISQLiteDBService dbService;
	private RelativeLayout rl_deleteChatRecord;
	private UserBean user;
	/**
	 * Stops a second delete-friend IQ from being sent while one is pending; it is cleared only in
	 * sendGroupDeleteFriendBack.
	 */
	private boolean btn_sure_isDoing;
	private Button btn_sure;
	private AsyncHttpPost httpPost;
	private UserBean personalChat;
	private List<RequestParameter> requestparam;
	private ImageView iv_head;
	/**
	 * Stays null until the searchvcard.action response has been parsed; the top-row click checks
	 * for this.
	 */
	private MinePerson person;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personalchatset);		
		dbService=SQLiteDBService.getInstence();
		// setupView and the lines after it dereference user without a check, so the "user" extra
		// is required.
		user=(UserBean) getIntent().getSerializableExtra("user");
			if(user!=null){
				// The database is read only when the passed bean says "not a friend", so a stored
				// record with a different flag replaces it, while a bean already marked as a
				// friend is kept as is.
				if(user.getIsfriend()==0){
					UserBean userBean = dbService.getUserBeanByUseruId(user.getUserId());
					if(userBean!=null){
						user.setIsfriend(userBean.getIsfriend());
					}
				}
			}
		setupView();
		Log.e("user.getUserId()?>?>?>?", user.getUserId());
		// Runs after setupView, and person is filled in asynchronously; a tap on the top row
		// before the reply arrives shows the toast.
		httpRequest(user.getUserId());
	}

	public void goToBack(View view){
		finish();
	}
	private void setupView() {
		iv_head=(ImageView) findViewById(R.id.iv_head);
		mImageLoader.DisplayImage(user.getSmallAvatar(), iv_head, false);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText(user.getName());
		tv_companyName=(TextView) findViewById(R.id.tv_companyName);
		tv_companyName.setText(user.getCompanyName());
		btn_sure=(Button) findViewById(R.id.btn_sure);
		// When the partner is not a friend there is nothing to delete, so the delete-friend button
		// is hidden.
		if(user.getIsfriend()==0){
			btn_sure.setVisibility(View.GONE);
		}
		rl_top=(RelativeLayout) findViewById(R.id.rl_top);
		rl_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(person==null){
					Toast.makeText(ActPersonalChatSet.this, "网络差", Toast.LENGTH_SHORT).show();
				}else{
					// A nurse value of "0" opens ClientPersonActivity and any other value opens
					// BaoMuPersonInfoActivity; both receive the same "user" extra.
					if(person.getNurse().equals("0")){
						Intent intent=new Intent(ActPersonalChatSet.this,ClientPersonActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);	
					}else{
						Intent intent=new Intent(ActPersonalChatSet.this,BaoMuPersonInfoActivity.class);
						intent.putExtra("user", user);
						startActivity(intent);
					}
				}
			}
		});
		rl_deleteChatRecord=(RelativeLayout) findViewById(R.id.rl_deleteChatRecord);
		rl_deleteChatRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				DialogUtil.showDeleteDialog(ActPersonalChatSet.this,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Chats are keyed by jid and messages by userId, so both ids are needed to
						// clear this partner's history; updatechat is called after the rows are
						// gone.
						dbService.deleteChatByUserId(user.getJid());
						dbService.deleteSMessageByUserId(user.getUserId());
						Toast.makeText(ActPersonalChatSet.this, "清除成功", Toast.LENGTH_SHORT).show();
						MyApplication.getInstance().updatechat();	
					}
				});
				
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					DialogUtil.showDeleteDialog(ActPersonalChatSet.this,new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The flag is set before sending, so confirming again while a reply is
							// pending does nothing.
							if(!btn_sure_isDoing){
								btn_sure_isDoing=true;
								// The sender is built from the stored uid plus "@ai", so uid "42"
								// gives "42@ai"; the map carries the uid of the friend to delete.
								IQ iq = new IQ(MyApplication.getInstance().getPerferceMap()
										.get("uid") + "@ai", "");
								Map<String, String> map = new HashMap<String, String>() {
								};
								map.put("uid", user.getUserId());
								iq.setMap(map);
								XmppMSGManager.getInstence().sendGroupDeleteFriend(iq);
							}
						}
					});
				
			}
		});
	}
	
	@Override
	public void sendGroupDeleteFriendBack(IQ mMessage) {
		// Handler for the delete-friend reply. It clears the pending flag, then deletes the
		// partner's user record, chat messages by jid and messages by userId. Finally it starts
		// ActHost with FLAG_ACTIVITY_CLEAR_TOP, so the activities above an existing ActHost are
		// removed, and finishes this screen.
		super.sendGroupDeleteFriendBack(mMessage);
		btn_sure_isDoing=false;
		sqliteDBService.deleteUserBeanByUserUId(user.getUserId());
		sqliteDBService.deleteChatMessageByUserjId(user.getJid());
		sqliteDBService.deleteSMessageByUserId(user.getUserId());
		Intent intent=new Intent(ActPersonalChatSet.this,ActHost.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		// Returning true enables XMPP callbacks for this screen under the name below;
		// sendGroupDeleteFriendBack depends on this.
		return true;
	}

	@Override
	public String XmppGetItemName() {
		return "ActPersonalChatSet";
	}

	/**
	 * Signs the request with the device, time and sign values from NetTools.getmap and the stored
	 * token and uid, and names the target in searchperson. Only onSuccess is handled: a failed
	 * request or a JSONException leaves person null.
	 */
	private void httpRequest(String userId){
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all=NetTools.getmap(this);
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		requestParams.put("token",MyApplication.getInstance().getPerferceMap()
				.get("token"));
		requestParams.put("uid",MyApplication.getInstance().getPerferceMap()
				.get("uid"));
		requestParams.put("searchperson", userId);
		
		HttpRestClient.getHttpShortCard(this, "searchvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							person = JSON.parseObject(response.getString("data"),
									MinePerson.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}
	
}
