package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact;

/**
 * A message to a chat group.
 */
public class GroupMessage {
}
