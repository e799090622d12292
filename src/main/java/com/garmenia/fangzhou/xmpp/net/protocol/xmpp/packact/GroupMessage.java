package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact;

/**
 * A message to a chat group.
 */
public class GroupMessage {

	private String groupId;
	private String from;
	private String body;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
