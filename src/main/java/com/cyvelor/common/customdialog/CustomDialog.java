/*
 * Builds a dialog with no title from the common_custom_dialog layout. The Builder gathers a
 * message, up to three button texts and listeners, and one emphasized button; create() then fills
 * the layout's message view and buttons. Buttons are kept in slots 0, 1 and 2, worked out from the
 * platform's BUTTON_ constants, and create() maps each slot back to its constant when it calls a
 * listener.
 */
package com.cyvelor.common.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The shared dialog: a message and up to three buttons. A click calls the button's listener, if
 * any, with the dialog and which button, then closes the dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context mContext;
		private String mMessage;
		private int mEmphasizeType;
		/** Text ids and listeners by button: positive, negative, neutral. */
		private final int[] mTextIds = new int[3];
		private final DialogInterface.OnClickListener[] mListeners = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(int messageId) {
			return setMessage(mContext.getString(messageId));
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(DialogInterface.BUTTON_POSITIVE, textId, listener);
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(DialogInterface.BUTTON_NEGATIVE, textId, listener);
		}

		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			return setButton(DialogInterface.BUTTON_NEUTRAL, textId, listener);
		}

		/**
		 * The button that stands out: 1 positive, 2 negative, 3 neutral (-BUTTON_POSITIVE and so
		 * on); any other type emphasizes none.
		 */
		public Builder setEmphasizeType(int type) {
			mEmphasizeType = type;
			return this;
		}

		private Builder setButton(int which, int textId, DialogInterface.OnClickListener listener) {
			// The platform's BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and
			// -3, so -which - 1 gives slots 0, 1 and 2. Setting the same button twice keeps the
			// last text and listener.
			mTextIds[-which - 1] = textId;
			mListeners[-which - 1] = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext);
			// This must come before setContentView, because a window feature can't be requested
			// once the content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.common_custom_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_message)).setText(mMessage);
			int[] buttonIds = { R.id.custom_dialog_positive, R.id.custom_dialog_negative, R.id.custom_dialog_neutral };
			for (int i = 0; i < 3; ++i) {
				Button button = (Button) dialog.findViewById(buttonIds[i]);
				// A text id of 0 marks a button that was never set. GONE rather than INVISIBLE
				// lets the remaining buttons take its space.
				if (mTextIds[i] == 0) {
					button.setVisibility(View.GONE);
					continue;
				}
				button.setText(mTextIds[i]);
				// Slot i matches emphasize type i + 1, so type 2 bolds the negative button in slot
				// 1.
				if (mEmphasizeType == i + 1)
					button.setTypeface(Typeface.DEFAULT_BOLD);
				// Turns the slot back into the platform constant, so the listener gets it: slot 2
				// gives -3, which is BUTTON_NEUTRAL.
				final int which = -i - 1;
				final DialogInterface.OnClickListener listener = mListeners[i];
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onClick(dialog, which);
						// Runs after the listener, so the listener still sees the dialog showing.
						// A button with no listener still closes the dialog.
						dialog.dismiss();
					}
				});
			}
			return dialog;
		}
	}
}
