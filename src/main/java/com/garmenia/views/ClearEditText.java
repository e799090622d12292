/*
 * Edit text that shows a clear icon in its right compound-drawable slot only while it holds text.
 * A release of a touch over that icon empties the field. Emptying it fires the text watcher, which
 * then hides the icon again.
 */
package com.garmenia.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its right end while it holds text; a tap on the mark
 * empties it.
 */
public class ClearEditText extends EditText {

	private final Drawable clear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws with the bounds as given, so the icon is shown at half its
		// natural size.
		clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
		// The icon starts hidden; it appears with the first typed character.
		showClear(false);
		addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				showClear(s.length() > 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showClear(boolean show) {
		// Slots 0, 1 and 3 are passed back unchanged, so left, top and bottom drawables from the
		// layout survive.
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A non-null slot 2 means the icon is showing. The total right padding spans the icon and
		// its padding, so an x past width minus that lies on the icon.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			// The release is consumed here, so the normal release handling does not run.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
