/*
 * Opens a bare XMPP session over a plain socket to port 5222 on the loopback address, so a test
 * can act as a second login of a user. The constructor runs the handshake in a fixed order: stream
 * header, features, SASL PLAIN auth, success, a second stream header for the restarted stream,
 * features again, then binding the resource other. readUntil keeps everything read in received and
 * returns all of it.
 */
package com.garmenia.fangzhou;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Another device of a user: a bare XMPP session to the server replacement.
 */
public class XmppTestClient {

	final Socket socket;
	private final OutputStream out;
	private final InputStream in;
	final StringBuilder received = new StringBuilder();

	public XmppTestClient(String uid, String token) throws Exception {
		socket = new Socket("127.0.0.1", 5222);
		out = socket.getOutputStream();
		in = socket.getInputStream();
		String header = "<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
				+ " to='ai' version='1.0'>";
		send(header);
		readUntil("</stream:features>");
		// The PLAIN payload is NUL, uid, NUL, token in UTF-8, then Base64: an empty authorization
		// identity, then the user id and the token.
		send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + Base64.getEncoder()
				.encodeToString(("\0" + uid + "\0" + token).getBytes(StandardCharsets.UTF_8)) + "</auth>");
		readUntil("<success");
		send(header);
		readUntil("</stream:features>");
		send("<iq type='set' id='b'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>other</resource>"
				+ "</bind></iq>");
		readUntil("</iq>");
	}

	public void send(String xml) throws Exception {
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Reads until what came in holds the text; gives all that came in. */
	public String readUntil(String text) throws Exception {
		socket.setSoTimeout(10000);
		byte[] buf = new byte[4096];
		// received is never cleared, so text matched by an earlier call still satisfies a later
		// search for the same string.
		while (received.indexOf(text) < 0) {
			int n = in.read(buf);
			if (n < 0) {
				throw new IllegalStateException("closed; got " + received);
			}
			received.append(new String(buf, 0, n, StandardCharsets.UTF_8));
		}
		return received.toString();
	}

	public void close() throws Exception {
		socket.close();
	}
}
