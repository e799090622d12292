package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The plaza of the server replacement: its tabs, each tab's articles and each article's
 * comments, and the search of company cards by a key. Lists come a page at a time.
 */
class Plaza {

	/** Items on one page of a list. */
	static final int PAGE_SIZE = 5;

	static void register(StubServer s) {
		s.register("papertab.action", p -> new JSONObject().fluentPut("list",
				s.data.getJSONObject("plaza").getJSONArray("tabs")));
		s.register("paperlist.action", p -> new JSONObject().fluentPut("list",
				page(matching(s.data.getJSONObject("plaza").getJSONArray("papers"), "type", p.get("type")), p)));
		s.register("papercommentlist.action", p -> new JSONObject().fluentPut("comment",
				page(matching(s.data.getJSONObject("plaza").getJSONArray("comments"), "paper", p.get("id")), p)));
		s.register("companysearch.action", p -> {
			s.loggedIn(p);
			String key = p.get("key");
			if (key == null || key.isEmpty()) {
				throw new StubServer.Refused("400", "请输入关键字");
			}
			JSONArray found = new JSONArray();
			for (Object o : s.data.getJSONArray("cards")) {
				JSONObject card = (JSONObject) o;
				if (card.getString("company").contains(key) || card.getString("name").contains(key)) {
					found.add(card);
				}
			}
			return new JSONObject().fluentPut("list", page(found, p));
		});
	}

	/** The items whose field has that value. */
	static JSONArray matching(JSONArray items, String field, String value) {
		JSONArray out = new JSONArray();
		for (Object o : items) {
			if (value != null && value.equals(((JSONObject) o).getString(field))) {
				out.add(o);
			}
		}
		return out;
	}

	/** The items of the request's page, counted from 1. */
	static List<Object> page(JSONArray items, Map<String, String> p) throws StubServer.Refused {
		int page;
		try {
			page = Integer.parseInt(p.get("page"));
		} catch (NumberFormatException e) {
			throw new StubServer.Refused("400", "页码错误");
		}
		int from = Math.min(items.size(), Math.max(0, (page - 1) * PAGE_SIZE));
		return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
	}
}
