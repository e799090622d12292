package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's map controller (the SDK isn't served): holds the markers and
 * lines that its {@link MapView} draws.
 */
public class AMap {

	private final View view;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();

	AMap(View view) {
		this.view = view;
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}
}
