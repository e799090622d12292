package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data;

/**
 * The device of an XMPP login; its uuid names the session's resource.
 */
public class DeviceInfo {

	private String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
