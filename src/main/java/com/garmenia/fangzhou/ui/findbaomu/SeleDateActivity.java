/*
 * Shows a date picker that starts at today. Confirm returns the chosen day in two formats; goBack
 * finishes without setting a result.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.garmenia.fangzhou.R;

import java.util.Locale;

/**
 * Picks a service day from today on; returns it as "Date" (yyyyMMdd) and "Date_display"
 * (yyyy年MM月dd日).
 */
public class SeleDateActivity extends Activity {

	private DatePicker picker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sele_date);
		picker = (DatePicker) findViewById(R.id.date_picker);
		// The minimum is one second before now, so today stays selectable while earlier days are
		// not.
		picker.setMinDate(System.currentTimeMillis() - 1000);
	}

	public void confirm(View view) {
		// getMonth counts from zero, hence the +1. For example, the fifth day of the third month
		// gives m=3 and d=5, so "Date" ends in "0305".
		int y = picker.getYear(), m = picker.getMonth() + 1, d = picker.getDayOfMonth();
		setResult(RESULT_OK, new Intent()
				.putExtra("Date", String.format(Locale.CHINA, "%04d%02d%02d", y, m, d))
				.putExtra("Date_display", String.format(Locale.CHINA, "%04d年%02d月%02d日", y, m, d)));
		finish();
	}

	public void goBack(View view) {
		finish();
	}
}
