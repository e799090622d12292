package com.amap.api.maps.model;

/**
 * Stand-in for the AMap map SDK's LatLng (the SDK isn't served): a point on the map, in degrees.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
