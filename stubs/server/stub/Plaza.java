package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The plaza of the server replacement: its tabs, each tab's articles and each article's
 * comments, and the search of company cards by a key. Lists come a page at a time.
 */
class Plaza {

	static void register(StubServer s) {
		s.register("papertab.action", p -> new JSONObject().fluentPut("list",
				s.data.getJSONObject("plaza").getJSONArray("tabs")));
		s.register("paperlist.action", p -> new JSONObject().fluentPut("list",
				StubServer.page(matching(s.data.getJSONObject("plaza").getJSONArray("papers"), "type", p.get("type")), p)));
		s.register("papercommentlist.action", p -> new JSONObject().fluentPut("comment",
				StubServer.page(matching(s.data.getJSONObject("plaza").getJSONArray("comments"), "paper", p.get("id")), p)));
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
			return new JSONObject().fluentPut("list", StubServer.page(found, p));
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
}
