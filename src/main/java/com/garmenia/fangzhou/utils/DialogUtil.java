package com.garmenia.fangzhou.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmenia.fangzhou.R;

/**
 * The app's dialogs.
 */
public class DialogUtil {

	/** A spinner with the given message; cancelable says whether back closes it. */
	public static Dialog getCenterProgressDialog(Context context, int msgId, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(msgId));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** A dialog that shows view in the middle of the screen. */
	public static Dialog getCenterDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.confirm_dialog);
		dialog.setContentView(view);
		return dialog;
	}

	/** Asks whether to delete; confirm closes it and runs onConfirm. */
	public static void showDeleteDialog(Context context, final View.OnClickListener onConfirm) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
		final Dialog dialog = getCenterDialog(context, v);
		((TextView) v.findViewById(R.id.title)).setText(R.string.prompt);
		((TextView) v.findViewById(R.id.content)).setText(R.string.delete_prompt);
		v.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				onConfirm.onClick(view);
			}
		});
		v.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
