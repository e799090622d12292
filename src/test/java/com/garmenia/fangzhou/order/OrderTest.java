/*
 * Runs the order screens under Robolectric. It covers estimating a fare, reserving, picking places
 * and a time on the home screen, paging and deleting history, and the detail screen's status
 * panels, cancelling, complaining, rating and paying. Helpers build the detail screen for an order
 * number and wait for its status, look an order up in server.data, reserve from an estimate
 * screen, and pick a common road for the home screen. Results between screens are passed by hand
 * with receiveResult, so tests assert each screen's result code before handing it on. Some tests
 * change server.data or turn the network off partway through to check refused or failed requests.
 */
package com.garmenia.fangzhou.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.navi.demo.activity.AddRoadActivity;
import com.amap.navi.demo.activity.AllRoadActivity;
import com.amap.navi.demo.activity.RouteActivity;
import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.activity.ATPayActivity;
import com.garmenia.fangzhou.ui.activity.CancelOrderActivity;
import com.garmenia.fangzhou.ui.activity.ComplainActivity;
import com.garmenia.fangzhou.ui.activity.CouponSelectActivity;
import com.garmenia.fangzhou.ui.activity.OrderDetailAcitvity;
import com.garmenia.fangzhou.ui.activity.OrderHistoryActivity;
import com.garmenia.fangzhou.ui.activity.OrderHistoryAllActivity;
import com.garmenia.fangzhou.ui.activity.YuGuCheFeiDetailAcitvity;
import com.garmenia.fangzhou.ui.findbaomu.MyGaGaMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

	private static boolean shown(Activity a, int id) {
		// GONE and INVISIBLE both count as not shown.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private OrderDetailAcitvity detail(String orderno) throws Exception {
		OrderDetailAcitvity d = Robolectric.buildActivity(OrderDetailAcitvity.class,
				new Intent(app, OrderDetailAcitvity.class).putExtra("orderno", orderno)).setup().get();
		// The status label stays empty until the order has loaded, so a non-empty order_state
		// marks the screen as ready.
		waitFor(() -> text(d, R.id.order_state).length() > 0);
		return d;
	}

	private JSONObject order(String orderno) {
		// Scans the orders array for the first entry with this orderno and returns null when none
		// matches; a later assert uses that null to prove a delete reached the server.
		for (Object o : server.data.getJSONArray("orders")) {
			if (orderno.equals(((JSONObject) o).getString("orderno"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** Places the estimate's order with 预约下单 and opens the order's detail. */
	private OrderDetailAcitvity reserve(YuGuCheFeiDetailAcitvity fare) throws Exception {
		// Sending finishes the estimate screen and opens the new order's detail, which is ready
		// once its status reads 等待司机抢单.
		fare.findViewById(R.id.btn_send).performClick();
		waitFor(() -> fare.isFinishing());
		OrderDetailAcitvity d = next(OrderDetailAcitvity.class);
		waitFor(() -> "等待司机抢单".equals(text(d, R.id.order_state)));
		return d;
	}

	@Test
	public void fareEstimateAndReserve() throws Exception {
		login("13800000001", "123456");
		// Only create() runs here, so the fee can be typed before start and resume request the
		// quote.
		ActivityController<YuGuCheFeiDetailAcitvity> screen = Robolectric.buildActivity(YuGuCheFeiDetailAcitvity.class,
				new Intent(app, YuGuCheFeiDetailAcitvity.class).putExtra("alllength", 12500)
						.putExtra("startaddress", "北京站").putExtra("endaddress", "首都机场")
						.putExtra("latitude", 39.9).putExtra("longitude", 116.4)).create();
		YuGuCheFeiDetailAcitvity fare = screen.get();
		EditText fee = (EditText) fare.findViewById(R.id.truckage_et);
		// a fee typed before the quote comes in is added to the quote
		fee.setText("20");
		screen.start().resume().visible();
		// 30.00 start fee + 22.50 distance fee for the 12500 length + the typed 20 gives 72.5.
		waitFor(() -> "72.5".equals(text(fare, R.id.all_price)));
		assertEquals("30.00元", text(fare, R.id.tv_start));
		assertEquals("22.50元", text(fare, R.id.tv_rodeprice));
		// A lone "." counts as no fee, so the total falls back to 30.00 + 22.50 = 52.50.
		fee.setText(".");
		assertEquals("52.50", text(fare, R.id.all_price));
		fee.setText("20");
		assertEquals("72.5", text(fare, R.id.all_price));
		((RadioGroup) fare.findViewById(R.id.isdanger_radio_group)).check(R.id.yes_danger);
		OrderDetailAcitvity d = reserve(fare);
		assertEquals("北京站", text(d, R.id.text_chufa));
		// The yes_danger choice made on the estimate screen shows as 是 on the detail.
		assertEquals("是", text(d, R.id.isdanger));
		assertEquals("30.00元", text(d, R.id.tv_start));
		assertEquals("22.50元", text(d, R.id.tv_rodeprice));
		assertEquals("72.5", text(d, R.id.all_price));
	}

	/** Clicks pickId on the home and builds the common routes that it opens in select mode. */
	private AllRoadActivity pickRoad(ActHost host, int pickId) {
		host.findViewById(pickId).performClick();
		// The home screen starts the routes screen with an Intent, and the test builds that
		// activity itself from the same Intent.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Select mode is flagged with the string "true", not a boolean extra.
		assertEquals("true", intent.getStringExtra("select"));
		return Robolectric.buildActivity(AllRoadActivity.class, intent).setup().get();
	}

	/** Taps the row of the routes and hands the picked road back to the home. */
	private void chooseRow(ActHost host, AllRoadActivity all, int row) throws Exception {
		ListView list = (ListView) all.findViewById(R.id.lv_sMessageList);
		// The wait is for the adapter to reach the wanted row, since tapping a row in select mode
		// sets result 13.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
		assertEquals(13, shadowOf(all).getResultCode());
		// Passing the routes screen's result intent to the home screen with code 13 is what fills
		// the home's start or end field.
		shadowOf(host).receiveResult(all.getIntent(), 13, shadowOf(all).getResultIntent());
	}

	@Test
	public void reserveFromTheHomeScreenWithPickedPlacesAndTime() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		AllRoadActivity starts = pickRoad(host, R.id.start_road);
		// A new road is added from the start picker: the place search returns one hit, the road is
		// named 出差, and the add screen's result 2 makes the routes list reload with it at row 2.
		starts.findViewById(R.id.queding).performClick();
		AddRoadActivity add = next(AddRoadActivity.class);
		add.findViewById(R.id.chufa_tv).performClick();
		MyGaGaMapActivity picker = next(MyGaGaMapActivity.class);
		((EditText) picker.findViewById(R.id.place_keyword)).setText("首都国际机场");
		picker.findViewById(R.id.place_search).performClick();
		ListView places = (ListView) picker.findViewById(R.id.place_list);
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
		places.performItemClick(null, 0, 0);
		shadowOf(add).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		((EditText) add.findViewById(R.id.yinhang_id)).setText("出差");
		add.findViewById(R.id.queding).performClick();
		waitFor(() -> add.isFinishing());
		shadowOf(starts).receiveResult(add.getIntent(), 2, null);
		chooseRow(host, starts, 2);
		assertEquals("出差 北京首都国际机场", text(host, R.id.start_road));

		host.findViewById(R.id.btn_estimate).performClick();
		// With only a start chosen, estimating gives a toast, and even after the main looper is
		// idled no activity has been started.
		assertEquals("请选择出发地和目的地", ShadowToast.getTextOfLatestToast());
		shadowOf(getMainLooper()).idle();
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		chooseRow(host, pickRoad(host, R.id.end_road), 1);
		host.findViewById(R.id.order_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so month 0 is January and the label reads
		// 2027-01-05.
		date.updateDate(2027, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the time dialog that follows the date be shown before it is read.
		shadowOf(getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("2027-01-05 09:30", text(host, R.id.order_time));

		host.findViewById(R.id.btn_estimate).performClick();
		// The estimate screen is started only after a delay, so the test waits for a started
		// activity before taking it.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		YuGuCheFeiDetailAcitvity fare = next(YuGuCheFeiDetailAcitvity.class);
		// 24599 is the route length the estimate received for the two picked places.
		assertEquals(24599, fare.getIntent().getIntExtra("alllength", 0));
		waitFor(() -> "88.80".equals(text(fare, R.id.all_price)));
		OrderDetailAcitvity d = reserve(fare);
		assertEquals("北京首都国际机场", text(d, R.id.text_chufa));
		assertEquals("王府井", text(d, R.id.text_mudi));
		assertEquals("2027-01-05 09:30", text(d, R.id.text_time));
		// The stored order keeps the picked places' coordinates as strings, as read back here.
		JSONObject order = order(d.getIntent().getStringExtra("orderno"));
		assertEquals("40.079857", order.getString("startlat"));
		assertEquals("116.411", order.getString("endlng"));
	}

	/** Refreshes the order list, tapped before the reply, and loads more while the network is down. */
	private static void refreshThenFailToLoadMore(ListView list, int rows) throws Exception {
		// The refresh must come back with the expected row count before the network is cut. The
		// failed load-more then brings back the 查看更多 footer, and the network is restored for the
		// calls that follow.
		pullAndTap(list);
		waitFor(() -> rows(list) == rows);
		network(false);
		loadMore(list);
		waitFor(() -> "查看更多".equals(footer(list)));
		network(true);
	}

	@Test
	public void historyTabsPagingAndDelete() throws Exception {
		login("13800000001", "123456");
		OrderHistoryActivity all = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		ListView allList = (ListView) all.findViewById(R.id.chinese_listView);
		// The first page of the full history holds 5 orders.
		waitFor(() -> rows(allList) == 5);
		refreshThenFailToLoadMore(allList, 5);
		// the page that failed to come is asked for again by the next load
		loadMore(allList);
		// 5 rows plus the 2 orders of the page that failed earlier gives 7.
		waitFor(() -> rows(allList) == 7);

		OrderHistoryAllActivity tabs = Robolectric.buildActivity(OrderHistoryAllActivity.class).setup().get();
		RadioGroup navi = (RadioGroup) tabs.findViewById(R.id.rg_navi);
		assertEquals("待开始", ((TextView) navi.getChildAt(0)).getText());
		navi.getChildAt(2).performClick();
		// Tapping the third tab moves the pager to item 2.
		assertEquals(2, ((ViewPager) tabs.findViewById(R.id.pager_activities)).getCurrentItem());
		waitFor(() -> pageList(tabs, 0) != null && rows(pageList(tabs, 0)) == 2 && pageList(tabs, 2) != null
				&& rows(pageList(tabs, 2)) == 3);

		ListView started = pageList(tabs, 0);
		refreshThenFailToLoadMore(started, 2);
		// Long-pressing position 1 in the not-started tab and confirming asks for a delete, which
		// is refused for an order in progress.
		started.getOnItemLongClickListener().onItemLongClick(started, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		waitFor(() -> "进行中的订单不能删除".equals(ShadowToast.getTextOfLatestToast()));
		ListView finished = pageList(tabs, 2);
		// Confirming the delete at position 3 in the finished tab drops that tab from 3 rows to 2
		// and removes NO1005 from server.data.
		finished.getOnItemLongClickListener().onItemLongClick(finished, null, 3, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
		waitFor(() -> rows(finished) == 2);
		assertEquals(null, order("NO1005"));
	}

	@Test
	public void detailPanelsFollowTheStatus() throws Exception {
		login("13800000001", "123456");
		// 再来一单 tapped before the order has come in places nothing
		Robolectric.buildActivity(OrderDetailAcitvity.class, new Intent(app, OrderDetailAcitvity.class)
				.putExtra("orderno", "NO1007")).create().get().findViewById(R.id.map_tv).performClick();
		// NO1001 is waiting for a driver: the waiting panel shows a count of 3, and cancel is
		// offered but pay is not.
		OrderDetailAcitvity waiting = detail("NO1001");
		assertTrue(shown(waiting, R.id.layout_waiting) && !shown(waiting, R.id.layout_master));
		assertEquals("3", text(waiting, R.id.number_notify));
		assertTrue(shown(waiting, R.id.quxiao_dingdan) && !shown(waiting, R.id.pay_tv));
		// NO1002 has a driver: the driver panel, car number and avatar show, and cancel is still
		// offered.
		OrderDetailAcitvity taken = detail("NO1002");
		assertTrue(shown(taken, R.id.layout_master) && shown(taken, R.id.quxiao_dingdan));
		assertEquals("京A12345", text(taken, R.id.master_carnum));
		waitFor(() -> ((ImageView) taken.findViewById(R.id.avatar)).getDrawable() != null);
		// NO1003 is under way: the driver panel shows but cancel is gone.
		OrderDetailAcitvity going = detail("NO1003");
		assertTrue(shown(going, R.id.layout_master) && !shown(going, R.id.quxiao_dingdan));
		// NO1004 awaits payment: pay shows and complaint does not.
		OrderDetailAcitvity unpaid = detail("NO1004");
		assertTrue(shown(unpaid, R.id.pay_tv) && !shown(unpaid, R.id.tousu_tv));
		// NO1006 is already rated: the read-only panel with 4 stars replaces the rating form.
		OrderDetailAcitvity rated = detail("NO1006");
		assertTrue(shown(rated, R.id.layout_comment_visible) && !shown(rated, R.id.layout_comment));
		assertEquals(4f, ((RatingBar) rated.findViewById(R.id.ratingbar_visible)).getRating(), 0);
		// NO1007 is closed: complaint shows and the driver panel does not.
		OrderDetailAcitvity closed = detail("NO1007");
		assertTrue(shown(closed, R.id.tousu_tv) && !shown(closed, R.id.layout_master));

		// The map link starts RouteActivity with the order's destination latitude 40.0799.
		closed.findViewById(R.id.layout_to_map).performClick();
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(40.0799, route.getDoubleExtra("mudilatitude", 0), 1e-6);
	}

	@Test
	public void cancelComplainAndRate() throws Exception {
		login("13800000001", "123456");
		OrderDetailAcitvity waiting = detail("NO1001");
		waiting.findViewById(R.id.quxiao_dingdan).performClick();
		CancelOrderActivity cancel = next(CancelOrderActivity.class);
		// Submitting with no reason picked gives a toast.
		cancel.findViewById(R.id.tv_suggest_submit).performClick();
		assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
		((RadioGroup) cancel.findViewById(R.id.radiogroup)).check(R.id.rb_4);
		// Choosing rb_4 reveals the free-text box, and its text is stored after that reason's
		// label, as 其他原因：临时有事.
		assertTrue(shown(cancel, R.id.message_et));
		((EditText) cancel.findViewById(R.id.message_et)).setText("临时有事");
		cancel.findViewById(R.id.tv_suggest_submit).performClick();
		waitFor(() -> cancel.isFinishing());
		assertEquals("其他原因：临时有事", order("NO1001").getString("cancelreason"));
		// Handing result 2 back makes the detail reload and show 已关闭.
		shadowOf(waiting).receiveResult(new Intent(waiting, CancelOrderActivity.class), 2, null);
		waitFor(() -> "已关闭".equals(text(waiting, R.id.order_state)));

		OrderDetailAcitvity done = detail("NO1005");
		done.findViewById(R.id.tousu_tv).performClick();
		ComplainActivity complain = next(ComplainActivity.class);
		// An empty complaint is refused with a toast.
		complain.findViewById(R.id.tv_suggest_submit).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) complain.findViewById(R.id.et_suggest_content)).setText("司机迟到了");
		// refused while the order is gone from the server: the screen stays with the text
		JSONObject done5 = order("NO1005");
		server.data.getJSONArray("orders").remove(done5);
		complain.findViewById(R.id.tv_suggest_submit).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(complain.isFinishing());
		// Once the order is back in the array, a retry on the same screen goes through; order()
		// finds it by number wherever it now sits.
		server.data.getJSONArray("orders").add(done5);
		complain.findViewById(R.id.tv_suggest_submit).performClick();
		waitFor(() -> complain.isFinishing());
		// The submitted complaint is the first entry of complaints.
		assertEquals("司机迟到了", server.data.getJSONArray("complaints").getJSONObject(0).getString("content"));

		// The finished order shows the rating form, and submitting it with no stars gives 请评分.
		assertTrue(shown(done, R.id.layout_comment));
		done.findViewById(R.id.comment_buton).performClick();
		assertEquals("请评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) done.findViewById(R.id.ratingbar)).setRating(5);
		done.findViewById(R.id.comment_buton).performClick();
		// After a 5-star rating the read-only panel shows, and the server stores star as "5".
		waitFor(() -> shown(done, R.id.layout_comment_visible));
		assertEquals("5", order("NO1005").getString("star"));
	}

	@Test
	public void payWithACouponIsNotPaid() throws Exception {
		login("13800000001", "123456");
		OrderDetailAcitvity unpaid = detail("NO1004");
		unpaid.findViewById(R.id.pay_tv).performClick();
		ATPayActivity pay = next(ATPayActivity.class);
		assertEquals("应付：95.00元", text(pay, R.id.tv_owed));
		pay.findViewById(R.id.tv_coupon).performClick();
		CouponSelectActivity coupons = next(CouponSelectActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.chinese_listView);
		// The coupon list shows two coupons and still shows two after a pull.
		waitFor(() -> rows(list) == 2);
		pullAndTap(list);
		waitFor(() -> rows(list) == 2);
		// Picking position 1 and finishing returns result 111, with the coupon carried in the
		// result intent.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		coupons.findViewById(R.id.finish).performClick();
		assertEquals(111, shadowOf(coupons).getResultCode());
		shadowOf(pay).receiveResult(new Intent(pay, CouponSelectActivity.class), 111,
				shadowOf(coupons).getResultIntent());
		// The chosen coupon takes 10.00 off: 95.00 − 10.00 = 85.00.
		assertEquals("应付：85.00元", text(pay, R.id.tv_owed));
		pay.findViewById(R.id.btn_pay).performClick();
		// Paying reports that the payment service is unavailable and leaves the screen open with
		// the order unpaid.
		assertEquals("支付服务不可用，订单未支付", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
	}
}
