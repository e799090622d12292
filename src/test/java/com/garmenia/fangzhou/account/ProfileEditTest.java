/*
 * Checks how the profile field editor validates and returns a value for each flag extra from 1 to
 * 6, covering a name, sex, an ID number, an email, the height and one more bounded number.
 */
package com.garmenia.fangzhou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.RegisterCompleteEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileEditTest extends AppTestBase {

	/**
	 * With non-null text it types into the content box and calls complete; null leaves the screen
	 * untouched for button-driven fields such as sex.
	 */
	private RegisterCompleteEditActivity edit(int flag, String text) {
		RegisterCompleteEditActivity a = Robolectric.buildActivity(RegisterCompleteEditActivity.class,
				new Intent(app, RegisterCompleteEditActivity.class).putExtra("flag", flag)).setup().get();
		if (text != null) {
			RegisterTest.type(a, R.id.et_content, text);
			a.complete(null);
		}
		return a;
	}

	/**
	 * A successful edit finishes the screen with result code 1 and the cleaned value under
	 * content.
	 */
	private static void assertReturned(RegisterCompleteEditActivity a, String content) {
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals(content, shadowOf(a).getResultIntent().getStringExtra("content"));
	}

	@Test
	public void eachFieldIsCheckedAsItsCodeSays() {
		// Surrounding spaces are trimmed: " 张三 " comes back as 张三.
		assertReturned(edit(1, " 张三 "), "张三");
		// The ID number is refused with a final Y or with this all-digit variant, and accepted
		// with a lowercase x.
		assertFalse(edit(3, "11010519491231002Y").isFinishing());
		assertFalse(edit(3, "110105194912310021").isFinishing());
		assertReturned(edit(3, "11010519491231002x"), "11010519491231002x");
		assertFalse(edit(4, "someone@").isFinishing());
		assertEquals("邮箱地址格式不对", ShadowToast.getTextOfLatestToast());
		assertReturned(edit(4, "someone@example.com"), "someone@example.com");
		assertFalse(edit(5, "49").isFinishing());
		assertEquals("身高范围为50cm-300cm", ShadowToast.getTextOfLatestToast());
		// Leading zeros are dropped: 0172 comes back as 172, inside the 50 to 300 range that the
		// toast for 49 names.
		assertReturned(edit(5, "0172"), "172");
		assertFalse(edit(6, "301").isFinishing());
		assertReturned(edit(6, "60"), "60");

		// Sex has no text box: the editor shows the sex view and a tap on woman returns 女.
		RegisterCompleteEditActivity sex = edit(2, null);
		assertEquals(View.VISIBLE, sex.findViewById(R.id.sex).getVisibility());
		sex.woman(null);
		assertReturned(sex, "女");
	}
}
