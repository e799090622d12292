/*
 * Tests one-to-one chat over the server's XMPP endpoint, with XmppTestClient acting as user 10002
 * on another device while the app is logged in as 10001. It covers messages both ways and their
 * storage, an offline message delivered at login with a notification while another app is in
 * front, and the chat settings screen: the profile it opens, clearing history and removing a
 * friend. Users and messages are seeded and read through SQLiteDBService, server state through
 * server.data.
 */
package com.garmenia.fangzhou.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.XmppTestClient;
import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.activity.BaoMuPersonInfoActivity;
import com.garmenia.fangzhou.ui.activity.ClientPersonActivity;
import com.garmenia.fangzhou.ui.chat.ActPersonalChatSet;
import com.garmenia.fangzhou.ui.chat.ChartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class ChatTest extends AppTestBase {

	/**
	 * A user with only id and name set, which is all the chat and settings screens need from their
	 * extras here.
	 */
	private static UserBean person(String uid, String name) {
		UserBean u = new UserBean();
		u.setUserId(uid);
		u.setName(name);
		return u;
	}

	/**
	 * Opens a chat with the given user, checks that the title shows their name and returns the
	 * message list, whose context is the chat activity.
	 */
	private ListView openChat(UserBean with) {
		Intent intent = new Intent(app, ChartActivity.class).putExtra("toChatUser", with);
		ChartActivity chat = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
		assertEquals(with.getName(), ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
		return (ListView) chat.findViewById(R.id.lv_chat);
	}

	/**
	 * Uid 10002 gets the token t2 on the server first, so the second client's PLAIN auth with that
	 * token can succeed.
	 */
	private XmppTestClient lisiElsewhere() throws Exception {
		server.userBy("uid", "10002").put("token", "t2");
		return new XmppTestClient("10002", "t2");
	}

	@Test
	public void twoAccountsChatBothWaysAndTheHistoryStays() throws Exception {
		login("13800000001", "123456");
		XmppTestClient lisi = lisiElsewhere();
		ListView list = openChat(person("10002", "李四"));
		ChartActivity chat = (ChartActivity) list.getContext();
		((EditText) chat.findViewById(R.id.et_message)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		// The relayed message carries 10001@ai plus a resource as its from address, so only that
		// prefix is matched.
		assertTrue(lisi.readUntil("你好</body>").contains("from='10001@ai/"));

		// The reply comes in over XMPP, so the list is awaited until it holds both messages.
		lisi.send("<message type='chat' to='10001@ai'><body>在的</body></message>");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// After leaving the chat, the stored reply (second row) is marked as incoming and read.
		chat.onBackPressed();
		List<ChatMessage> stored = SQLiteDBService.getInstence().getChatMessagesByUserId("10002");
		assertTrue(stored.get(1).isComMeg() && stored.get(1).isRead());

		// Reopening loads the history from storage in send order: the sent 你好 first, not incoming,
		// then the reply.
		ListView again = openChat(person("10002", "李四"));
		assertEquals(2, again.getAdapter().getCount());
		assertEquals("你好", ((ChatMessage) again.getAdapter().getItem(0)).getContent());
		assertFalse(((ChatMessage) again.getAdapter().getItem(0)).isComMeg());
		assertEquals("在的", ((ChatMessage) again.getAdapter().getItem(1)).getContent());
		lisi.close();
	}

	@Test
	public void aMessageToAnOfflineUserWaitsForTheLoginAndIsNotifiedInTheBackground() throws Exception {
		// 10002 writes while 10001 is not logged in, so the server keeps the message under offline
		// for 10001.
		XmppTestClient lisi = lisiElsewhere();
		lisi.send("<message type='chat' to='10001@ai'><body>晚点回我</body></message>");
		waitFor(() -> server.data.getJSONObject("offline").containsKey("10001"));
		// Another app's activity is made the top task, so the app is in the background when the
		// message arrives.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("other.app", "other.app.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(other));

		login("13800000001", "123456");
		// After login the message is stored, exactly one notification with ticker text 10002 is
		// posted, and the server's offline entry is gone.
		waitFor(() -> SQLiteDBService.getInstence().getChatMessagesByUserId("10002").size() == 1);
		waitFor(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.size() == 1);
		assertEquals("10002", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0).tickerText);
		assertFalse(server.data.getJSONObject("offline").containsKey("10001"));
		lisi.close();
	}

	/**
	 * Opens chat settings for a user directly, without going through the chat screen.
	 */
	private ActPersonalChatSet settings(UserBean of) {
		return Robolectric.buildActivity(ActPersonalChatSet.class,
				new Intent(app, ActPersonalChatSet.class).putExtra("user", of)).setup().get();
	}

	/** Taps the profile row until the card has come and the row opens a profile. */
	private Intent profileFrom(ActPersonalChatSet set) throws Exception {
		// A one-element array carries the started intent out of the lambda, which cannot assign a
		// local variable.
		Intent[] opened = new Intent[1];
		waitFor(() -> {
			set.findViewById(R.id.rl_top).performClick();
			return (opened[0] = shadowOf(app).getNextStartedActivity()) != null;
		});
		return opened[0];
	}

	/**
	 * Clicks the confirm button of the dialog shown most recently.
	 */
	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
	}

	@Test
	public void chatSettingsOpenTheProfileClearTheHistoryAndDeleteTheFriend() throws Exception {
		login("13800000001", "123456");
		// 10003 is stored locally as a friend with one message, so the chat opens with one row.
		UserBean friend = person("10003", "王芳");
		friend.setIsfriend(1);
		SQLiteDBService.getInstence().saveUserBean(friend);
		ChatMessage m = new ChatMessage();
		m.setUserId("10003");
		m.setJid("10003@ai");
		m.setContent("您好");
		SQLiteDBService.getInstence().saveChatMessage(m);

		ListView chat = openChat(person("10003", "王芳"));
		assertEquals(1, chat.getAdapter().getCount());
		ChartActivity chatScreen = (ChartActivity) chat.getContext();
		// The settings entry is found by its visible chat_set text rather than by an id.
		clickText(chatScreen.getWindow().getDecorView(), chatScreen.getString(R.string.chat_set));
		ActPersonalChatSet set = next(ActPersonalChatSet.class);
		// For this stored friend the profile row opens BaoMuPersonInfoActivity; the last test gets
		// ClientPersonActivity for a user who is no friend.
		assertEquals(BaoMuPersonInfoActivity.class.getName(), profileFrom(set).getComponent().getClassName());

		set.findViewById(R.id.rl_deleteChatRecord).performClick();
		confirm();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(SQLiteDBService.getInstence().getChatMessagesByUserId("10003").isEmpty());
		// The chat screen that is still open empties too, after the settings action, so its count
		// is awaited.
		waitFor(() -> chat.getAdapter().getCount() == 0);

		// Removing the friend drops the link both ways on the server and the local user row, then
		// returns home with FLAG_ACTIVITY_CLEAR_TOP as the only flag.
		assertEquals(View.VISIBLE, set.findViewById(R.id.btn_sure).getVisibility());
		set.findViewById(R.id.btn_sure).performClick();
		confirm();
		waitFor(() -> set.isFinishing());
		assertFalse(server.data.getJSONObject("friends").getJSONArray("10001").contains("10003"));
		assertFalse(server.data.getJSONObject("friends").getJSONArray("10003").contains("10001"));
		assertNull(SQLiteDBService.getInstence().getUserBeanByUseruId("10003"));
		Intent home = shadowOf(app).getNextStartedActivity();
		assertEquals(ActHost.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	@Test
	public void aClientWhoIsNoFriendHasTheClientProfileAndNoDeleteButton() throws Exception {
		login("13800000001", "123456");
		ActPersonalChatSet set = settings(person("10002", "李四"));
		assertEquals(View.GONE, set.findViewById(R.id.btn_sure).getVisibility());
		assertEquals(ClientPersonActivity.class.getName(), profileFrom(set).getComponent().getClassName());
	}
}
