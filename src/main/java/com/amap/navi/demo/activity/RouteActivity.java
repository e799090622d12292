/*
 * Shows a drive from a start to a destination that come as intent extras: onCreate puts a marker
 * on each place, draws a straight line between them and starts an asynchronous driving route
 * search with this activity as its listener. When the search answers, onDriveRouteSearched writes
 * the first path's distance and duration into routeInfo. So routeInfo must be set in onCreate
 * before the search starts.
 */
package com.amap.navi.demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;

/**
 * The route of an order: from the start (latitude, longitude) to the destination
 * (mudilatitude, mudilongitude) on the map, with the drive's length and time.
 */
public class RouteActivity extends Activity implements RouteSearch.OnRouteSearchListener {

	private TextView routeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_activity);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.route);
		header.getLeftBtn().setBackgroundResource(R.drawable.back_arrow);
		routeInfo = (TextView) findViewById(R.id.route_info);
		// A missing extra reads as 0, so a place the caller did not pass lands at latitude 0,
		// longitude 0.
		LatLng start = new LatLng(getIntent().getDoubleExtra("latitude", 0),
				getIntent().getDoubleExtra("longitude", 0));
		LatLng end = new LatLng(getIntent().getDoubleExtra("mudilatitude", 0),
				getIntent().getDoubleExtra("mudilongitude", 0));
		AMap aMap = ((MapView) findViewById(R.id.map)).getMap();
		aMap.addMarker(new MarkerOptions().position(start).title(getString(R.string.route_start)));
		aMap.addMarker(new MarkerOptions().position(end).title(getString(R.string.route_end)));
		// The line is only the straight line between the two places, not the road the search
		// finds.
		aMap.addPolyline(new PolylineOptions().add(start, end));
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// The search runs in the background, and its result comes back to onDriveRouteSearched.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
				new LatLonPoint(start.latitude, start.longitude),
				new LatLonPoint(end.latitude, end.longitude))));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result) {
		DrivePath path = result.getPaths().get(0);
		// The distance in metres is divided by 1000 for kilometres, and the seconds become whole
		// minutes: 150 s gives 150 / 60.0 = 2.5, which rounds to 3.
		routeInfo.setText(getString(R.string.route_info, path.getDistance() / 1000,
				(int) Math.round(path.getDuration() / 60.0)));
	}
}
