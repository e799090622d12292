package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * A chat message with one person (userId, jid), kept in the login user's database.
 */
public class ChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String jid;
	private String content;
	private long time;
	/** true for a message the other person sent, false for one the login user sent. */
	private boolean isComMeg;
	private boolean isRead;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isComMeg() {
		return isComMeg;
	}

	public void setComMeg(boolean isComMeg) {
		this.isComMeg = isComMeg;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
