/*
 * Holds a received message's sender, recipient and body, built by XmppMSGManager for NEW_MESSAGE
 * events.
 */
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
}
