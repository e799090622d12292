/*
 * Shows the chosen user's avatar and name. On send, it builds an IQ carrying that user's id and
 * hands it to XmppMSGManager. The answer returns through sendGroupMakeFriendBack. Only a
 * successful answer changes and saves the user and closes the screen; any other answer leaves it
 * open with a failure message.
 */
package com.garmenia.fangzhou.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.ui.base.BaseActivity;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.views.TitleBarView;

/**
 * Asks the "user" extra to be a friend over XMPP; the server's answer keeps the friend in the
 * login user's database.
 */
public class ActAddFriend extends BaseActivity {

	private UserBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_friend);
		user = (UserBean) getIntent().getSerializableExtra("user");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.add_friend);
		mImageLoader.DisplayImage(user.getSmallAvatar(), (ImageView) findViewById(R.id.iv_head), false);
		((TextView) findViewById(R.id.tv_name)).setText(user.getName());
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sender address is the stored login uid with "@ai" appended; the second
				// argument is left empty.
				IQ iq = new IQ(MyApplication.getInstance().getPerferceMap().get("uid") + "@ai", "");
				iq.getMap().put("uid", user.getUserId());
				XmppMSGManager.getInstence().sendGroupMakeFriend(iq);
			}
		});
	}

	@Override
	public void sendGroupMakeFriendBack(IQ iq) {
		// Only a reply of type "result" counts as accepted. Any other type leaves the bean
		// unchanged and the screen open.
		if (!"result".equals(iq.getType())) {
			Toast.makeText(this, R.string.add_friend_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// isfriend 1 is written into the bean before it is saved, so the stored copy records the
		// friendship.
		user.setIsfriend(1);
		sqliteDBService.saveUserBean(user);
		Toast.makeText(this, R.string.add_friend_done, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public boolean XmppIsCallbackEnable() {
		return true;
	}
}
