/*
 * Tests the plaza and card-search screens under Robolectric. It covers tabs built from the
 * server's list, paged article lists with load-more and pull-to-refresh, an article's comment
 * list, and a paged keyword search of company cards. The line helper reads one TextView from a row
 * the adapter builds fresh, so it works on rows that are not on screen. Paging is checked through
 * row counts polled with waitFor. A failed page is produced by turning the network off around a
 * loadMore call.
 */
package com.garmenia.fangzhou.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.plaza.ActivityBean;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.SeachCardActivity;
import com.garmenia.fangzhou.ui.activity.CommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PlazaTest extends AppTestBase {

	/** What a row of the list shows in one of its lines. */
	private static String line(ListView list, int position, int lineId) {
		// The position is an adapter position, passed straight to getView with no view to recycle.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(lineId)).getText().toString();
	}

	@Test
	public void thePlazaShowsTheServersTabsAndATabsArticles() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.rg_navi);
		// The tabs come from the server, so the wait is for the group to hold all three.
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("资讯", ((RadioButton) tabs.getChildAt(1)).getText().toString());

		ViewPager pager = (ViewPager) host.findViewById(R.id.pager_activities);
		FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
		// The list is reached through the fragment that the pager adapter returns for page 0.
		ListView first = (ListView) pages.getItem(0).getView().findViewById(R.id.activity_listView);
		waitFor(() -> rows(first) == 5);
		loadMore(first);
		// The first page holds 5 articles, and loading more adds 1, giving 6.
		waitFor(() -> rows(first) == 6);

		tabs.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		ListView second = (ListView) pages.getItem(1).getView().findViewById(R.id.activity_listView);
		waitFor(() -> rows(second) == 1);
		// Tapping position 1 of the one-article tab starts CommentActivity with the article in the
		// "group" extra.
		second.performItemClick(null, 1, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("搬家前的准备", ((ActivityBean) open.getSerializableExtra("group")).getTitle());
	}

	@Test
	public void aPullRefreshesTheFirstPageAndOpensNoArticle() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		ViewPager pager = (ViewPager) host.findViewById(R.id.pager_activities);
		waitFor(() -> pager.getAdapter() != null);
		ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView()
				.findViewById(R.id.activity_listView);
		waitFor(() -> rows(list) == 5);
		loadMore(list);
		waitFor(() -> rows(list) == 6);
		// After a pull and one second of idle time, the list is back to the first page's 5 rows,
		// and the pull has started no activity.
		pull(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> rows(list) == 5);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anArticlesCommentsLoadAPageMoreFromTheFooter() throws Exception {
		// The screen needs only the article's id and title, and it shows that title.
		ActivityBean article = new ActivityBean();
		article.setId("1");
		article.setTitle("周末家政体验日");
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class,
				new Intent(app, CommentActivity.class).putExtra("group", article)).setup().get();
		assertEquals("周末家政体验日",
				((TextView) screen.findViewById(R.id.title_text)).getText());
		ListView list = (ListView) screen.findViewById(R.id.chinese_listView);
		waitFor(() -> rows(list) == 5);
		network(false);
		loadMore(list);
		// A page that fails to load leaves the 查看更多 footer in place.
		waitFor(() -> "查看更多".equals(footer(list)));
		network(true);
		loadMore(list);
		// The retry, once the network is back, adds a page of 2: 5 + 2 = 7.
		waitFor(() -> rows(list) == 7);
		assertEquals("下次还来", line(list, 7, android.R.id.text2));
	}

	@Test
	public void companyCardsAreSearchedByKeyAPageAtATime() throws Exception {
		// Card search is run under a different account from the other tests.
		login("13800000002", "654321");
		ActHost host = home();
		host.findViewById(R.id.btn_search_card).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		SeachCardActivity screen = Robolectric.buildActivity(SeachCardActivity.class, open).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.seach_card_listView);

		screen.findViewById(R.id.seach_cancle).performClick();
		assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
		// An empty keyword gives the 输入为空 toast and never sets an adapter.
		assertNull(list.getAdapter());

		((EditText) screen.findViewById(R.id.filter_edit)).setText("家政");
		screen.findViewById(R.id.seach_cancle).performClick();
		waitFor(() -> rows(list) == 5);
		loadMore(list);
		waitFor(() -> rows(list) == 6);
		// 5 cards on the first page plus 1 more gives 6 rows.
		assertEquals("万家家政", line(list, 6, android.R.id.text1));
	}
}
