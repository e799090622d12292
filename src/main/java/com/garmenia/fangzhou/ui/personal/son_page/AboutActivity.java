/*
 * Builds its body in code: one centred TextView added to the frag_content container of the shared
 * title layout.
 */
package com.garmenia.fangzhou.ui.personal.son_page;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmenia.fangzhou.R;
import com.garmenia.views.TitleBarView;

/**
 * About the app: its name and the version the settings screen hands in as "currVersion".
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base_title);
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText(R.string.about);
		TextView version = new TextView(this);
		version.setGravity(Gravity.CENTER);
		// 64 is in pixels, not dp, so the gap above the text changes with screen density.
		version.setPadding(0, 64, 0, 0);
		// Without a currVersion extra, getStringExtra gives null, and the concatenation shows the
		// text "null" on the second line.
		version.setText(getString(R.string.app_name) + "\n" + getIntent().getStringExtra("currVersion"));
		((ViewGroup) findViewById(R.id.frag_content)).addView(version);
	}
}
