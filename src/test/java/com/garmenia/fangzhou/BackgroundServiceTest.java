/*
 * Tests of the background service: the update offer and the reaction to the account logging in on
 * another device. The first test starts the service twice around a change to the server's version
 * data. The second logs in and then opens a second XMPP session for the same user with a new
 * server token. It checks that the app drops its session and clears uid, and that it opens login
 * with the "beiti" extra and then the home screen.
 */
package com.garmenia.fangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.ActLogin;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class BackgroundServiceTest extends AppTestBase {

	@Test
	public void aNewerVersionIsOfferedAndTheSameIsNot() throws Exception {
		BackgroundService same = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
		// the service notes the app's version once the server's answer has come
		waitFor(() -> ReflectionHelpers.getField(same, "version") != null);
		// Until here the server's new_version matches the app's 1.0, so no dialog may show.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A version above 1.0 must make the next start raise the update dialog titled 有更新.
		server.data.getJSONObject("version").put("new_version", "1.1");
		Robolectric.buildService(BackgroundService.class).create().startCommand(0, 2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("有更新", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aLoginElsewhereTakesTheUserToLogin() throws Exception {
		login("13800000001", "123456");
		home();
		Robolectric.buildService(BackgroundService.class).create();
		// Drains every activity started so far, so the next reads see only what the other device's
		// login causes.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}

		// the same account on another device: a new token over HTTP, then its XMPP session
		server.userBy("uid", "10001").put("token", "other-device");
		// The second session uses the token the server now holds, as a real second device would.
		XmppTestClient other = new XmppTestClient("10001", "other-device");
		waitFor(() -> XmppMSGManager.getInstence().getState() == XmppConnectionState.DISCONNECTED);
		waitFor(() -> "".equals(prefs().getString("uid", "x")));
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
		assertEquals("beiti", login.getStringExtra("beiti"));
		assertEquals(ActHost.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The account stays online through the other device's session.
		assertTrue(server.xmpp.isOnline("10001"));
		other.close();
	}
}
