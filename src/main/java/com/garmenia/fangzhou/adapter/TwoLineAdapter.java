package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of two-line rows over the caller's own list, so that what is added to that list shows
 * after notifyDataSetChanged: each item's first line and, under it, its second.
 */
public abstract class TwoLineAdapter<T> extends ArrayAdapter<T> {

	public TwoLineAdapter(Context context, List<T> items) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	protected abstract String firstLine(T item);

	protected abstract String secondLine(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		T item = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(firstLine(item));
		((TextView) row.findViewById(android.R.id.text2)).setText(secondLine(item));
		return row;
	}
}
