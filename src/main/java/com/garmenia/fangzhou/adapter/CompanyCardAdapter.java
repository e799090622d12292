/*
 * Lists company cards in two-line rows. The company name goes on the first line, and the contact's
 * name and phone go on the second line.
 */
package com.garmenia.fangzhou.adapter;

import android.content.Context;

import com.garmenia.fangzhou.bean.CompanyCardBean;

import java.util.List;

/**
 * Company cards: the company, then its contact and phone.
 */
public class CompanyCardAdapter extends TwoLineAdapter<CompanyCardBean> {

	public CompanyCardAdapter(List<CompanyCardBean> cards, Context context) {
		super(context, cards);
	}

	@Override
	protected String firstLine(CompanyCardBean card) {
		return card.getCompany();
	}

	@Override
	protected String secondLine(CompanyCardBean card) {
		// The name and the phone are joined by two spaces, so a null field shows as "null".
		return card.getName() + "  " + card.getPhone();
	}
}
