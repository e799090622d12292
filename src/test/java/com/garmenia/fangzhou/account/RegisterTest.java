/*
 * Drives the account screens from the login screen: registration by SMS code, registration through
 * the invite path, and password reset, each ending in checks on the server's data and a login.
 * Texted codes are read from the server's sms object. Results are handed back to the calling
 * screen by hand with receiveResult, as Robolectric does not carry activity results between
 * separately built activities.
 */
package com.garmenia.fangzhou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.ActLogin;
import com.garmenia.fangzhou.ui.RegisterGeneralActivity;
import com.garmenia.fangzhou.ui.VerificationActivity;
import com.garmenia.fangzhou.ui.VerifyInviteActivity;
import com.garmenia.fangzhou.ui.reset_password.ActResetPassword;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTestBase {

	/**
	 * Sets text in an EditText by id; other tests in this package use it too.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the texted code of phone, as the SMS stand-in keeps it. */
	String code(String phone) throws Exception {
		// The code arrives after the send click, so waitFor is given a check for an entry keyed by
		// this phone in the server's sms object.
		waitFor(() -> server.data.getJSONObject("sms").containsKey(phone));
		return server.data.getJSONObject("sms").getString(phone);
	}

	@Test
	public void registerBySmsThenLogIn() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		RegisterGeneralActivity reg = next(RegisterGeneralActivity.class);
		type(reg, R.id.et_phonenum, "13900000009");
		reg.findViewById(R.id.btn_send).performClick();
		type(reg, R.id.et_yanzheng, code("13900000009"));
		type(reg, R.id.et_password, "secret9");
		reg.findViewById(R.id.btn_login).performClick();
		// The first submit has no nickname, so the screen asks for one and stays open; the name is
		// typed only afterwards.
		waitFor(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));

		type(reg, R.id.et_name, "王五");
		reg.findViewById(R.id.btn_login).performClick();
		waitFor(() -> reg.isFinishing());
		// Result code 111 and the result intent are passed to the login screen by hand so it
		// carries on with the new account.
		assertEquals(111, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(new Intent(login, RegisterGeneralActivity.class), 111,
				shadowOf(reg).getResultIntent());
		// The flow counts as done only when the XMPP manager reaches LOGINED; the uid in prefs
		// must then equal the uid the server assigned.
		waitFor(() -> XmppMSGManager.getInstence().getState() == XmppConnectionState.LOGINED);
		assertEquals("王五", server.userBy("phone", "13900000009").getString("name"));
		assertEquals(server.userBy("phone", "13900000009").getString("uid"), prefs().getString("uid", ""));
	}

	@Test
	public void registerByVerification() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.btn_register_invite).performClick();
		VerifyInviteActivity invite = next(VerifyInviteActivity.class);
		// A seven-digit username is refused with a toast and no next screen starts.
		type(invite, R.id.et_username, "1390000");
		type(invite, R.id.et_password, "secret8");
		invite.nextStep(null);
		assertEquals("请正确填写用户名与密码", ShadowToast.getTextOfLatestToast());

		type(invite, R.id.et_username, "13900000008");
		invite.nextStep(null);
		VerificationActivity verify = next(VerificationActivity.class);
		verify.findViewById(R.id.btn_send).performClick();
		String code = code("13900000008");
		// Picks a code that surely differs from the real one: 000001 if the real code is 000000,
		// otherwise 000000.
		type(verify, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		verify.findViewById(R.id.btn_register).performClick();
		waitFor(() -> "验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		type(verify, R.id.et_code, code);
		verify.findViewById(R.id.btn_register).performClick();
		waitFor(() -> verify.isFinishing());
		// The verification screen's result code is passed back to the invite screen, which must
		// finish on it.
		shadowOf(invite).receiveResult(new Intent(invite, VerificationActivity.class), shadowOf(verify)
				.getResultCode(), null);
		assertTrue(invite.isFinishing());
		assertNotNull(server.userBy("phone", "13900000008"));
		// The account made on this path must log in with the password typed on the invite screen.
		login("13900000008", "secret8");
	}

	@Test
	public void resetAForgottenPasswordThenLogIn() throws Exception {
		ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
		login.findViewById(R.id.btn_forget_password).performClick();
		ActResetPassword reset = next(ActResetPassword.class);
		type(reset, R.id.edit_chongzhimima_shoujihaoma, "13800000001");
		reset.findViewById(R.id.but_chongzhimima_huoqiyanzhengma).performClick();
		type(reset, R.id.edit_chongzhimima_yanzhengma, code("13800000001"));
		// A three-character password is refused with the same toast as an empty field, so only the
		// start of the toast is compared.
		type(reset, R.id.edit_chongzhimima_mima, "abc");
		reset.findViewById(R.id.but_chongzhimima_tijiao).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("手机号或验证码以及密码请勿为空"));

		type(reset, R.id.edit_chongzhimima_mima, "newpass1");
		reset.findViewById(R.id.but_chongzhimima_tijiao).performClick();
		waitFor(() -> reset.isFinishing());
		// Uid 10001 is the server record behind phone 13800000001, and its passwd now holds the
		// new password.
		assertEquals("newpass1", server.userBy("uid", "10001").getString("passwd"));
		login("13800000001", "newpass1");
	}
}
