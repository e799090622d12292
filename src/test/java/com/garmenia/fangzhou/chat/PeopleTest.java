/*
 * Tests screens about other people: the expert team list and its chat shortcut, a worker's profile
 * with follow, avatar, posts, friend request and message, and the preview that scales a stored
 * photo. After each action the server data, the local SQLite store or the next started screen is
 * checked.
 */
package com.garmenia.fangzhou.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.fangzhou.ui.activity.ZhuanJiaTuanActivity;
import com.garmenia.fangzhou.ui.chat.ActCameroTemp;
import com.garmenia.fangzhou.ui.chat.ChartActivity;
import com.garmenia.fangzhou.ui.dynamic.MyDynamicListActivity;
import com.garmenia.fangzhou.ui.find.ActAddFriend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import wst.webview.ShowChatPic;

public class PeopleTest extends AppTestBase {

	/** The next screen started, set up. */
	@Test
	public void theExpertTeamIsListedSavedAndATapOpensTheChat() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		// The menu entry is found by its label 专家团队; the cast fails for any menu child that is not
		// a Button.
		ViewGroup menu = (ViewGroup) host.findViewById(R.id.menu);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if ("专家团队".equals(((Button) menu.getChildAt(i)).getText().toString())) {
				menu.getChildAt(i).performClick();
			}
		}
		ListView list = (ListView) next(ZhuanJiaTuanActivity.class)
				.findViewById(R.id.kefu_listView);
		// Loading the list also stores both people locally: 10003 as a friend, 10004 not.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		UserBean saved = SQLiteDBService.getInstence().getUserBeanByUseruId("10003");
		assertEquals("王芳", saved.getName());
		assertEquals(1, saved.getIsfriend());
		assertEquals(0, SQLiteDBService.getInstence().getUserBeanByUseruId("10004").getIsfriend());

		// Tapping the second row starts a chat with 10004, whose JID is the uid plus @ai.
		shadowOf(list).performItemClick(1);
		UserBean to = (UserBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("toChatUser");
		assertEquals("10004", to.getUserId());
		assertEquals("10004@ai", to.getJid());
	}

	@Test
	public void aProfileShowsTheCardFollowsAddsAFriendAndOpensPictureChatAndPosts() throws Exception {
		login("13800000001", "123456");
		// With friends cleared, 10003 is no friend of 10001 when the profile opens, so the
		// add-friend path can run.
		server.data.getJSONObject("friends").clear();
		UserBean user = new UserBean();
		user.setUserId("10003");
		BaoMuPersonInfoActivity info = Robolectric.buildActivity(BaoMuPersonInfoActivity.class,
				new Intent(app, BaoMuPersonInfoActivity.class).putExtra("user", user)).setup().get();
		TextView name = (TextView) info.findViewById(R.id.tv_info_name);
		// The card fills after a server answer, so the name is awaited before the other fields are
		// read.
		waitFor(() -> "王芳".equals(name.getText().toString()));
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_info_area)).getText().toString());
		assertEquals("58", ((TextView) info.findViewById(R.id.tv_info_tizhong)).getText().toString());

		// Each click toggles the follow: the first adds 10003 to the follows of 10001 and shows
		// 已关注, the second empties that list and shows 关注.
		CheckBox follow = (CheckBox) info.findViewById(R.id.tv_info_make_guanzhu);
		follow.performClick();
		waitFor(() -> "已关注".equals(follow.getText().toString()));
		assertTrue(server.data.getJSONObject("follows").getJSONArray("10001").contains("10003"));
		follow.performClick();
		waitFor(() -> "关注".equals(follow.getText().toString()));
		assertTrue(server.data.getJSONObject("follows").getJSONArray("10001").isEmpty());

		info.findViewById(R.id.circle_iv_info_avatar).performClick();
		ShowChatPic pic = next(ShowChatPic.class);
		// The avatar opens a picture view for /avatar/10003.png, awaited until a bitmap 160 pixels
		// wide is shown.
		assertTrue(pic.getIntent().getStringExtra("url").endsWith("/avatar/10003.png"));
		ImageView shown = (ImageView) pic.findViewById(R.id.iv_pic);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 160);

		info.findViewById(R.id.genrendongtai).performClick();
		ListView posts = (ListView) next(MyDynamicListActivity.class).findViewById(R.id.lv_dynamic);
		waitFor(() -> posts.getAdapter() != null);
		// The posts list for this person holds two entries once loaded.
		assertEquals(2, posts.getAdapter().getCount());

		info.findViewById(R.id.tv_info_make_friend).performClick();
		ActAddFriend add = next(ActAddFriend.class);
		assertEquals("王芳", ((TextView) add.findViewById(R.id.tv_name)).getText().toString());
		// Sending the request puts 10001 in the friends of 10003 on the server and marks 10003 as
		// a friend locally.
		add.findViewById(R.id.btn_send).performClick();
		waitFor(() -> add.isFinishing());
		assertTrue(server.data.getJSONObject("friends").getJSONArray("10003").contains("10001"));
		assertEquals(1, SQLiteDBService.getInstence().getUserBeanByUseruId("10003").getIsfriend());

		info.findViewById(R.id.tv_info_send_message).performClick();
		assertEquals("王芳", ((TextView) next(ChartActivity.class).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void aStoredPhotoShowsScaledAndConfirmReturnsItsPath() throws Exception {
		// A blank 300 by 200 PNG is written and its path stored in prefs under CAMERO_TEMP, from
		// where the preview screen takes it.
		File shot = new File(app.getCacheDir(), "shot.png");
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", shot);
		prefs().put(ChartActivity.CAMERO_TEMP, shot.getPath());
		ActivityController<ActCameroTemp> controller = Robolectric.buildActivity(ActCameroTemp.class).setup();
		ActCameroTemp preview = controller.get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
		// The preview is shrunk to 100 wide and keeps the 3:2 ratio: 200 * 100 / 300 = 66.67, cut
		// to 66.
		assertEquals(100, shown.getWidth());
		assertEquals(66, shown.getHeight());

		// Confirm returns result code 111 with the file path as imagepath and scaltype 3, and
		// finishes.
		preview.findViewById(R.id.btn_sure).performClick();
		assertEquals(111, shadowOf(preview).getResultCode());
		assertEquals(shot.getPath(), shadowOf(preview).getResultIntent().getStringExtra("imagepath"));
		assertEquals(3, shadowOf(preview).getResultIntent().getIntExtra("scaltype", 0));
		assertTrue(preview.isFinishing());
	}
}
