package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's MarkerOptions (the SDK isn't served): where a marker stands
 * and the title written beside it.
 */
public class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
