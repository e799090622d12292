package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * A chat group.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String name;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
