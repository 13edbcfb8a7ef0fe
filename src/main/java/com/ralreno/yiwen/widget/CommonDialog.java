/*
 * A Dialog whose content is built in code by the nested Builder. The setters store the title, the
 * message, and the text and listener for up to two buttons. create lays these out as a white
 * padded column: a bold title, a grey message, and a right-aligned row of buttons. A click calls
 * the button's listener with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, and the dialog
 * stays open unless that listener dismisses it.
 */
package com.ralreno.yiwen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message dialog with a title and up to two buttons; a button click tells its listener and
 * the listener decides whether to dismiss.
 */
public class CommonDialog extends Dialog {

	public CommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CommonDialog create() {
			final CommonDialog dialog = new CommonDialog(context);
			// 16dp is converted to pixels by the screen density and truncated. For example, a
			// density of 2 gives 32 pixels, used as padding around the column and above and below
			// the message.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(pad, pad, pad, pad);
			root.setBackgroundColor(Color.WHITE);
			TextView t = new TextView(context);
			t.setText(title);
			t.setTypeface(Typeface.DEFAULT_BOLD);
			t.setTextColor(Color.BLACK);
			root.addView(t);
			TextView m = new TextView(context);
			m.setText(message);
			m.setTextColor(Color.DKGRAY);
			m.setPadding(0, pad, 0, pad);
			root.addView(m);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			root.addView(buttons);
			// A button is added only when its text is set. The negative button is added first so
			// it sits to the left of the positive one.
			if (negativeText != null) {
				buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
			}
			if (positiveText != null) {
				buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
			}
			dialog.setContentView(root);
			return dialog;
		}

		/**
		 * which is fixed for each button when create runs. A button with text but no listener
		 * simply dismisses the dialog.
		 */
		private TextView button(final CommonDialog dialog, String text, final OnClickListener listener, final int which) {
			TextView b = new TextView(context);
			b.setText(text);
			b.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
			// This padding is in raw pixels, unlike the density-scaled padding used elsewhere in
			// create.
			b.setPadding(30, 20, 30, 20);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
			return b;
		}
	}
}
