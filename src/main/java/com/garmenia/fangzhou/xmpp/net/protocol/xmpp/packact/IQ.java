package com.garmenia.fangzhou.xmpp.net.protocol.xmpp.packact;

import java.util.HashMap;
import java.util.Map;

/**
 * An XMPP IQ of the app's own service: its name says what it asks or tells, and its map
 * holds the fields.
 */
public class IQ {

	private final String from;
	private final String to;
	private String type = "set";
	private String name;
	private Map<String, String> map = new HashMap<String, String>();

	public IQ(String from, String to) {
		this.from = from;
		this.to = to;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}
}
