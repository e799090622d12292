package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The transport orders of the server replacement: the fare of a trip (the rule in the state
 * under "pricing"), booking, the history by tab and page, the detail, deleting, cancelling,
 * complaints and ratings; and the user's coupons by tab. A booking of a worker (a nanny and
 * the like, seeded under "workers") is an order too: by number of babies, or by a period of a
 * day that nobody has booked yet and a package of visits.
 */
class Orders {

	/** The statuses that each tab of the order history holds. */
	static final Map<String, List<String>> TABS = Map.of(
			"待开始", Arrays.asList("等待司机抢单", "司机已接单", "等待服务人员确认"),
			"进行中", Arrays.asList("进行中", "待付款"),
			"已完成", Arrays.asList("已完成", "已关闭"));

	static void register(StubServer s) {
		s.register("calculateprice.action", p -> quote(s, p));
		s.register("nurseperiod.action", p -> {
			JSONArray list = new JSONArray();
			for (Object period : worker(s, p).getJSONArray("periods")) {
				JSONObject item = new JSONObject(true);
				item.put("period", period);
				item.put("busy", booked(s, p.get("id"), p.get("date"), (String) period) ? "1" : "0");
				list.add(item);
			}
			JSONObject out = new JSONObject();
			out.put("list", list);
			return out;
		});
		s.register("reserve.action", p -> {
			if (p.containsKey("profession")) {
				return Accounts.fields(booking(s, p), "orderno");
			}
			JSONObject order = newOrder(s, p);
			for (String f : new String[] { "startaddress", "endaddress", "startlat", "startlng", "endlat", "endlng",
					"transport", "weight", "volume", "danger", "message", "price", "mileageprice" }) {
				order.put(f, p.getOrDefault(f, ""));
			}
			order.put("startprice", money(num(p.get("price")) - num(p.get("mileageprice")) - num(p.get("transport"))));
			return Accounts.fields(order, "orderno");
		});
		s.register("usergethistoryorders.action", p -> {
			String uid = s.user(p).getString("uid");
			List<String> statuses = p.containsKey("type") ? TABS.get(p.get("type")) : null;
			JSONArray all = new JSONArray();
			for (Object o : s.data.getJSONArray("orders")) {
				JSONObject order = (JSONObject) o;
				if (uid.equals(order.getString("uid")) && (statuses == null || statuses.contains(order.getString("status")))) {
					all.add(0, Accounts.fields(order, "orderno", "status", "startaddress", "endaddress", "datetime", "price"));
				}
			}
			return new JSONObject().fluentPut("list", StubServer.page(all, p));
		});
		s.register("usergetorderdetail.action", p -> order(s, p));
		s.register("deleteorders.action", p -> {
			JSONObject order = order(s, p);
			if (!TABS.get("已完成").contains(order.getString("status"))) {
				throw new StubServer.Refused("2002", "进行中的订单不能删除");
			}
			s.data.getJSONArray("orders").remove(order);
			return new JSONObject();
		});
		s.register("cancelorder.action", p -> {
			JSONObject order = order(s, p);
			if (!TABS.get("待开始").contains(order.getString("status"))) {
				throw new StubServer.Refused("2003", "订单已开始，不能取消");
			}
			order.put("status", "已关闭");
			order.put("cancelreason", p.getOrDefault("cancelreason", ""));
			return new JSONObject();
		});
		s.register("complaints.action", p -> {
			JSONObject complaint = Accounts.fields(order(s, p), "orderno", "uid");
			complaint.put("content", p.get("content"));
			s.data.getJSONArray("complaints").add(complaint);
			return new JSONObject();
		});
		s.register("comment.action", p -> {
			JSONObject order = order(s, p);
			if (!"已完成".equals(order.getString("status")) || !"0".equals(order.getString("commented"))) {
				throw new StubServer.Refused("2004", "该订单不能评价");
			}
			order.put("star", String.valueOf((int) num(p.get("star"))));
			order.put("content", p.getOrDefault("content", ""));
			order.put("commented", "1");
			return new JSONObject();
		});
		s.register("couponlist.action", p -> {
			String uid = s.user(p).getString("uid");
			String today = LocalDate.now().toString();
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("coupons")) {
				JSONObject c = (JSONObject) o;
				String state = "1".equals(c.getString("used")) ? "已使用"
						: c.getString("endtime").compareTo(today) < 0 ? "已过期" : "未使用";
				if (uid.equals(c.getString("uid")) && state.equals(p.get("type"))) {
					list.add(Accounts.fields(c, "id", "money", "name", "endtime"));
				}
			}
			JSONObject out = new JSONObject();
			out.put("list", list);
			return out;
		});
	}

	/** The worker of the request's id. */
	static JSONObject worker(StubServer s, Map<String, String> p) throws StubServer.Refused {
		JSONObject worker = s.data.getJSONObject("workers").getJSONObject(p.getOrDefault("id", ""));
		if (worker == null) {
			throw new StubServer.Refused("2005", "服务人员不存在");
		}
		return worker;
	}

	/** Whether an order that is not closed books the worker for that date and period. */
	static boolean booked(StubServer s, String id, String date, String period) {
		for (Object o : s.data.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			if (id.equals(order.getString("worker")) && date.equals(order.getString("date"))
					&& period.equals(order.getString("period")) && !"已关闭".equals(order.getString("status"))) {
				return true;
			}
		}
		return false;
	}

	/** A booking of a worker, as FindBaoMuActivity and FindTempBaoMuActivity send it. */
	static JSONObject booking(StubServer s, Map<String, String> p) throws StubServer.Refused {
		JSONObject worker = worker(s, p);
		String period = p.getOrDefault("period", "");
		if (p.getOrDefault("address", "").isEmpty() || p.get("lat") == null || p.get("lng") == null
				|| p.getOrDefault("contact", "").length() < 2 || p.get("date") == null) {
			throw new StubServer.Refused("2006", "请填写完整的预约信息");
		}
		if (!period.isEmpty() && (!worker.getJSONArray("periods").contains(period)
				|| booked(s, p.get("id"), p.get("date"), period))) {
			throw new StubServer.Refused("2007", "该时段已被预约");
		}
		if (period.isEmpty() && !Arrays.asList("1", "2").contains(p.get("babycount"))) {
			throw new StubServer.Refused("2008", "请选择宝宝个数");
		}
		JSONObject order = newOrder(s, p);
		order.put("status", "等待服务人员确认");
		order.put("worker", p.get("id"));
		for (String f : new String[] { "profession", "date", "period", "times", "babycount", "contact", "phone",
				"desc", "lat", "lng" }) {
			order.put(f, p.getOrDefault(f, ""));
		}
		for (String end : new String[] { "start", "end" }) {
			order.put(end + "address", p.get("address"));
			order.put(end + "lat", p.get("lat"));
			order.put(end + "lng", p.get("lng"));
		}
		order.put("danger", "0");
		for (String f : new String[] { "price", "startprice", "mileageprice", "transport", "weight", "volume", "message" }) {
			order.put(f, "");
		}
		return order;
	}

	/** The fare of a trip of "mileage" km, "danger" being "1" for dangerous goods. */
	static JSONObject quote(StubServer s, Map<String, String> p) {
		JSONObject r = s.data.getJSONObject("pricing");
		double mileage = Math.max(0, num(p.get("mileage")) - r.getDoubleValue("startkm")) * r.getDoubleValue("perkm");
		double start = r.getDoubleValue("startprice") + ("1".equals(p.get("danger")) ? r.getDoubleValue("danger") : 0);
		JSONObject out = new JSONObject(true);
		out.put("price", money(start + mileage));
		out.put("startprice", money(start));
		out.put("mileageprice", money(mileage));
		return out;
	}

	/** A number the user typed; 0 for none. */
	static double num(String text) {
		try {
			return Double.parseDouble(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A new order of the request's user, waiting for a worker or driver; given its number. */
	static JSONObject newOrder(StubServer s, Map<String, String> p) throws StubServer.Refused {
		JSONObject order = new JSONObject(true);
		order.put("orderno", "NO" + (System.currentTimeMillis() + s.data.getJSONArray("orders").size()));
		order.put("uid", s.user(p).getString("uid"));
		order.put("status", "等待司机抢单");
		order.put("datetime", p.getOrDefault("datetime", String.valueOf(System.currentTimeMillis() / 1000)));
		order.put("notifycount", "0");
		order.put("commented", "0");
		for (String f : new String[] { "name", "avatar", "carnumber", "phone", "star", "content" }) {
			order.put(f, "");
		}
		order.put("driverstar", "0");
		s.data.getJSONArray("orders").add(order);
		return order;
	}

	/** The order of the request's orderno, which must be the user's. */
	static JSONObject order(StubServer s, Map<String, String> p) throws StubServer.Refused {
		String uid = s.user(p).getString("uid");
		for (Object o : s.data.getJSONArray("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getString("orderno").equals(p.get("orderno")) && uid.equals(order.getString("uid"))) {
				return order;
			}
		}
		throw new StubServer.Refused("2001", "订单不存在");
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
