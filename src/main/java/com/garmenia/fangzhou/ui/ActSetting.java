/*
 * Adds FragmentSetting to android.R.id.content in onCreate; the screen has no layout of its own.
 */
package com.garmenia.fangzhou.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The settings screen: FragmentSetting over the whole window.
 */
public class ActSetting extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment, so adding it again
		// would stack two copies.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new FragmentSetting()).commit();
		}
	}
}
