package com.garmenia.fangzhou.adapter;

import android.content.Context;

import com.garmenia.fangzhou.ui.activity.HistoryOrderBean;
import com.garmenia.fangzhou.utils.DateTimeUtils;

import java.util.ArrayList;

/**
 * The orders of the history lists: status, price and number, then the route and the time.
 */
public class MyOrderAdapter extends TwoLineAdapter<HistoryOrderBean> {

	public MyOrderAdapter(Context context, ArrayList<HistoryOrderBean> orders) {
		super(context, orders);
	}

	@Override
	protected String firstLine(HistoryOrderBean order) {
		return order.getStatus() + "  " + order.getPrice() + "元  " + order.getOrderno();
	}

	@Override
	protected String secondLine(HistoryOrderBean order) {
		return routeLine(order);
	}

	/** An order's route and time, as the order lists show them. */
	static String routeLine(HistoryOrderBean order) {
		return order.getStartaddress() + " → " + order.getEndaddress() + "  "
				+ DateTimeUtils.getTime(Long.valueOf(order.getDatetime()) * 1000);
	}
}
