/*
 * Books a nanny and a temporary nanny through their order screens and checks the orders the server
 * records. open() starts a screen with one package (price 300, times 5, days 0), ayi_id 20001 and
 * towbabyprice 1.5, and pickAddress feeds a map picker result back by hand. The nanny test goes on
 * from the order list to the order detail. The temporary test works through a taken slot, the date
 * picker and a failing server address before the booking goes through.
 */
package com.garmenia.fangzhou.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.OrderDetailAcitvity;
import com.garmenia.fangzhou.ui.findbaomu.FindBaoMuActivity;
import com.garmenia.fangzhou.ui.findbaomu.FindTempBaoMuActivity;
import com.garmenia.fangzhou.ui.findbaomu.MyGaGaMapActivity;
import com.garmenia.fangzhou.ui.findbaomu.SeleDateActivity;
import com.garmenia.fangzhou.ui.order.OrderListActivity;
import com.garmenia.fangzhou.ui.yuesao.XXPackage;
import com.garmenia.fundation.http.HttpUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BookingTest extends AppTestBase {

	/**
	 * Today as yyyyMMdd, the form orders hold under date, taken once when the class loads.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

	private <T extends Activity> T open(Class<T> type) {
		XXPackage pack = new XXPackage();
		pack.setPrice("300");
		pack.setTimes("5");
		pack.setDays("0");
		ArrayList<XXPackage> packs = new ArrayList<XXPackage>();
		packs.add(pack);
		return Robolectric.buildActivity(type, new Intent(app, type).putExtra("packageList", packs)
				.putExtra("ayi_id", "20001").putExtra("meizi_type", "月嫂").putExtra("towbabyprice", "1.5"))
				.setup().get();
	}

	/** Picks a place through the picker, as the address row does. */
	private void pickAddress(Activity screen) {
		((View) screen.findViewById(R.id.tv_service_add).getParent()).performClick();
		// The address row is the parent of the address text; clicking it must start the map
		// picker, whose result (place, region, street, coordinates) is then delivered by hand.
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(MyGaGaMapActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("name", "望京SOHO")
				.putExtra("pro_city_area", "北京市朝阳区").putExtra("detail_add", "望京街10号")
				.putExtra("lat", "39.99").putExtra("lng", "116.48"));
	}

	/**
	 * The newest order is the last entry of the server's orders array.
	 */
	private JSONObject lastOrder() {
		return server.data.getJSONArray("orders").getJSONObject(server.data.getJSONArray("orders").size() - 1);
	}

	@Test
	public void bookANanny() throws Exception {
		login("13800000001", "123456");
		FindBaoMuActivity screen = open(FindBaoMuActivity.class);
		screen.submit(null);
		assertEquals("请选择宝宝个数..", ShadowToast.getTextOfLatestToast());
		((View) screen.findViewById(R.id.img_mark_2).getParent()).performClick();
		// Choosing two babies sets the button to 450.0, which is the package price 300 times the
		// towbabyprice extra 1.5.
		assertEquals("提交(450.0元)", ((TextView) screen.findViewById(R.id.btn_submit)).getText());
		pickAddress(screen);
		((EditText) screen.findViewById(R.id.et_man_name)).setText("李");
		// A one-character contact name is refused; 李女士 passes.
		screen.submit(null);
		assertEquals("请正确填写联系人..", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_man_name)).setText("李女士");
		screen.submit(null);
		waitFor(() -> screen.isFinishing());
		// The order stores two babies and today's date.
		assertEquals("2", lastOrder().getString("babycount"));
		assertEquals(TODAY, lastOrder().getString("date"));
		OrderListActivity orders = next(OrderListActivity.class);
		// The first page of the order list must show 3 rows before the row at position 1 is
		// clicked.
		waitFor(() -> pageList(orders, 0) != null && rows(pageList(orders, 0)) == 3);
		pageList(orders, 0).performItemClick(null, 1, 0);
		OrderDetailAcitvity detail = next(OrderDetailAcitvity.class);
		waitFor(() -> "等待服务人员确认".equals(text(detail, R.id.order_state)));
		// The detail joins the picker's street and place name with a comma, street first.
		assertEquals("望京街10号, 望京SOHO", text(detail, R.id.text_chufa));
		assertEquals("否", text(detail, R.id.isdanger));
	}

	@Test
	public void bookATemporaryNanny() throws Exception {
		login("13800000001", "123456");
		// An order already held by worker 20001 today for 08:00-10:00 is put on the server before
		// the screen opens.
		JSONObject taken = new JSONObject();
		taken.put("orderno", "NO9000");
		taken.put("worker", "20001");
		taken.put("date", TODAY);
		taken.put("period", "08:00-10:00");
		taken.put("status", "等待服务人员确认");
		server.data.getJSONArray("orders").add(taken);
		FindTempBaoMuActivity screen = open(FindTempBaoMuActivity.class);
		GridView times = (GridView) screen.findViewById(R.id.grid_time);
		// The time grid fills after a server answer, so the test waits for its four slots before
		// clicking the first.
		waitFor(() -> times.getAdapter().getCount() == 4);
		times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
		GridView packs = (GridView) screen.findViewById(R.id.grid_pack);
		packs.performItemClick(packs.getAdapter().getView(0, null, packs), 0, 0);
		pickAddress(screen);
		((EditText) screen.findViewById(R.id.et_man_name)).setText("李女士");
		screen.submit(null);
		// With today's first slot chosen, submit is still refused with a request to choose the
		// service time.
		assertEquals("请选择服务时间..", ShadowToast.getTextOfLatestToast());

		// seleTime starts the date picker; tomorrow is set in the DatePicker, confirm returns it
		// as yyyyMMdd under Date, and that result goes back to the booking screen by hand.
		screen.seleTime(null);
		Intent pick = shadowOf(app).getNextStartedActivity();
		SeleDateActivity date = Robolectric.buildActivity(SeleDateActivity.class, pick).setup().get();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) date.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.confirm(null);
		String next = new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime());
		assertEquals(next, shadowOf(date).getResultIntent().getStringExtra("Date"));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(date).getResultIntent());
		// The grid reloads for the new date and its first slot, 08:00-10:00 as the stored order
		// later shows, is picked.
		waitFor(() -> times.getAdapter().getCount() == 4);
		times.performItemClick(times.getAdapter().getView(0, null, times), 0, 0);
		// the server answers with an error page: the screen says so and stays
		HttpUrls.BaseUrl += "moved/";
		screen.submit(null);
		waitFor(() -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// The retry after network(true) goes through: the screen finishes, the order has the slot,
		// tomorrow and 5 times, and the order list opens.
		network(true);
		screen.submit(null);
		waitFor(() -> screen.isFinishing());
		assertEquals("08:00-10:00", lastOrder().getString("period"));
		assertEquals(next, lastOrder().getString("date"));
		assertEquals("5", lastOrder().getString("times"));
		assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName()
				.equals(OrderListActivity.class.getName()));
	}
}
