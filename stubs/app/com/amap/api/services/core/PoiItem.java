package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK's PoiItem (the SDK isn't served): a place that a search
 * found, with its name (title), street address (snippet), point and province, city and district.
 */
public class PoiItem {

	private final String title;
	private final String snippet;
	private final LatLonPoint point;
	private final String provinceName;
	private final String cityName;
	private final String adName;

	public PoiItem(String title, String snippet, LatLonPoint point, String provinceName,
			String cityName, String adName) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.adName = adName;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getAdName() {
		return adName;
	}
}
