package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

/**
 * Stand-in for the AMap search SDK's route search (the SDK isn't served): a drive from one
 * point to another is reckoned from their coordinates alone, as the great-circle distance
 * between them at an average town speed of 30 km/h, and handed to the listener on the main
 * thread.
 */
public class RouteSearch {

	private static final double EARTH_RADIUS = 6371000;
	private static final double METRES_A_SECOND = 30000 / 3600.0;

	public interface OnRouteSearchListener {
		void onDriveRouteSearched(DriveRouteResult result);
	}

	public static class FromAndTo {
		final LatLonPoint from, to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				double metres = distance(query.fromAndTo.from, query.fromAndTo.to);
				listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(
						new DrivePath((float) metres, Math.round(metres / METRES_A_SECOND)))));
			}
		});
	}

	/** The haversine distance between a and b, in metres. */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}
