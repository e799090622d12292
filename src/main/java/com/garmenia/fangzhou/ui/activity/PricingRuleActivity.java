/*
 * Shows the pricing_rule_text string in a padded TextView placed into the frag_content view of the
 * shared titled layout.
 */
package com.garmenia.fangzhou.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;

/**
 * How a transport fare is counted, linked from the fare estimate.
 */
public class PricingRuleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.pricing_rule);
		TextView rule = new TextView(this);
		// setPadding takes pixels, so the 32 margin looks smaller on denser screens.
		rule.setPadding(32, 32, 32, 32);
		rule.setText(R.string.pricing_rule_text);
		((ViewGroup) findViewById(R.id.frag_content)).addView(rule);
	}
}
