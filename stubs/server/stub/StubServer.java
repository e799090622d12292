package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Replacement of the app's own server, which can't be had: its HTTP API (the *.action
 * calls) on the port of the setting "fangzhou.server" (host:port, default 127.0.0.1:8093).
 * State is in memory, seeded from seed.json beside this file; every answer is computed from
 * the request and that state, in the shape the app reads: {"result":"1","data":{...}}, or
 * {"result":"0","error":{"code":...,"msg":...}} for a refused request. The pages and
 * pictures that answers name (the agreement, the avatars) are the files of the folder "files"
 * beside this one, under the same path.
 */
public class StubServer {

	/** One action of the API: its answer's data, or a {@link Refused}. */
	public interface Action {
		Object handle(Map<String, String> params) throws Refused;
	}

	public static class Refused extends Exception {
		final String code;

		public Refused(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	private static StubServer instance;

	private final Map<String, Action> actions = new HashMap<>();
	private final HttpServer http;
	/** The server's state, as read from seed.json and changed by the requests since. */
	public JSONObject data;

	/** The chat service. */
	public final XmppService xmpp;

	private StubServer(int port) throws IOException {
		reset();
		Accounts.register(this);
		Orders.register(this);
		Plaza.register(this);
		Roads.register(this);
		People.register(this);
		Invoices.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		xmpp = new XmppService(this, XmppService.PORT);
	}

	static String baseUrl() {
		return "http://" + System.getProperty("fangzhou.server", "127.0.0.1:8093") + "/";
	}

	/** The user whose field has that value, or null. */
	public JSONObject userBy(String field, String value) {
		for (Object u : data.getJSONArray("users")) {
			if (value != null && value.equals(((JSONObject) u).getString(field))) {
				return (JSONObject) u;
			}
		}
		return null;
	}

	/** The user of the request's uid, whose token it must carry. */
	JSONObject loggedIn(Map<String, String> p) throws Refused {
		JSONObject user = userBy("uid", p.get("uid"));
		if (user == null || p.get("token") == null || !p.get("token").equals(user.getString("token"))) {
			throw new Refused("401", "请重新登录");
		}
		return user;
	}

	/** The user of the request's uid. */
	JSONObject user(Map<String, String> p) throws Refused {
		JSONObject user = userBy("uid", p.get("uid"));
		if (user == null) {
			throw new Refused("401", "请先登录");
		}
		return user;
	}

	/** Starts the server once; later calls give the running one. */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			String server = System.getProperty("fangzhou.server", "127.0.0.1:8093");
			instance = new StubServer(Integer.parseInt(server.substring(server.indexOf(':') + 1)));
		}
		return instance;
	}

	/** Back to the seeded state. */
	public synchronized void reset() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
			data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public void register(String name, Action action) {
		actions.put(name, action);
	}

	private void serve(HttpExchange ex) throws IOException {
		Map<String, String> params = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String name = ex.getRequestURI().getPath().substring(1);
		Action action = actions.get(name);
		InputStream file = action == null ? StubServer.class.getResourceAsStream("/files/" + name) : null;
		if (file != null) {
			try (file) {
				send(ex, 200, name.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8", file.readAllBytes());
			}
			return;
		}
		JSONObject reply = new JSONObject(true);
		int status = 200;
		try {
			if (action == null) {
				status = 404;
				throw new Refused("404", "no such action: " + name);
			}
			if (params.containsKey("sign") && !params.get("sign").equals(
					md5(params.get("device") + params.get("time")))) {
				throw new Refused("403", "签名错误");
			}
			Object result;
			synchronized (this) {
				result = action.handle(params);
			}
			reply.put("result", "1");
			reply.put("data", result);
		} catch (Refused r) {
			JSONObject error = new JSONObject(true);
			error.put("code", r.code);
			error.put("msg", r.getMessage());
			reply.put("result", "0");
			reply.put("error", error);
		}
		send(ex, status, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Items on one page of a list. */
	static final int PAGE_SIZE = 5;

	/** The items of the request's page, counted from 1. */
	static List<Object> page(JSONArray items, Map<String, String> p) throws Refused {
		int page;
		try {
			page = Integer.parseInt(p.get("page"));
		} catch (NumberFormatException e) {
			throw new Refused("400", "页码错误");
		}
		int from = Math.min(items.size(), Math.max(0, (page - 1) * PAGE_SIZE));
		return items.subList(from, Math.min(items.size(), from + PAGE_SIZE));
	}

	static String md5(String s) {
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new java.math.BigInteger(1, md5));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stub server on " + System.getProperty("fangzhou.server", "127.0.0.1:8093"));
	}
}
