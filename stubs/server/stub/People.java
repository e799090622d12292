/*
 * Keeps each uid's follows and friends as arrays under "follows" and "friends", which listOf
 * creates empty on first use. follow.action and setFriends remove an entry before they add it
 * back, so repeating a call never lists anyone twice; setFriends does both sides while holding the
 * server's lock.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The people of the server replacement: the expert team, a person's card, following, a
 * person's posts, and the friend lists that the XMPP service changes.
 */
class People {

	static void register(StubServer s) {
		s.register("expertlist.action", p -> {
			String uid = s.user(p).getString("uid");
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				if ("1".equals(u.getString("expert"))) {
					JSONObject out = Accounts.fields(u, "uid", "name", "jid", "position");
					out.put("avatar", url(u.getString("avatar")));
					out.put("isfriend", friends(s, uid).contains(u.getString("uid")) ? 1 : 0);
					list.add(out);
				}
			}
			return new JSONObject().fluentPut("list", list);
		});
		s.register("searchvcard.action", p -> {
			s.loggedIn(p);
			JSONObject u = s.userBy("uid", p.get("searchperson"));
			if (u == null) {
				throw new StubServer.Refused("404", "没有此人");
			}
			JSONObject out = Accounts.fields(u, "uid", "name", "position", "sex", "birthday", "education",
					"address", "profession", "weight", "goodat");
			out.put("smallavatar", url(u.getString("avatar")));
			out.put("largeavatar", url(u.getString("largeavatar")));
			out.put("nurse", u.getOrDefault("nurse", "0"));
			return out;
		});
		s.register("follow.action", p -> {
			String uid = s.user(p).getString("uid");
			String followed = p.get("followuid");
			if (s.userBy("uid", followed) == null) {
				throw new StubServer.Refused("404", "没有此人");
			}
			JSONArray list = listOf(s.data.getJSONObject("follows"), uid);
			list.remove(followed);
			if (!"1".equals(p.get("cancel"))) {
				list.add(followed);
			}
			return new JSONObject().fluentPut("follows", list);
		});
		s.register("dynamiclist.action", p -> {
			s.loggedIn(p);
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("posts")) {
				if (((JSONObject) o).getString("uid").equals(p.get("person"))) {
					list.add(Accounts.fields((JSONObject) o, "id", "content", "time"));
				}
			}
			return new JSONObject().fluentPut("list", list);
		});
	}

	/** The uids of the user's friends. */
	static JSONArray friends(StubServer s, String uid) {
		return listOf(s.data.getJSONObject("friends"), uid);
	}

	/** Makes or ends the friendship of the two, on both sides. */
	static void setFriends(StubServer s, String uid, String other, boolean friends) {
		synchronized (s) {
			friends(s, uid).remove(other);
			friends(s, other).remove(uid);
			if (friends) {
				friends(s, uid).add(other);
				friends(s, other).add(uid);
			}
		}
	}

	private static JSONArray listOf(JSONObject lists, String uid) {
		if (!lists.containsKey(uid)) {
			lists.put(uid, new JSONArray());
		}
		return lists.getJSONArray(uid);
	}

	/** A picture's address on this server; none stays empty. */
	private static String url(String path) {
		return path == null || path.isEmpty() ? "" : StubServer.baseUrl() + path;
	}
}
