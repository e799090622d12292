/*
 * Checks two things. An order notice sent over XMPP to the logged-in user shows its text as a
 * toast and sends a "flushorder" broadcast. SaxService.readXml turns each element of the given tag
 * into a map of its children's texts.
 */
package com.garmenia.fangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garmenia.fundation.http.SaxService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

public class OrderNotifyTest extends AppTestBase {

	@Test
	public void anOrderNoticeOverXmppReachesTheHomeScreen() throws Exception {
		login("13800000001", "123456");
		home();
		assertTrue(server.xmpp.notifyOrder("10001", "NO100", "司机已接单，请稍候", "司机已接单"));
		waitFor(() -> "司机已接单，请稍候".equals(ShadowToast.getTextOfLatestToast()));
		// Any of the recorded broadcasts with the "flushorder" action passes.
		boolean flushed = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			flushed |= "flushorder".equals(i.getAction());
		}
		assertTrue(flushed);
	}

	@Test
	public void readXmlGivesTheItemsOfAList() {
		// The stray other element sits between the items, outside both, and must be skipped.
		List<HashMap<String, String>> items = SaxService.readXml(SaxService.getInputStreamFromString(
				"<list><item><id>1</id><name>a</name></item><other>x</other><item><id>2</id></item></list>"),
				"item");
		assertEquals(2, items.size());
		assertEquals("a", items.get(0).get("name"));
		assertEquals("2", items.get(1).get("id"));
		// The second item has no name and no other child, so neither key is present.
		assertEquals(null, items.get(1).get("other"));
	}
}
