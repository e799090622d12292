/*
 * Sheet of choices pinned to the bottom of the screen. The constructor makes the dialog and an
 * empty white column for the items. builder() puts that column above a cancel row, sets it as the
 * dialog's content, and sizes the window to full width at the bottom; show() needs this step
 * first. addSheetItem appends rows to the same column, so items added before or after builder()
 * all appear. Every row, cancel included, dismisses the dialog when tapped.
 */
package com.garmenia.views.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmenia.fangzhou.R;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them.
 */
public class ActionSheetDialog {

	public enum SheetItemColor {
		/**
		 * Only one colour is offered; each constant carries its packed ARGB value.
		 */
		Blue(Color.parseColor("#037BFF"));

		final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context context;
	private final Dialog dialog;
	/**
	 * Holds only the choice rows; its child count is what numbers new choices.
	 */
	private final LinearLayout items;

	public ActionSheetDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.confirm_dialog);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setBackgroundColor(Color.WHITE);
	}

	public ActionSheetDialog builder() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(items);
		// The cancel row only dismisses the dialog; no item listener is told.
		root.addView(row(context.getString(R.string.cancel), Color.BLACK, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		}));
		dialog.setContentView(root);
		// Bottom gravity with a full-width, content-high window makes it a sheet along the
		// screen's lower edge.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/** Adds a choice; which is its number from 1 in the order added. */
	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// Numbered from the count at the moment of adding, so the third call gets 3 and keeps it.
		final int which = items.getChildCount() + 1;
		items.addView(row(text, color.color, new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is closed before the listener runs, so a listener may open another
				// dialog.
				dialog.dismiss();
				listener.onClick(which);
			}
		}));
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(String text, int color, View.OnClickListener listener) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(Color.WHITE);
		// 14 dp turned into pixels: at density 2.0 each row gets 28 px above and below its text.
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		tv.setOnClickListener(listener);
		return tv;
	}
}
