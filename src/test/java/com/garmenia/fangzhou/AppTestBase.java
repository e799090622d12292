package com.garmenia.fangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.utils.PreferenceUtils;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fundation.http.HttpUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the server replacement, started once and put back to
 * its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer server;
	protected MyApplication app;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.reset();
		app = MyApplication.getInstance();
	}

	@After
	public void endSession() {
		network(true);
		XmppMSGManager.getInstence().xmppLogOff();
		SQLiteDBService.clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** What the TextView of id shows. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view under root that shows text; fails when there is none. */
	protected static void clickText(View root, String text) {
		View v = find(root, text);
		assertTrue("no view shows " + text, v != null);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Builds the screen that was started last, which must be of that type. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows of an XListView but its header and footer; -1 before it has an adapter. */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? -1
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Pulls the list down from its first row, as a user refreshes it. */
	protected static void pull(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		float y = list.getChildAt(1).getTop() + 5;
		touch(list, new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + 100 },
				{ MotionEvent.ACTION_MOVE, y + 300 }, { MotionEvent.ACTION_UP, y + 300 } });
	}

	/** Pulls the list to refresh it and taps its second row, still on screen, before any reply. */
	protected static void pullAndTap(ListView list) {
		pull(list);
		float y = list.getChildAt(2).getTop() + 5;
		touch(list, new float[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_UP, y } });
	}

	private static void touch(ListView list, float[][] steps) {
		long t = SystemClock.uptimeMillis();
		for (float[] step : steps) {
			MotionEvent ev = MotionEvent.obtain(t, t + 10, (int) step[0], list.getWidth() / 2f, step[1], 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** Takes the app's network down (the server can't be reached) or back up. */
	protected static void network(boolean up) {
		HttpUrls.BaseUrl = up ? "http://" + HttpUrls.SERVER + "/" : "http://127.0.0.1:1/";
	}

	/** Taps the list's load-more footer. */
	protected static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** What the list's load-more footer says: 查看更多 at rest, 正在加载… while it loads. */
	protected static String footer(ListView list) {
		return ((TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getText()
				.toString();
	}

	/** The list of the pager's page at index (pager_activities), once the page has a view. */
	protected static ListView pageList(FragmentActivity screen, int index) {
		Fragment f = screen.getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager_activities + ":" + index);
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.chinese_listView);
	}

	protected PreferenceUtils prefs() {
		return PreferenceUtils.getInstance(app, "LoginPref");
	}

	/** Opens the launcher with the stored login and waits until it has logged in again. */
	protected ActHost home() throws Exception {
		String token = prefs().getString("token", "");
		ActHost host = Robolectric.buildActivity(ActHost.class).setup().get();
		waitFor(() -> !token.equals(prefs().getString("token", "")));
		return host;
	}

	/** Logs in through the app as the login screen does, and waits for the XMPP session. */
	protected void login(String phone, String password) throws Exception {
		prefs().put("Login_uname", phone);
		prefs().put("Login_upwd", password);
		app.loginhttpMan();
		waitFor(() -> XmppMSGManager.getInstence().getState() == XmppConnectionState.LOGINED);
	}
}
