package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data;

/**
 * Where the XMPP connection stands.
 */
public enum XmppConnectionState {
	DISCONNECTED, CONNECTING, LOGINED
}
