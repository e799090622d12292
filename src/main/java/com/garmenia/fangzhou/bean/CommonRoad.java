/*
 * Holds one of the user's saved routes: an id, a display name, an address and coordinates. All of
 * them are kept as text. The class is Serializable, so a picked route can travel in a Bundle as
 * ActHost reads it back.
 */
package com.garmenia.fangzhou.bean;

import java.io.Serializable;

/**
 * A common route of the user: its name and the place it leads to.
 */
public class CommonRoad implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	/**
	 * The latitude and longitude are strings, and callers parse them with Double.parseDouble
	 * before use.
	 */
	private String lat;
	private String lng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
