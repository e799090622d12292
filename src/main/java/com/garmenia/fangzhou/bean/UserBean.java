package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * A person of the app: the login user, a contact or an expert. The server names the id
 * "uid"; the screens and the database read it as userId.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String userId;
	private String name;
	private String avatar;
	private String smallAvatar;
	private String jid;
	private int isfriend;
	private String companyName;
	private String position;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSmallAvatar() {
		return smallAvatar;
	}

	public void setSmallAvatar(String smallAvatar) {
		this.smallAvatar = smallAvatar;
	}

	/** The XMPP address: the one the server gave, else userId at the chat domain. */
	public String getJid() {
		return jid != null ? jid : userId + "@ai";
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
