package com.garmenia.fangzhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.fangzhou.R;
import com.garmenia.fangzhou.ui.activity.CouponBean;

import java.util.ArrayList;

/**
 * The coupons of one tab of CouponAllActivity: the rows of CouponAdapter, with nothing to check.
 */
public class CouponFragmentAdapter extends CouponAdapter {

	public CouponFragmentAdapter(Context context, ArrayList<CouponBean> coupons) {
		super(context, coupons);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.findViewById(R.id.checkbox).setVisibility(View.GONE);
		return row;
	}
}
