package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map SDK's MapView (the SDK isn't served): it draws no map, only its
 * markers (red dots with their titles) and lines (blue) on a plain ground, scaled so that all of
 * them fit.
 */
public class MapView extends View {

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private double scale, midLat, midLng, lngShrink;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
	}

	public AMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<LatLng> all = new ArrayList<LatLng>();
		for (MarkerOptions m : map.markers) {
			all.add(m.getPosition());
		}
		for (PolylineOptions p : map.polylines) {
			all.addAll(p.getPoints());
		}
		if (all.isEmpty()) {
			return;
		}
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng p : all) {
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		float density = getResources().getDisplayMetrics().density;
		float margin = 32 * density;
		midLat = (minLat + maxLat) / 2;
		midLng = (minLng + maxLng) / 2;
		// a degree of longitude is shorter than one of latitude by the cosine of the latitude
		lngShrink = Math.cos(Math.toRadians(midLat));
		scale = Math.min((getWidth() - 2 * margin) / Math.max((maxLng - minLng) * lngShrink, 1e-6),
				(getHeight() - 2 * margin) / Math.max(maxLat - minLat, 1e-6));
		paint.setStrokeWidth(4 * density);
		paint.setColor(Color.rgb(0x21, 0x6F, 0xD8));
		for (PolylineOptions line : map.polylines) {
			List<LatLng> points = line.getPoints();
			for (int i = 1; i < points.size(); i++) {
				LatLng a = points.get(i - 1), b = points.get(i);
				canvas.drawLine(x(a), y(a), x(b), y(b), paint);
			}
		}
		paint.setTextSize(12 * density);
		for (MarkerOptions m : map.markers) {
			float x = x(m.getPosition()), y = y(m.getPosition());
			paint.setColor(Color.rgb(0xD8, 0x30, 0x20));
			canvas.drawCircle(x, y, 6 * density, paint);
			if (m.getTitle() != null) {
				paint.setColor(Color.rgb(0x33, 0x33, 0x33));
				canvas.drawText(m.getTitle(), x + 8 * density, y + 4 * density, paint);
			}
		}
	}

	private float x(LatLng p) {
		return (float) (getWidth() / 2f + (p.longitude - midLng) * lngShrink * scale);
	}

	private float y(LatLng p) {
		return (float) (getHeight() / 2f - (p.latitude - midLat) * scale);
	}
}
