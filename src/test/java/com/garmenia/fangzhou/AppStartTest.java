/*
 * Robolectric tests of app start and login, run against the test server with its seeded account
 * 10001. They cover the launcher sending a logged-out user to login, and a good password storing
 * uid and token and leading to the home screen. The home screen in turn starts the background
 * service and an XMPP session. A stored login whose token has ended logs in again, and a wrong
 * password clears the stored account.
 */
package com.garmenia.fangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.ActLogin;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.service.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestBase {

	@Test
	public void loggedOutTheLauncherLeadsToLogin() {
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		// With nothing stored, the launcher finishes at once and its next started activity is the
		// login screen.
		assertTrue(host.isFinishing());
		assertEquals(ActLogin.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The app stores its version under the key spelled "versoin".
		assertEquals("1.0", prefs().getString("versoin", ""));
	}

	@Test
	public void rightPasswordLogsInAndTheHomeScreenLogsInToXmpp() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The preferences are read only after the login screen finishes, which follows the
		// server's reply.
		waitFor(() -> login.isFinishing());
		assertEquals("10001", prefs().getString("uid", ""));
		// The stored token must be the one the server issued for uid 10001.
		assertEquals(server.userBy("uid", "10001").getString("token"), prefs().getString("token", ""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ActHost.class.getName(), next.getComponent().getClassName());

		ActHost host = Robolectric.buildActivity(ActHost.class, next).setup().get();
		assertTrue(!host.isFinishing());
		assertEquals(BackgroundService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Login counts only once the XMPP manager reaches LOGINED and the server sees the user
		// online.
		waitFor(() -> XmppMSGManager.getInstence().getState() == XmppConnectionState.LOGINED);
		assertTrue(server.xmpp.isOnline("10001"));
	}

	@Test
	public void aStoredLoginWhoseTokenHasEndedLogsInAgainAndGetsTheCardAtTheStart() throws Exception {
		prefs().put("Login_uname", "13800000001");
		prefs().put("Login_upwd", "123456");
		prefs().put("uid", "10001");
		// The server does not know this token, so the launcher must fetch a new one.
		prefs().put("token", "ended");
		server.userBy("uid", "10001").put("name", "张三丰");
		Robolectric.buildActivity(ActHost.class).setup();
		waitFor(() -> XmppMSGManager.getInstence().getState() == XmppConnectionState.LOGINED);
		assertTrue(server.xmpp.isOnline("10001"));
		assertEquals(server.userBy("uid", "10001").getString("token"), prefs().getString("token", ""));
		// The name set on the server must reach the app's user bean after the fresh login.
		waitFor(() -> "张三丰".equals(app.getUserBean().getName()));
		assertEquals("10001", app.getUserBean().getUserId());
	}

	@Test
	public void wrongPasswordClearsTheStoredAccount() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("wrong1");
		login.findViewById(R.id.btn_login).performClick();
		// The default "x" keeps a missing key from passing as a cleared one; only a stored empty
		// string ends the wait.
		waitFor(() -> "".equals(prefs().getString("Login_upwd", "x")));
		assertEquals("", prefs().getString("Login_uname", "x"));
		assertEquals("", prefs().getString("uid", ""));
		assertEquals(app.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(!login.isFinishing());
	}
}
