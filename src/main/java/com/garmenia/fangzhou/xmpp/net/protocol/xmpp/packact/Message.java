package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact;

/**
 * A one-to-one XMPP message.
 */
public class Message {

	private final String from;
	private final String to;
	private final String body;

	public Message(String from, String to, String body) {
		this.from = from;
		this.to = to;
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getBody() {
		return body;
	}
}
