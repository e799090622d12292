package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/**
 * Stand-in for the AMap search SDK's place search (the SDK isn't served): it searches the
 * places in places.txt beside this file (one a line: name, address, province, city, district,
 * latitude, longitude, split by tabs) for those whose name, address, city or district holds the
 * keyword, and hands them to the listener on the main thread.
 */
public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result);
	}

	public static class Query {
		final String keyword;

		public Query(String keyword) {
			this.keyword = keyword;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPoiSearched(new PoiResult(search(query.keyword.trim())));
			}
		});
	}

	private static ArrayList<PoiItem> search(String keyword) {
		ArrayList<PoiItem> found = new ArrayList<PoiItem>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length == 7 && (f[0] + f[1] + f[3] + f[4]).contains(keyword)) {
					found.add(new PoiItem(f[0], f[1], new LatLonPoint(Double.parseDouble(f[5]),
							Double.parseDouble(f[6])), f[2], f[3], f[4]));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return found;
	}
}
