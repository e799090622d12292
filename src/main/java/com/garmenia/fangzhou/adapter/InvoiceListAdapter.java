/*
 * Lists invoiceable orders in item_check rows instead of the parent's two-line layout. Each row
 * joins the inherited first and second lines into one text view, and checks the box of a selected
 * order.
 */
package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.InvoiceSelectBean;

import java.util.ArrayList;

/**
 * The orders that can be invoiced: the lines of InvoiceDetailAdapter, and a check on the chosen.
 */
public class InvoiceListAdapter extends InvoiceDetailAdapter {

	public InvoiceListAdapter(Context context, ArrayList<InvoiceSelectBean> orders) {
		super(context, orders);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is kept, and otherwise a new item_check row is inflated without attaching
		// it to the parent.
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.item_check, parent, false);
		InvoiceSelectBean order = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(firstLine(order) + "\n" + secondLine(order));
		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(order.isIscheck());
		return row;
	}
}
