/*
 * Runs at most one XMPP session at a time over a raw socket. xmppLogin starts a reader thread that
 * connects, opens the stream, authenticates, binds a resource and sends presence, then reads
 * stanzas into handle until the stream ends. Every write goes through send, which queues it on one
 * sender thread so stanzas keep their order. The socket field marks the current session:
 * xmppLogOff and end clear it, and a session whose socket is no longer current reports nothing.
 * Events reach listeners through fire, posted to the main looper.
 */
package com.garmenia.fangzhou.xmpp.net.protocol.xmpp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Xml;

import com.garmenia.fangzhou.MyApplication;
import com.garmenia.fangzhou.bean.ChatMessage;
import com.garmenia.fangzhou.bean.UserBean;
import com.garmenia.fangzhou.sqlite.SQLiteDBService;
import com.garmenia.fangzhou.ui.base.IXmppNotify;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppConnectionState;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppData;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data.XmppEvent;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.fangzhou.xmpp.pojo.LocalData;
import com.garmenia.fundation.http.SaxService;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's XMPP client: one session of the login user (SASL PLAIN with uid and token, a
 * resource bound for the device, presence), the stanzas it sends, and the dispatch of what
 * arrives to the live {@link IXmppNotify} objects on the main thread. A message from the
 * server's own domain carries a notice in its body and goes to {@link SaxService#sysMSax};
 * a chat message is stored and told by {@link MyApplication#tongzhi}; a stream error
 * "conflict" means the account logged in elsewhere.
 */
public class XmppMSGManager {

	/**
	 * Namespace put on the query of each outgoing IQ; incoming IQs are recognised by having a
	 * query child, whatever its namespace.
	 */
	public static final String NS_APP = "fangzhou:iq";

	private static XmppMSGManager instance;

	/**
	 * Copy-on-write, so listeners can be added or removed from any thread, even while fire is
	 * iterating, without disturbing that iteration.
	 */
	private final List<IXmppNotify> notifies = new CopyOnWriteArrayList<IXmppNotify>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so stanzas are written in the order send was called and no two writes
	 * interleave on the stream.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * volatile because the reader thread and login or logoff change it while other threads read it
	 * through getState.
	 */
	private volatile XmppConnectionState state = XmppConnectionState.DISCONNECTED;
	/**
	 * The current session's socket; end compares against it to tell a live session from one
	 * already replaced or logged off.
	 */
	private Socket socket;
	/**
	 * Set by the reader thread once connected; while it is null, send drops the stanza.
	 */
	private Writer writer;
	private String username;
	/**
	 * Counter for outgoing IQ ids: the first sendIQ uses id iq1, the next iq2.
	 */
	private int nextId;

	public static synchronized XmppMSGManager getInstence() {
		if (instance == null) {
			instance = new XmppMSGManager();
		}
		return instance;
	}

	public void addXmppNotify(IXmppNotify notify) {
		notifies.add(notify);
	}

	public void removeXmppNotify(IXmppNotify notify) {
		notifies.remove(notify);
	}

	public XmppConnectionState getState() {
		return state;
	}

	/** Logs in; a session of the same user that is up or coming up is kept. */
	public synchronized void xmppLogin(Context context, final XmppData data) {
		// The same user already connecting or logged in: nothing happens, so no second socket is
		// opened.
		if (state != XmppConnectionState.DISCONNECTED && data.getUsername().equals(username)) {
			return;
		}
		if (state != XmppConnectionState.DISCONNECTED) {
			// A different user's session is ended first, and the new socket then takes its place.
			xmppLogOff();
		}
		username = data.getUsername();
		// The socket is made and stored before the thread starts, so end and xmppLogOff can tell
		// this session apart from any later one.
		final Socket s = new Socket();
		socket = s;
		setState(XmppConnectionState.CONNECTING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				session(s, data);
			}
		}, "xmpp").start();
	}

	/** Ends the session: unavailable presence, the end of the stream, and the socket. */
	public synchronized void xmppLogOff() {
		final Socket s = socket;
		socket = null;
		username = null;
		if (s == null) {
			return;
		}
		// Queued while writer is still set; clearing writer afterwards turns later sends into
		// no-ops, and the close is queued on the same sender thread, so it runs after this final
		// write.
		send("<presence type='unavailable'/></stream:stream>");
		writer = null;
		sender.execute(new Runnable() {
			public void run() {
				close(s);
			}
		});
		// State and LOGOUT are fired here; the reader thread then fails on the closed socket, but
		// end finds the socket is no longer current and stays quiet.
		setState(XmppConnectionState.DISCONNECTED);
		fire(new LocalData(XmppEvent.LOGOUT));
	}

	/** Sends a chat message to the person of that jid. */
	public void sendMessage(String toJid, String body) {
		// Both jid and body are escaped, so quotes and angle brackets in user text stay inside the
		// stanza.
		send("<message type='chat' to='" + esc(toJid) + "'><body>" + esc(body) + "</body></message>");
	}

	/** Asks the server to end the friendship with the uid in the IQ's map. */
	public void sendGroupDeleteFriend(IQ iq) {
		iq.setName("deletefriend");
		sendIQ(iq);
	}

	/** Asks the server to make the uid in the IQ's map a friend. */
	public void sendGroupMakeFriend(IQ iq) {
		iq.setName("makefriend");
		sendIQ(iq);
	}

	/** Sends an IQ of the app's service: its name and its map as fields. */
	public void sendIQ(IQ iq) {
		// Example: name makefriend with map {uid=7} gives <iq type='set' id='iq1'><query
		// xmlns='fangzhou:iq' name='makefriend'><uid>7</uid></query></iq>; several fields come out
		// in the HashMap's iteration order.
		StringBuilder sb = new StringBuilder("<iq type='").append(iq.getType()).append("' id='iq")
				.append(++nextId).append("'><query xmlns='" + NS_APP + "' name='").append(esc(iq.getName()))
				.append("'>");
		for (Map.Entry<String, String> e : iq.getMap().entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</")
					.append(e.getKey()).append('>');
		}
		send(sb.append("</query></iq>").toString());
	}

	private void session(Socket s, XmppData data) {
		try {
			// Ten-second connect timeout; any exception from here to the end of the loop lands in
			// the catch and is reported as CONNECTION_LOST with its text.
			s.connect(new InetSocketAddress(data.getHost(), data.getPort()), 10000);
			synchronized (this) {
				// Set under the lock because send reads writer under the same lock from other
				// threads; anything sent before this point was dropped.
				writer = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
			}
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new InputStreamReader(s.getInputStream(), "UTF-8"));
			openStream(data, parser);
			// SASL PLAIN payload: an empty authorisation id, NUL, uid, NUL, token, then Base64
			// without line breaks.
			String plain = "\0" + data.getUsername() + "\0" + data.getToken();
			send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
					+ Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP) + "</auth>");
			// The answer to auth is read as one element; any name other than success ends the
			// session as AUTH_FAILED.
			if (!"success".equals(readStanza(parser).name)) {
				LocalData failed = new LocalData(XmppEvent.AUTH_FAILED);
				failed.setErrorMessage("not-authorized");
				end(s, failed);
				return;
			}
			// After a successful SASL exchange the stream restarts, so a new header is sent and
			// the server's new header read.
			openStream(data, parser);
			String resource = data.getDevInfo() != null ? data.getDevInfo().getUuid() : "android";
			send("<iq type='set' id='bind'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>"
					+ esc(resource) + "</resource></bind></iq>");
			// A bind reply without bind or jid makes this chain throw, which the catch reports as
			// a lost connection.
			String jid = readStanza(parser).child("bind").child("jid").text;
			send("<presence><priority>" + data.getPriority() + "</priority></presence>");
			setState(XmppConnectionState.LOGINED);
			LocalData logined = new LocalData(XmppEvent.LOGINED);
			logined.setJid(jid);
			logined.setBoolean(true);
			fire(logined);
			// readStanza gives null when the server closes its stream or the input ends, and the
			// loop then finishes as CONNECTION_LOST.
			for (Elem e; (e = readStanza(parser)) != null;) {
				if (!handle(s, e)) {
					return;
				}
			}
			end(s, new LocalData(XmppEvent.CONNECTION_LOST));
		} catch (Exception e) {
			LocalData lost = new LocalData(XmppEvent.CONNECTION_LOST);
			lost.setErrorMessage(e.toString());
			end(s, lost);
		}
	}

	/** What arrived; false when the session is over. */
	private boolean handle(Socket s, Elem e) {
		// Messages without a body and any other stanza not matched below fall through to true and
		// keep the session going.
		if ("message".equals(e.name) && e.child("body") != null) {
			String from = e.attrs.get("from");
			final String body = e.child("body").text;
			if (from.indexOf('@') < 0) {
				mainHandler.post(new Runnable() {
					public void run() {
						SaxService.sysMSax(body);
					}
				});
				return true;
			}
			// The resource is cut off and the part before @ taken as the uid: 123@host/dev gives
			// jid 123@host and user id 123.
			String bare = from.split("/")[0];
			ChatMessage cmsg = new ChatMessage();
			cmsg.setUserId(bare.split("@")[0]);
			cmsg.setJid(bare);
			cmsg.setContent(body);
			cmsg.setTime(System.currentTimeMillis());
			cmsg.setComMeg(true);
			// Saved before listeners hear of it, so a screen reading the database on NEW_MESSAGE
			// already finds it; the shown name falls back to the uid when no user row exists.
			SQLiteDBService.getInstence().saveChatMessage(cmsg);
			UserBean sender = SQLiteDBService.getInstence().getUserBeanByUseruId(cmsg.getUserId());
			final String name = sender != null ? sender.getName() : cmsg.getUserId();
			mainHandler.post(new Runnable() {
				public void run() {
					MyApplication.getInstance().tongzhi(body, name);
				}
			});
			LocalData d = new LocalData(XmppEvent.NEW_MESSAGE);
			d.setMessage(new Message(from, e.attrs.get("to"), body));
			fire(d, cmsg);
		} else if ("iq".equals(e.name) && e.child("query") != null) {
			Elem query = e.child("query");
			// Each child of query becomes one map entry, from its name to its own text; a field's
			// nested children are not kept.
			IQ iq = new IQ(e.attrs.get("from"), e.attrs.get("to"));
			iq.setType(e.attrs.get("type"));
			iq.setName(query.attrs.get("name"));
			for (Elem field : query.children) {
				iq.getMap().put(field.name, field.text);
			}
			LocalData d = new LocalData(XmppEvent.IQ);
			d.setIq(iq);
			fire(d);
		} else if ("stream:error".equals(e.name)) {
			// The session is ended first, then beiti runs on the main thread after the CONFLICT
			// event was posted.
			if (e.child("conflict") != null) {
				end(s, new LocalData(XmppEvent.CONFLICT));
				mainHandler.post(new Runnable() {
					public void run() {
						MyApplication.getInstance().beiti();
					}
				});
			} else {
				end(s, new LocalData(XmppEvent.CONNECTION_LOST));
			}
			// Any stream error stops the read loop; end has already closed the socket.
			return false;
		}
		return true;
	}

	/** The end of session s, told to the screens unless it was logged off already. */
	private void end(Socket s, LocalData why) {
		// The socket is closed even for a stale session, but the state change and event happen
		// only when s is still current.
		close(s);
		synchronized (this) {
			if (socket != s) {
				return;
			}
			socket = null;
			username = null;
		}
		setState(XmppConnectionState.DISCONNECTED);
		fire(why);
	}

	private void openStream(XmppData data, XmlPullParser parser) throws Exception {
		send("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' to='"
				+ esc(data.getDomain()) + "' version='1.0'>");
		// Skips to the server's stream header; the element that follows it, the stream features in
		// XMPP, is read and dropped.
		while (parser.next() != XmlPullParser.START_TAG || !"stream:stream".equals(parser.getName())) {
		}
		readStanza(parser);
	}

	private synchronized void send(final String xml) {
		// The writer is captured under the lock and the task uses that captured writer, so a send
		// queued before logoff still goes out after writer is cleared.
		final Writer w = writer;
		if (w == null) {
			return;
		}
		sender.execute(new Runnable() {
			public void run() {
				try {
					w.write(xml);
					w.flush();
				} catch (Exception e) {
					// the reading thread sees the broken connection and reports it
				}
			}
		});
	}

	private void setState(XmppConnectionState newState) {
		LocalData d = new LocalData(XmppEvent.STATE_CHANGED);
		// The old state is recorded before the field changes, so listeners get both old and new.
		d.setLastConnectionState(state);
		d.setNewConnectionState(newState);
		state = newState;
		fire(d);
	}

	private void fire(LocalData data) {
		fire(data, null);
	}

	private void fire(final LocalData d, final ChatMessage cmsg) {
		// Every event is posted to the main looper, so listeners run on the main thread in posting
		// order.
		mainHandler.post(new Runnable() {
			public void run() {
				for (IXmppNotify n : notifies) {
					dispatch(n, d, cmsg);
				}
			}
		});
	}

	/**
	 * Each event type maps to one listener method; an IQ whose name is neither deletefriend nor
	 * makefriend reaches no listener.
	 */
	private static void dispatch(IXmppNotify n, LocalData d, ChatMessage cmsg) {
		switch (d.getType()) {
		case STATE_CHANGED:
			n.XmppConnectStateChangedEvent(d.getNewConnectionState(), d.getLastConnectionState());
			break;
		case LOGINED:
			n.XmppLoginedEvent(d);
			break;
		case LOGOUT:
			n.XmppLogoutEvent();
			break;
		case CONNECTION_LOST:
			n.XmppConnectionLostEvent(d.getErrorMessage());
			break;
		case AUTH_FAILED:
			n.XmppAuthFailedEvent(d.getErrorMessage());
			break;
		case CONFLICT:
			n.XmppOnConflictEvent();
			break;
		case NEW_MESSAGE:
			n.XmppOnNewMessageArrivedEvent(d.getMessage(), cmsg);
			break;
		case IQ:
			if ("deletefriend".equals(d.getIq().getName())) {
				n.sendGroupDeleteFriendBack(d.getIq());
			} else if ("makefriend".equals(d.getIq().getName())) {
				n.sendGroupMakeFriendBack(d.getIq());
			}
			break;
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (Exception e) {
			// already closed
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
				.replace("\"", "&quot;");
	}

	/** The next element at this level with all inside it, or null at the end of the stream. */
	private static Elem readStanza(XmlPullParser p) throws Exception {
		// Text and other events are skipped; an end tag here means the enclosing element, such as
		// the stream, closed.
		for (int type; (type = p.next()) != XmlPullParser.START_TAG;) {
			if (type == XmlPullParser.END_TAG || type == XmlPullParser.END_DOCUMENT) {
				return null;
			}
		}
		return readOpened(p);
	}

	/**
	 * Reads from an open start tag to its matching end tag, recursing into children; only text
	 * directly inside this element goes into its text.
	 */
	private static Elem readOpened(XmlPullParser p) throws Exception {
		Elem e = new Elem();
		e.name = p.getName();
		for (int i = 0; i < p.getAttributeCount(); i++) {
			e.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
		}
		StringBuilder text = new StringBuilder();
		for (int type; (type = p.next()) != XmlPullParser.END_TAG;) {
			if (type == XmlPullParser.START_TAG) {
				e.children.add(readOpened(p));
			} else if (type == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		e.text = text.toString();
		return e;
	}

	/** An element as read: name, attributes, children and text. */
	static class Elem {
		String name;
		String text;
		final Map<String, String> attrs = new HashMap<String, String>();
		final List<Elem> children = new ArrayList<Elem>();

		/**
		 * The first child with that name, or null; callers chain it, so a missing child makes the
		 * next access throw.
		 */
		Elem child(String childName) {
			for (Elem c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}
	}
}
