package com.garmenia.fangzhou.adapter;

import android.content.Context;

import com.garmenia.fangzhou.ui.activity.InvoiceSelectBean;

import java.util.List;

/**
 * The orders of an invoice: fare and number, then the route and the time.
 */
public class InvoiceDetailAdapter extends TwoLineAdapter<InvoiceSelectBean> {

	public InvoiceDetailAdapter(Context context, List<InvoiceSelectBean> orders) {
		super(context, orders);
	}

	@Override
	protected String firstLine(InvoiceSelectBean order) {
		return order.getMoney() + "元  " + order.getOrderno();
	}

	@Override
	protected String secondLine(InvoiceSelectBean order) {
		return MyOrderAdapter.routeLine(order);
	}
}
