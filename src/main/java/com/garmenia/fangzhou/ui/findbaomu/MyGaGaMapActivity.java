/*
 * A keyword starts an AMap POI search in the background. Its result replaces three things
 * together: the places list, the map markers and the list rows. Because all three are rebuilt from
 * the same list in the same order, a tapped row position is also an index into places. A tap
 * builds the result intent from that PoiItem and finishes.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place picker: the user searches for a place by name and taps one of the places found.
 * It finishes RESULT_OK with the place's name, pro_city_area (province, city and district),
 * detail_add (its address) and lat and lng, as strings.
 */
public class MyGaGaMapActivity extends Activity implements PoiSearch.OnPoiSearchListener {

	private EditText keyword;
	private ListView placeList;
	private AMap aMap;
	/**
	 * Starts empty, so no row can be tapped before the first search answers. Each search swaps the
	 * whole list.
	 */
	private List<PoiItem> places = new ArrayList<PoiItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_gaga_map_activity);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.pick_place);
		header.getLeftBtn().setBackgroundResource(R.drawable.back_arrow);
		keyword = (EditText) findViewById(R.id.place_keyword);
		// Markers for each search are added to this AMap and cleared from it again.
		aMap = ((MapView) findViewById(R.id.map)).getMap();
		placeList = (ListView) findViewById(R.id.place_list);
		findViewById(R.id.place_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		placeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(places.get(position));
			}
		});
	}

	private void search() {
		String text = keyword.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.place_keyword_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The query is built from the keyword alone; no city or category limit is set here.
		PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(text));
		poiSearch.setOnPoiSearchListener(this);
		// Runs asynchronously. The answer arrives in onPoiSearched because this activity was set
		// as the listener.
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result) {
		// The list is replaced, not appended to, so a tap after a new search picks from the new
		// results only.
		places = result.getPois();
		// Removes the previous search's markers before this search's markers are added.
		aMap.clear();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (PoiItem poi : places) {
			aMap.addMarker(new MarkerOptions().position(new LatLng(poi.getLatLonPoint()
					.getLatitude(), poi.getLatLonPoint().getLongitude())).title(poi.getTitle()));
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", poi.getTitle());
			// City, district and snippet are joined with no separator. This is the same place text
			// as pro_city_area without the province, plus the street part.
			row.put("address", poi.getCityName() + poi.getAdName() + poi.getSnippet());
			rows.add(row);
		}
		placeList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "address" }, new int[] { android.R.id.text1,
						android.R.id.text2 }));
		// Checked after the adapter is set, so an empty result still clears the old rows before
		// the toast shows.
		if (places.isEmpty()) {
			Toast.makeText(this, R.string.place_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	private void pick(PoiItem poi) {
		Intent data = new Intent();
		data.putExtra("name", poi.getTitle());
		// Province, city and district are concatenated with no separator.
		data.putExtra("pro_city_area", poi.getProvinceName() + poi.getCityName() + poi.getAdName());
		data.putExtra("detail_add", poi.getSnippet());
		// The coordinates go out as decimal strings from String.valueOf, so the caller has to
		// parse them back into numbers.
		data.putExtra("lat", String.valueOf(poi.getLatLonPoint().getLatitude()));
		data.putExtra("lng", String.valueOf(poi.getLatLonPoint().getLongitude()));
		setResult(RESULT_OK, data);
		finish();
	}
}
