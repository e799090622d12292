/*
 * Keeps all users' routes in one "roads" array and filters it by uid. A new route's id is one more
 * than the largest id of any user's route, so ids 3 and 7 give "8".
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The users' common routes: addaddress.action, addresslist.action and deleteaddress.action,
 * each for the request's uid. A route has an id, a name, an address and its lat and lng.
 */
class Roads {

	static void register(StubServer s) {
		s.register("addaddress.action", p -> {
			String uid = s.user(p).getString("uid");
			String name = p.get("name") == null ? "" : p.get("name").trim();
			if (name.isEmpty()) {
				throw new StubServer.Refused("1201", "请输入名称");
			}
			if (p.get("address") == null || p.get("lat") == null || p.get("lng") == null) {
				throw new StubServer.Refused("1202", "请选择地点");
			}
			int id = 0;
			for (Object r : roads(s)) {
				id = Math.max(id, ((JSONObject) r).getIntValue("id"));
			}
			JSONObject road = new JSONObject(true);
			road.put("id", String.valueOf(id + 1));
			road.put("uid", uid);
			road.put("name", name);
			for (String field : new String[] { "address", "lat", "lng" }) {
				road.put(field, p.get(field));
			}
			roads(s).add(road);
			return fields(road);
		});
		s.register("addresslist.action", p -> {
			String uid = s.user(p).getString("uid");
			JSONArray list = new JSONArray();
			for (Object r : roads(s)) {
				if (uid.equals(((JSONObject) r).getString("uid"))) {
					list.add(fields((JSONObject) r));
				}
			}
			JSONObject out = new JSONObject();
			out.put("list", list);
			return out;
		});
		s.register("deleteaddress.action", p -> {
			String uid = s.user(p).getString("uid");
			for (Object r : roads(s)) {
				JSONObject road = (JSONObject) r;
				if (uid.equals(road.getString("uid")) && road.getString("id").equals(p.get("id"))) {
					roads(s).remove(road);
					return new JSONObject();
				}
			}
			throw new StubServer.Refused("1203", "路线不存在");
		});
	}

	private static JSONArray roads(StubServer s) {
		return s.data.getJSONArray("roads");
	}

	private static JSONObject fields(Map<String, Object> road) {
		return Accounts.fields(road, "id", "name", "address", "lat", "lng");
	}
}
