/*
 * Confirm dialog built with a fluent Builder. The setters only record a title resource, a message,
 * and the two buttons' text resources and listeners. create() inflates the dialog_clear_cache
 * layout, fills its title and content, and wires the confirm and cancel buttons. It then sets that
 * view as the dialog's content, so setters called after create() have no effect on the dialog it
 * returned.
 */
package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmenia.fangzhou.R;

/**
 * A confirm dialog with a title, a message and two buttons, made by its {@link Builder}.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		// All instances use the confirm_dialog style.
		super(context, R.style.confirm_dialog);
	}

	public static class Builder {
		private final Context context;
		/**
		 * A string resource id, which create() passes to setText(int).
		 */
		private int title;
		private String message;
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// The layout is inflated with no parent, and its views are filled before it becomes
			// the dialog's content.
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_clear_cache, null);
			((TextView) v.findViewById(R.id.title)).setText(title);
			((TextView) v.findViewById(R.id.content)).setText(message);
			bind(dialog, (Button) v.findViewById(R.id.btn_dialog_confirm), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) v.findViewById(R.id.btn_dialog_cancel), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(v);
			return dialog;
		}

		/**
		 * A click hands the listener the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, so one
		 * listener can tell the buttons apart. Nothing here dismisses the dialog; a listener that
		 * wants it closed must call dismiss on the dialog it receives.
		 */
		private static void bind(final CustomDialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
