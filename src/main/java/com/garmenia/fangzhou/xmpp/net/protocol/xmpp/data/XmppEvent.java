package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data;

/**
 * What happened on the XMPP connection, as a {@link com.garmenia.fangzhou.xmpp.pojo.LocalData}
 * carries it to the screens.
 */
public enum XmppEvent {
	STATE_CHANGED, LOGINED, LOGOUT, CONNECTION_LOST, AUTH_FAILED, CONFLICT, NEW_MESSAGE, IQ
}
