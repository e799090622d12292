package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * The newest notice of the plaza: who it is from (avatar) and how many are unread.
 */
public class PlazanotifyBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private String number;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
