/*
 * Confirm returns the typed text trimmed; goBack finishes without setting a result.
 */
package com.garmenia.fangzhou.ui.findbaomu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garmenia.fangzhou.R;

/**
 * The user's special wishes for a booking, returned as "content".
 */
public class SpecRequireActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spec_require);
	}

	public void confirm(View view) {
		String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
		// Returns RESULT_OK even when the trimmed text is empty, so the caller receives an empty
		// string rather than a cancel.
		setResult(RESULT_OK, new Intent().putExtra("content", content));
		finish();
	}

	public void goBack(View view) {
		finish();
	}
}
