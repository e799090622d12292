package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.data;

/**
 * What an XMPP login needs: the server's host, port and domain, the presence priority, the
 * account (the user's uid), its token and the device.
 */
public class XmppData {

	private final String host;
	private final String port;
	private final String domain;
	private final int priority;
	private String username;
	private String token;
	private DeviceInfo devInfo;

	public XmppData(String host, String port, String domain, int priority) {
		this.host = host;
		this.port = port;
		this.domain = domain;
		this.priority = priority;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return Integer.parseInt(port);
	}

	public String getDomain() {
		return domain;
	}

	public int getPriority() {
		return priority;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public DeviceInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DeviceInfo devInfo) {
		this.devInfo = devInfo;
	}
}
