/*
 * Lists coupons in item_check rows. The base adapter builds or reuses each row, and getView then
 * replaces its text with a formatted line of money, name and end time. It also sets the row's
 * checkbox from the coupon's check flag.
 */
package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.CouponBean;

import java.util.ArrayList;

/**
 * The coupons to choose from: money, name and last day, and a check on the chosen one.
 */
public class CouponAdapter extends ArrayAdapter<CouponBean> {

	public CouponAdapter(Context context, ArrayList<CouponBean> coupons) {
		super(context, R.layout.item_check, R.id.text, coupons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter reuses convertView and first fills R.id.text with the item's toString,
		// which the next line overwrites.
		View row = super.getView(position, convertView, parent);
		CouponBean coupon = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(getContext().getString(R.string.coupon_row,
				coupon.getMoney(), coupon.getName(), coupon.getEndtime()));
		((CheckBox) row.findViewById(R.id.checkbox)).setChecked(coupon.isIscheck());
		return row;
	}
}
