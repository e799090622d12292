/*
 * Lists requested invoices in two-line rows. The title and the money in 元 go on the first line,
 * and the date and the count of trips go on the second line.
 */
package com.garmenia.fangzhou.adapter;

import android.content.Context;

import com.garmenia.fangzhou.ui.activity.InvoiceHistoryBean;
import com.garmenia.fangzhou.utils.DateTimeUtils;

import java.util.ArrayList;

/**
 * The invoices asked for: title and money, then the time and the number of orders.
 */
public class InvoiceHistoryAdapter extends TwoLineAdapter<InvoiceHistoryBean> {

	public InvoiceHistoryAdapter(Context context, ArrayList<InvoiceHistoryBean> invoices) {
		super(context, invoices);
	}

	@Override
	protected String firstLine(InvoiceHistoryBean invoice) {
		return invoice.getTitle() + "  " + invoice.getMoney() + "元";
	}

	@Override
	protected String secondLine(InvoiceHistoryBean invoice) {
		// datetime holds seconds as text and is multiplied by 1000 for milliseconds: "60" gives
		// 60000. Text that is not a whole number throws NumberFormatException.
		return DateTimeUtils.getTime(Long.valueOf(invoice.getDatetime()) * 1000) + "  共"
				+ invoice.getOrdercount() + "个行程";
	}
}
