package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * The XMPP service of the server replacement, domain "ai": SASL PLAIN with a user's uid and
 * the token of its HTTP login, resource binding, presence, and one session per user: a second
 * login of the same user ends the older session with a "conflict" stream error. The server
 * itself tells a user of an order's change by a message from the domain whose body is the
 * notice as XML. Chat messages go to the user they are for, or wait in the state's "offline"
 * until that user's next session; the app's IQs "makefriend" and "deletefriend" change the
 * friend lists and are answered with their fields.
 */
public class XmppService {

	public static final int PORT = 5222;
	static final String DOMAIN = "ai";

	private final StubServer server;
	private final Map<String, Session> online = new ConcurrentHashMap<>();

	XmppService(StubServer server, int port) throws IOException {
		this.server = server;
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					new Thread(() -> new Session(s).run(), "xmpp-session").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "xmpp-accept");
		t.setDaemon(true);
		t.start();
	}

	/** Whether the user has a session now. */
	public boolean isOnline(String uid) {
		return online.containsKey(uid);
	}

	/** Tells the user of a change of an order; false when the user has no session. */
	public boolean notifyOrder(String uid, String orderno, String body, String status) {
		String notice = "<notify><orderno>" + esc(orderno) + "</orderno><body>" + esc(body)
				+ "</body><status>" + esc(status) + "</status></notify>";
		return send(uid, "<message type='headline' from='" + DOMAIN + "' to='" + uid + "@" + DOMAIN
				+ "'><body>" + esc(notice) + "</body></message>");
	}

	private boolean send(String uid, String xml) {
		Session s = online.get(uid);
		return s != null && s.write(xml);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	/** An element as read: name, attributes, children and text. */
	static class Elem {
		String name;
		String text = "";
		final Map<String, String> attrs = new HashMap<>();
		final List<Elem> children = new ArrayList<>();

		Elem child(String n) {
			for (Elem c : children) {
				if (c.name.equals(n)) {
					return c;
				}
			}
			return null;
		}
	}

	private class Session {
		final Socket socket;
		Writer out;
		String uid;
		String jid;
		boolean first = true;

		Session(Socket socket) {
			this.socket = socket;
		}

		void run() {
			try {
				out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
				XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(socket.getInputStream(),
						"UTF-8");
				while (r.hasNext()) {
					int ev = r.next();
					if (ev == XMLStreamConstants.START_ELEMENT && "stream".equals(r.getLocalName())) {
						openStream();
					} else if (ev == XMLStreamConstants.START_ELEMENT) {
						handle(read(r));
					} else if (ev == XMLStreamConstants.END_ELEMENT) {
						break;
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				close();
			}
		}

		void openStream() {
			StringBuilder sb = new StringBuilder(first ? "<?xml version='1.0'?>" : "");
			first = false;
			sb.append("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
					+ " id='").append(System.nanoTime()).append("' from='" + DOMAIN + "' version='1.0'>");
			sb.append("<stream:features>");
			sb.append(uid == null ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN"
					+ "</mechanism></mechanisms>" : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>");
			write(sb.append("</stream:features>").toString());
		}

		void handle(Elem e) {
			if ("auth".equals(e.name)) {
				String[] plain = new String(Base64.getDecoder().decode(e.text.trim()), StandardCharsets.UTF_8)
						.split("\0");
				JSONObject user = plain.length == 3 ? server.userBy("uid", plain[1]) : null;
				if (user != null && plain[2].equals(user.getString("token"))) {
					uid = plain[1];
					write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
				} else {
					write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
				}
			} else if (uid == null) {
				write("<stream:error><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>"
						+ "</stream:error></stream:stream>");
				close();
			} else if ("iq".equals(e.name) && e.child("bind") != null) {
				Elem res = e.child("bind").child("resource");
				jid = uid + "@" + DOMAIN + "/" + (res != null ? res.text : "android");
				Session old = online.put(uid, this);
				if (old != null) {
					old.write("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/>"
							+ "</stream:error></stream:stream>");
					old.close();
				}
				write("<iq type='result' id='" + esc(e.attrs.getOrDefault("id", "")) + "'><bind xmlns="
						+ "'urn:ietf:params:xml:ns:xmpp-bind'><jid>" + esc(jid) + "</jid></bind></iq>");
				synchronized (server) {
					JSONArray waiting = (JSONArray) server.data.getJSONObject("offline").remove(uid);
					for (Object xml : waiting != null ? waiting : new JSONArray()) {
						write((String) xml);
					}
				}
			} else if ("message".equals(e.name) && e.child("body") != null) {
				String to = e.attrs.getOrDefault("to", "").split("/")[0];
				String toUid = to.split("@")[0];
				String xml = "<message type='chat' from='" + esc(jid) + "' to='" + esc(to) + "'><body>"
						+ esc(e.child("body").text) + "</body></message>";
				synchronized (server) {
					if (server.userBy("uid", toUid) != null && !send(toUid, xml)) {
						JSONObject offline = server.data.getJSONObject("offline");
						if (!offline.containsKey(toUid)) {
							offline.put(toUid, new JSONArray());
						}
						offline.getJSONArray(toUid).add(xml);
					}
				}
			} else if ("iq".equals(e.name) && e.child("query") != null) {
				answer(e);
			}
		}

		/** Changes the friend lists as the app's IQ asks, then answers it with its fields. */
		void answer(Elem iq) {
			Elem query = iq.child("query");
			String name = query.attrs.getOrDefault("name", "");
			Elem other = query.child("uid");
			String type = "result";
			if (other != null && server.userBy("uid", other.text) != null
					&& (name.equals("makefriend") || name.equals("deletefriend"))) {
				People.setFriends(server, uid, other.text, name.equals("makefriend"));
			} else {
				type = "error";
			}
			StringBuilder sb = new StringBuilder("<iq type='" + type + "' id='")
					.append(esc(iq.attrs.getOrDefault("id", ""))).append("' from='" + DOMAIN + "' to='")
					.append(esc(jid)).append("'><query xmlns='fangzhou:iq' name='").append(esc(name)).append("'>");
			for (Elem field : query.children) {
				sb.append('<').append(field.name).append('>').append(esc(field.text)).append("</")
						.append(field.name).append('>');
			}
			write(sb.append("</query></iq>").toString());
		}

		synchronized boolean write(String xml) {
			try {
				out.write(xml);
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			online.remove(uid != null ? uid : "", this);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The element the reader stands on, with all inside it. */
	static Elem read(XMLStreamReader r) throws Exception {
		Elem e = new Elem();
		e.name = r.getPrefix() == null || r.getPrefix().isEmpty() ? r.getLocalName()
				: r.getPrefix() + ":" + r.getLocalName();
		for (int i = 0; i < r.getAttributeCount(); i++) {
			e.attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		for (int ev; (ev = r.next()) != XMLStreamConstants.END_ELEMENT;) {
			if (ev == XMLStreamConstants.START_ELEMENT) {
				e.children.add(read(r));
			} else if (ev == XMLStreamConstants.CHARACTERS) {
				text.append(r.getText());
			}
		}
		e.text = text.toString();
		return e;
	}
}
