/*
 * Exercises the settings screen of a logged-in user: cache size and clearing, the vibrate and
 * sound switches, the about page, the version check, feedback, password change and logout.
 * settings() logs in, opens home, drains the started-activity queue, taps the setting button and
 * builds the screen from the single intent that follows. Outcomes are checked in server data,
 * shared preferences, the vibrator shadow, the cache directory and toasts.
 */
package com.garmenia.fangzhou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.ActLogin;
import com.garmenia.fangzhou.ui.ActSetting;
import com.garmenia.fangzhou.ui.find.ChangePass;
import com.garmenia.fangzhou.ui.personal.son_page.AboutActivity;
import com.garmenia.fangzhou.ui.personal.son_page.SuggestActivity;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

public class SettingTest extends AppTestBase {

	/**
	 * Kept so a test can run the screen through pause, stop and destroy itself.
	 */
	private ActivityController<ActSetting> settingsScreen;

	private ActSetting settings() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		// Empties the started-activity queue, so the next intent read is the one the setting
		// button starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		host.findViewById(R.id.btn_setting).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		settingsScreen = Robolectric.buildActivity(ActSetting.class, intent).setup();
		return settingsScreen.get();
	}

	/**
	 * Pops the next started intent and fails unless it targets type; the intent is returned so the
	 * test can build that screen.
	 */
	private Intent opened(Class<?> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void switchesCacheAndAbout() throws Exception {
		// A 2048-byte file is written to the image loader's disk cache before the screen opens, so
		// the size row reads 2.00K (2048 / 1024 = 2.00).
		File cacheDir = ImageLoader.getInstance().getDiskCache().getDirectory();
		cacheDir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cacheDir, "pic"))) {
			out.write(new byte[2048]);
		}
		ActSetting s = settings();
		assertEquals("2.00K", ((TextView) s.findViewById(R.id.cache_size)).getText().toString());
		// One click on each switch leaves both preferences false.
		s.findViewById(R.id.iv_switch_vibrate).performClick();
		s.findViewById(R.id.iv_switch_voice).performClick();
		assertFalse(prefs().getBoolean("set_have_vibrate", true));
		assertFalse(prefs().getBoolean("set_have_voice", true));
		// voiceHand is called directly: with vibrate off the vibrator stays idle, and once vibrate
		// is clicked back on it vibrates although sound is still off.
		app.voiceHand();
		assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		s.findViewById(R.id.iv_switch_vibrate).performClick();
		app.voiceHand();
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		s.findViewById(R.id.layout_about_us).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened(AboutActivity.class))
				.setup().get();
		assertTrue(shadowOf(about.getWindow().getDecorView()).innerText().contains("V 1.0"));

		// Confirming the dialog empties the cache directory and resets the size row to 0.00B.
		s.findViewById(R.id.layout_clear_cache).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_confirm).performClick();
		assertEquals("0.00B", ((TextView) s.findViewById(R.id.cache_size)).getText().toString());
		assertEquals(0, cacheDir.list().length);
		// leaving the settings before the toast's second is up
		s.finish();
		// The screen is destroyed first, then the main looper runs one more second, so the
		// completion toast must still appear with no settings screen alive.
		settingsScreen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionCheckNewerAndSame() throws Exception {
		ActSetting s = settings();
		s.findViewById(R.id.layout_check_version).performClick();
		// With the version data as seeded the check only toasts that the app is current; after
		// new_version becomes 1.2 it starts an ACTION_VIEW for the apk download address.
		waitFor(() -> "你安装的已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		server.data.getJSONObject("version").put("new_version", "1.2");
		s.findViewById(R.id.layout_check_version).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().endsWith("download/fangzhou.apk"));
	}

	@Test
	public void feedbackChangePasswordAndLogout() throws Exception {
		ActSetting s = settings();
		s.findViewById(R.id.layout_feed_back).performClick();
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class, opened(SuggestActivity.class))
				.setup().get();
		// An empty submit is refused with a toast and the screen stays open.
		suggest.findViewById(R.id.tv_suggest_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(suggest, R.id.et_suggest_content, "司机很准时");
		suggest.findViewById(R.id.tv_suggest_submit).performClick();
		waitFor(() -> suggest.isFinishing());
		assertEquals("司机很准时", server.data.getJSONArray("suggestions").getJSONObject(0).getString("content"));

		s.findViewById(R.id.layout_change_passwd).performClick();
		ChangePass change = Robolectric.buildActivity(ChangePass.class, opened(ChangePass.class)).setup().get();
		// A wrong current password is refused at once, with no waiting, by a toast saying it
		// differs from the login password.
		RegisterTest.type(change, R.id.changepwd_current_pwd, "1234567");
		RegisterTest.type(change, R.id.changepwd_new_pwd, "abcdef1");
		RegisterTest.type(change, R.id.changepwd_new_pwd_again, "abcdef1");
		change.findViewById(R.id.btn_right).performClick();
		assertEquals("当前密码与登录密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		RegisterTest.type(change, R.id.changepwd_current_pwd, "123456");
		RegisterTest.type(change, R.id.changepwd_new_pwd, "abcdef1");
		RegisterTest.type(change, R.id.changepwd_new_pwd_again, "abcdef1");
		change.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abcdef1", server.userBy("uid", "10001").getString("passwd"));
		// changed meanwhile on another device: the server refuses, and the screen says so
		server.userBy("uid", "10001").put("passwd", "elsewhere1");
		RegisterTest.type(change, R.id.changepwd_current_pwd, "abcdef1");
		RegisterTest.type(change, R.id.changepwd_new_pwd, "abcdef2");
		RegisterTest.type(change, R.id.changepwd_new_pwd_again, "abcdef2");
		change.findViewById(R.id.btn_right).performClick();
		waitFor(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));

		// Logout needs the dialog button labelled 退出账号; afterwards the login screen starts, the
		// stored uid is empty, XMPP is disconnected and the server record has no token.
		s.findViewById(R.id.btn_log_out).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出账号");
		waitFor(() -> s.isFinishing());
		assertEquals(ActLogin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs().getString("uid", "x"));
		assertEquals(XmppConnectionState.DISCONNECTED, XmppMSGManager.getInstence().getState());
		assertFalse(server.userBy("uid", "10001").containsKey("token"));
	}
}
