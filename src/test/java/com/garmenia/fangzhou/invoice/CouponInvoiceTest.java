/*
 * Drives the coupon and invoice screens under Robolectric and checks what their lists and labels
 * show, with the data read from and edited in server.data. The texts helper joins a ListView's
 * adapter rows into one semicolon-separated string. Each test waits with waitFor until that
 * string, or a label, shows a loaded page before asserting on it. Tests log in as one user, then
 * move between screens with next or build an activity straight from an Intent. Results between
 * screens are handed over by hand with receiveResult, after the test checks the result code the
 * finishing screen set.
 */
package com.garmenia.fangzhou.invoice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.CouponAllActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceHistoryActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceHistoryDetailActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceJourneyActivity;
import com.garmenia.fangzhou.ui.activity.InvoiceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CouponInvoiceTest extends AppTestBase {

	/** The texts of the list's rows, headers and footers left out; null before it has an adapter. */
	private static String texts(ListView list) {
		// A missing adapter gives null, not "", so callers can wait on texts != null for a page to
		// load and on "" for a page that loaded empty.
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		StringBuilder rows = new StringBuilder();
		// Adapter positions include headers and footers, so the loop starts after the headers and
		// stops before the footers. With one header, two rows and no footer, the count is 3 and
		// positions 1 and 2 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows that have their own R.id.text view are read from it, and the rest from the
			// platform's text1, so one helper serves both row layouts.
			TextView line = (TextView) row.findViewById(row.findViewById(R.id.text) != null ? R.id.text : android.R.id.text1);
			// Every row's text is followed by ';', so two rows give "a;b;" and a non-empty result
			// always ends with ';'.
			rows.append(line.getText()).append(';');
		}
		return rows.toString();
	}

	@Test
	public void couponsByTab() throws Exception {
		login("13800000001", "123456");
		home().findViewById(R.id.btn_coupons).performClick();
		CouponAllActivity coupons = next(CouponAllActivity.class);
		RadioGroup navi = (RadioGroup) coupons.findViewById(R.id.rg_navi);
		navi.getChildAt(2).performClick();
		// Tapping the third tab must leave pages 0 and 2 with adapters; page 1 is waited for on
		// its own afterwards.
		waitFor(() -> texts(pageList(coupons, 0)) != null && texts(pageList(coupons, 2)) != null);
		waitFor(() -> texts(pageList(coupons, 1)) != null);
		assertEquals("10元 新用户券 有效期至2099-12-31;5元 周末券 有效期至2099-06-30;", texts(pageList(coupons, 0)));
		assertEquals("8元 节日券 有效期至2099-12-31;", texts(pageList(coupons, 1)));
		// The third page holds the coupon dated 2020-01-01, a date already past.
		assertEquals("20元 老用户券 有效期至2020-01-01;", texts(pageList(coupons, 2)));
		navi.getChildAt(0).performClick();
		ListView unused = pageList(coupons, 0);
		// After a pull on the first page, the wait holds until it shows its two rows again.
		pullAndTap(unused);
		waitFor(() -> rows(unused) == 2);
	}

	/** Sends the invoice form of the journey screen, as the user fills it in. */
	private static void fill(InvoiceJourneyActivity journey) {
		((EditText) journey.findViewById(R.id.et_title)).setText("某某公司");
		((EditText) journey.findViewById(R.id.et_name)).setText("张三");
		((EditText) journey.findViewById(R.id.et_phone)).setText("13800000001");
		((EditText) journey.findViewById(R.id.et_address)).setText("北京市朝阳区1号");
		journey.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void pickTripsAndInvoiceThem() throws Exception {
		login("13800000001", "123456");
		home().findViewById(R.id.btn_invoices).performClick();
		InvoiceListActivity invoices = next(InvoiceListActivity.class);
		ListView list = (ListView) invoices.findViewById(R.id.chinese_listView);
		waitFor(() -> texts(list) != null);
		assertEquals(2, list.getCount());
		invoices.findViewById(R.id.button_next).performClick();
		// Pressing next with no trip picked gives a toast and leaves the screen where it is.
		assertEquals("请选择要开的发票", ShadowToast.getTextOfLatestToast());

		// Picking one 95.00 trip sets the total and a count of one, and select-all then gives 2 ×
		// 95.00 = 190.00 for two trips.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("95.00元", text(invoices, R.id.all_price));
		assertEquals("共1个行程", text(invoices, R.id.road_num));
		invoices.findViewById(R.id.layout_all_select).performClick();
		assertEquals("190.00元 共2个行程", text(invoices, R.id.all_price) + " " + text(invoices, R.id.road_num));
		invoices.findViewById(R.id.button_next).performClick();
		InvoiceJourneyActivity journey = next(InvoiceJourneyActivity.class);
		// The picked trips' order numbers reach the journey screen with each one followed by a
		// comma.
		assertEquals("NO1006,NO1005,", journey.getIntent().getStringExtra("orderno"));
		assertEquals("发票金额：190.00元", text(journey, R.id.invoice_money));
		journey.findViewById(R.id.btn_submit).performClick();
		// Submitting before the form is filled asks for the invoice title first.
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		fill(journey);
		waitFor(() -> journey.isFinishing());
		// The journey screen closes with result code 2, and handing that same code to the list
		// screen makes it finish too.
		assertEquals(2, shadowOf(journey).getResultCode());
		shadowOf(invoices).receiveResult(new Intent(invoices, InvoiceJourneyActivity.class), 2, null);
		assertEquals(true, invoices.isFinishing());

		InvoiceListActivity again = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
		// A fresh list loads as "" because both trips now have an invoice; the history then shows
		// the single invoice of 190.00.
		waitFor(() -> "".equals(texts((ListView) again.findViewById(R.id.chinese_listView))));
		again.findViewById(R.id.history).performClick();
		ListView history = (ListView) next(InvoiceHistoryActivity.class).findViewById(R.id.chinese_listView);
		waitFor(() -> "某某公司  190.00元;".equals(texts(history)));
	}

	@Test
	public void historyDetailShowsTheHeaderAndOrders() throws Exception {
		login("13800000001", "123456");
		// Each pass submits a separate invoice for one order of 95.00, so the history ends up with
		// two invoices.
		for (String orderno : new String[] { "NO1006,", "NO1005," }) {
			InvoiceJourneyActivity journey = Robolectric.buildActivity(InvoiceJourneyActivity.class,
					new Intent(app, InvoiceJourneyActivity.class).putExtra("orderno", orderno).putExtra("money", "95.00"))
					.setup().get();
			fill(journey);
			waitFor(() -> journey.isFinishing());
		}
		InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.chinese_listView);
		waitFor(() -> "某某公司  95.00元;某某公司  95.00元;".equals(texts(list)));
		// A pull on the history keeps its two rows.
		pullAndTap(list);
		waitFor(() -> rows(list) == 2);
		list.performItemClick(null, 1, 1);
		InvoiceHistoryDetailActivity detail = next(InvoiceHistoryDetailActivity.class);
		// The header is empty until the detail's data arrives, so the wait is for a non-empty
		// title.
		waitFor(() -> text(detail, R.id.title).length() > 0);
		assertEquals("某某公司 95.00 1 张三 13800000001 北京市朝阳区1号", text(detail, R.id.title) + " "
				+ text(detail, R.id.price) + " " + text(detail, R.id.count) + " " + text(detail, R.id.name) + " "
				+ text(detail, R.id.phone) + " " + text(detail, R.id.address));
		// The invoice opened at position 1 covers order NO1005 alone.
		assertEquals("95.00元  NO1005;", texts((ListView) detail.findViewById(R.id.chinese_listView)));
		// the invoice's order deleted since: the header still shows
		server.data.getJSONArray("orders").removeIf(o -> "NO1005".equals(((JSONObject) o).getString("orderno")));
		list.performItemClick(null, 1, 1);
		InvoiceHistoryDetailActivity alone = next(InvoiceHistoryDetailActivity.class);
		waitFor(() -> alone.findViewById(R.id.title) != null && text(alone, R.id.title).length() > 0);
		// With its order removed from server.data, the header still loads but the order list comes
		// back empty.
		assertEquals("", texts((ListView) alone.findViewById(R.id.chinese_listView)));

		// An id with no invoice behind it ends in the 发票不存在 toast.
		Robolectric.buildActivity(InvoiceHistoryDetailActivity.class,
				new Intent(app, InvoiceHistoryDetailActivity.class).putExtra("id", "I9")).setup();
		waitFor(() -> "发票不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
