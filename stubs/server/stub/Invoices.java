/*
 * Lists the user's finished, uninvoiced orders and turns some of them into an invoice under
 * "invoices", each picked order then holding that invoice's id, which makes open false and drops
 * it from invoiceorders. addinvoice.action checks the four text fields and every order before it
 * changes anything, so a refused request leaves the state unchanged. It sums the prices it finds:
 * orders priced 12.5 and 30 give money "42.50".
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The users' invoices: invoiceorders.action (the user's finished orders not yet invoiced),
 * addinvoice.action (an invoice for some of them), invoicehistory.action (the user's invoices,
 * newest first, by page) and invoicedetail.action (one invoice with its orders). The invoices
 * are kept under "invoices"; an invoiced order holds its invoice's id under "invoice".
 */
class Invoices {

	static void register(StubServer s) {
		s.register("invoiceorders.action", p -> {
			String uid = s.user(p).getString("uid");
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("orders")) {
				JSONObject order = (JSONObject) o;
				if (uid.equals(order.getString("uid")) && open(order)) {
					list.add(0, row(order));
				}
			}
			JSONObject out = new JSONObject();
			out.put("list", list);
			return out;
		});
		s.register("addinvoice.action", p -> {
			String uid = s.user(p).getString("uid");
			JSONObject invoice = new JSONObject(true);
			for (String field : new String[] { "title", "name", "tel", "address" }) {
				invoice.put(field, p.getOrDefault(field, "").trim());
				if (invoice.getString(field).isEmpty()) {
					throw new StubServer.Refused("2103", "请填写完整的发票信息");
				}
			}
			JSONArray orders = new JSONArray();
			double money = 0;
			for (String orderno : p.getOrDefault("orderno", "").split(",")) {
				if (!orderno.isEmpty()) {
					JSONObject order = Orders.order(s, Map.of("uid", uid, "orderno", orderno));
					if (!open(order)) {
						throw new StubServer.Refused("2102", "订单" + orderno + "不能开发票");
					}
					orders.add(order);
					money += order.getDoubleValue("price");
				}
			}
			if (orders.isEmpty()) {
				throw new StubServer.Refused("2101", "请选择要开的发票");
			}
			JSONArray invoices = s.data.getJSONArray("invoices");
			invoice.put("id", "I" + (invoices.size() + 1));
			invoice.put("uid", uid);
			invoice.put("datetime", String.valueOf(System.currentTimeMillis() / 1000));
			invoice.put("money", Orders.money(money));
			invoice.put("ordercount", String.valueOf(orders.size()));
			invoices.add(invoice);
			for (Object order : orders) {
				((JSONObject) order).put("invoice", invoice.getString("id"));
			}
			return Accounts.fields(invoice, "id");
		});
		s.register("invoicehistory.action", p -> {
			String uid = s.user(p).getString("uid");
			JSONArray list = new JSONArray();
			for (Object i : s.data.getJSONArray("invoices")) {
				if (uid.equals(((JSONObject) i).getString("uid"))) {
					list.add(0, Accounts.fields((JSONObject) i, "id", "datetime", "title", "money", "ordercount"));
				}
			}
			return new JSONObject().fluentPut("list", StubServer.page(list, p));
		});
		s.register("invoicedetail.action", p -> {
			String uid = s.user(p).getString("uid");
			for (Object i : s.data.getJSONArray("invoices")) {
				JSONObject invoice = (JSONObject) i;
				if (uid.equals(invoice.getString("uid")) && invoice.getString("id").equals(p.get("id"))) {
					JSONObject out = Accounts.fields(invoice, "id", "datetime", "title", "money", "ordercount", "name",
							"tel", "address");
					JSONArray list = new JSONArray();
					for (Object o : s.data.getJSONArray("orders")) {
						if (invoice.get("id").equals(((JSONObject) o).get("invoice"))) {
							list.add(row((JSONObject) o));
						}
					}
					out.put("list", list);
					return out;
				}
			}
			throw new StubServer.Refused("2104", "发票不存在");
		});
	}

	/** Whether the order is finished and not yet invoiced. */
	static boolean open(JSONObject order) {
		return "已完成".equals(order.getString("status")) && !order.containsKey("invoice");
	}

	/** An order as the invoice lists show it, its price as the money. */
	static JSONObject row(JSONObject order) {
		JSONObject out = Accounts.fields(order, "orderno", "startaddress", "endaddress", "datetime");
		out.put("money", order.getString("price"));
		return out;
	}
}
