/*
 * Tests the common-road screens and the place picker under Robolectric. It covers adding a road
 * with a picked place, refusing empty or blank names, place search with and without hits, listing
 * roads with a swipe-out delete menu, returning a road in select mode, and the route summary
 * between two points. roadsOf reads the server's roads for one uid, so tests can check what the
 * screens wrote. swipe sends a down-move-up gesture to a list to open a row's menu. Results
 * between screens are passed on by hand with receiveResult.
 */
package com.garmenia.fangzhou.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.navi.demo.activity.AddRoadActivity;
import com.amap.navi.demo.activity.AllRoadActivity;
import com.amap.navi.demo.activity.RouteActivity;
import com.garmenia.fangzhou.AppTestBase;
import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.bean.CommonRoad;
import com.garmenia.fangzhou.ui.ActHost;
import com.garmenia.fangzhou.ui.findbaomu.MyGaGaMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CommonRoadTest extends AppTestBase {

	@Test
	public void addRoadWithPickedPlaceAndEmptyNameRefused() throws Exception {
		login("13800000001", "123456");
		AddRoadActivity add = Robolectric.buildActivity(AddRoadActivity.class).setup().get();
		// With neither a name nor a place, confirming gives a toast and the screen stays open.
		add.findViewById(R.id.queding).performClick();
		waitFor(() -> "请输入名称和地点".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		add.findViewById(R.id.chufa_tv).performClick();
		// The place field starts MyGaGaMapActivity, and the picker is built from that same intent.
		Intent pickIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(MyGaGaMapActivity.class.getName(), pickIntent.getComponent().getClassName());
		MyGaGaMapActivity picker = Robolectric.buildActivity(MyGaGaMapActivity.class, pickIntent)
				.setup().get();
		((EditText) picker.findViewById(R.id.place_keyword)).setText("外滩");
		picker.findViewById(R.id.place_search).performClick();
		ListView places = (ListView) picker.findViewById(R.id.place_list);
		waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
		// Tapping the only hit finishes the picker with RESULT_OK, carrying the region in
		// pro_city_area and the street in detail_add.
		places.performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals("上海市上海市黄浦区", picked.getStringExtra("pro_city_area"));
		assertEquals("中山东一路", picked.getStringExtra("detail_add"));

		// Handing the result back puts the place's name into the place field.
		shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, picked);
		assertEquals("外滩", ((TextView) add.findViewById(R.id.chufa_tv)).getText().toString());
		((EditText) add.findViewById(R.id.yinhang_id)).setText(" 周末 ");
		// The name was typed with spaces around it; the stored name is "周末" with them trimmed.
		add.findViewById(R.id.queding).performClick();
		waitFor(() -> add.isFinishing());
		assertEquals(2, shadowOf(add).getResultCode());
		// roadsOf keeps server order, so the new road is this user's third road, at index 2.
		JSONObject road = roadsOf("10001").get(2);
		assertEquals("周末", road.getString("name"));
		assertEquals("外滩", road.getString("address"));
		assertEquals("31.240018", road.getString("lat"));
		assertEquals("121.490317", road.getString("lng"));
	}

	@Test
	public void blankNameIsRefusedAndTheScreenStays() throws Exception {
		login("13800000001", "123456");
		AddRoadActivity add = Robolectric.buildActivity(AddRoadActivity.class).setup().get();
		((EditText) add.findViewById(R.id.yinhang_id)).setText("   ");
		((TextView) add.findViewById(R.id.chufa_tv)).setText("外滩");
		// A name of spaces only counts as empty even with a place set, so nothing is added and the
		// user still has two roads.
		add.findViewById(R.id.queding).performClick();
		waitFor(() -> "请输入名称和地点".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		assertEquals(2, roadsOf("10001").size());
	}

	@Test
	public void pickerAsksForAKeywordAndTellsWhenNothingIsFound() throws Exception {
		MyGaGaMapActivity picker = Robolectric.buildActivity(MyGaGaMapActivity.class).setup().get();
		picker.findViewById(R.id.place_search).performClick();
		// Searching with no keyword gives the place_keyword_empty toast.
		assertEquals(picker.getString(R.string.place_keyword_empty), ShadowToast.getTextOfLatestToast());
		((EditText) picker.findViewById(R.id.place_keyword)).setText("火星");
		picker.findViewById(R.id.place_search).performClick();
		waitFor(() -> picker.getString(R.string.place_not_found).equals(
				ShadowToast.getTextOfLatestToast()));
		// A search with no hits leaves an empty adapter and keeps the picker open.
		assertEquals(0, ((ListView) picker.findViewById(R.id.place_list)).getAdapter().getCount());
		assertFalse(picker.isFinishing());
	}

	@Test
	public void listRoadsFromHomeAndDeleteOneBySwipeMenu() throws Exception {
		login("13800000001", "123456");
		ActHost host = home();
		host.findViewById(R.id.open_common_roads).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AllRoadActivity.class.getName(), intent.getComponent().getClassName());
		// List mode is flagged with the string "false".
		assertEquals("false", intent.getStringExtra("select"));
		AllRoadActivity all = Robolectric.buildActivity(AllRoadActivity.class, intent).setup().get();
		ListView list = (ListView) all.findViewById(R.id.lv_sMessageList);
		// The wait is for both rows to exist as child views, since the swipe needs their layout
		// positions.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("上班", ((TextView) list.getChildAt(1).findViewById(R.id.road_name)).getText());

		ViewGroup row = (ViewGroup) list.getChildAt(1);
		// Each row's second child is its menu, hidden until the row is swiped.
		View menu = row.getChildAt(1);
		assertEquals(View.GONE, menu.getVisibility());
		// Swiping from 10 px inside the right edge to x = 10, at the row's vertical middle, opens
		// the menu; in list mode this does not finish the screen.
		float y = row.getTop() + row.getHeight() / 2f;
		swipe(list, list.getWidth() - 10, 10, y);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertFalse(all.isFinishing());

		((ViewGroup) menu).getChildAt(1).performClick();
		// The menu's second button deletes the road, leaving one child and one server road, 回家.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(1, roadsOf("10001").size());
		assertEquals("回家", roadsOf("10001").get(0).getString("name"));
		assertEquals("回家", ((TextView) list.getChildAt(0).findViewById(R.id.road_name)).getText());
	}

	@Test
	public void selectModeReturnsTheTappedRoad() throws Exception {
		login("13800000001", "123456");
		AllRoadActivity all = Robolectric.buildActivity(AllRoadActivity.class,
				new Intent().putExtra("select", "true")).setup().get();
		ListView list = (ListView) all.findViewById(R.id.lv_sMessageList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// In select mode, tapping position 1 finishes with result 13 and puts the CommonRoad in
		// the bundle extra under commonroad.
		list.performItemClick(null, 1, 1);
		assertTrue(all.isFinishing());
		assertEquals(13, shadowOf(all).getResultCode());
		CommonRoad road = (CommonRoad) shadowOf(all).getResultIntent().getBundleExtra("bundle")
				.getSerializable("commonroad");
		assertEquals("2", road.getId());
		assertEquals("上班", road.getName());
		assertEquals("39.91468", road.getLat());
	}

	@Test
	public void routeScreenShowsTheDriveBetweenTheTwoPoints() throws Exception {
		Intent intent = new Intent().putExtra("latitude", 39.903182).putExtra("longitude", 116.397755)
				.putExtra("mudilatitude", 39.865246).putExtra("mudilongitude", 116.378517);
		RouteActivity route = Robolectric.buildActivity(RouteActivity.class, intent).setup().get();
		TextView info = (TextView) route.findViewById(R.id.route_info);
		// The info text fills in once the route is worked out, so the wait is for its 全程 prefix.
		waitFor(() -> info.getText().toString().startsWith("全程"));
		assertEquals("全程约4.5公里，驾车约9分钟", info.getText().toString());
	}

	private List<JSONObject> roadsOf(String uid) {
		// A new list is built on each call, in array order, and it is empty when the uid has no
		// roads.
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object r : server.data.getJSONArray("roads")) {
			if (uid.equals(((JSONObject) r).getString("uid"))) {
				out.add((JSONObject) r);
			}
		}
		return out;
	}

	private static void swipe(View view, float fromX, float toX, float y) {
		// All three events share t as their down time, and each is stamped t + 10.
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 1 },
				{ MotionEvent.ACTION_UP, 1 } }) {
			// step[1] picks the x: 0 gives fromX for DOWN, and 1 gives toX for both MOVE and UP,
			// so the gesture jumps straight to toX.
			MotionEvent ev = MotionEvent.obtain(t, t + 10, step[0], step[1] == 0 ? fromX : toX, y, 0);
			view.dispatchTouchEvent(ev);
			// Each event is recycled right after dispatch, which MotionEvent.obtain expects.
			ev.recycle();
		}
	}
}
