/*
 * Builds the app's own dialog from the solvivo_dialog layout. The Builder collects resource ids
 * and listeners, and create() inflates the layout, fills or hides the title, message and two
 * buttons, and returns a SolvivoDialog without the window's own title bar. A button click runs its
 * listener with the matching DialogInterface constant and then dismisses. Every create() call
 * makes a new dialog, so one Builder can make several.
 */
package com.solvivo.Calculator.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solvivo.Calculator.R;

/**
 * 应用自己的提示对话框，布局为 solvivo_dialog：标题（可带图标）、消息和两个按钮。
 */
public class SolvivoDialog extends Dialog {

	public SolvivoDialog(Context context) {
		super(context);
	}

	/**
	 * Collects the texts and listeners, then create() builds the dialog. A text left at 0 hides
	 * its view.
	 */
	public static class Builder {
		/**
		 * Every id starts at 0, which means not set.
		 */
		private Context context;
		private int titleId;
		private int iconId;
		private int messageId;
		private int positiveTextId;
		private int negativeTextId;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			this.titleId = titleId;
			return this;
		}

		/**
		 * 标题左侧的图标
		 */
		public Builder setIcon(int iconId) {
			this.iconId = iconId;
			return this;
		}

		public Builder setMessage(int messageId) {
			this.messageId = messageId;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public SolvivoDialog create() {
			final SolvivoDialog dialog = new SolvivoDialog(context);
			// Must come before setContentView, or requestWindowFeature throws; it removes the
			// window's title so only the layout's title shows.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = LayoutInflater.from(context).inflate(R.layout.solvivo_dialog, null);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			if (titleId != 0) {
				tv_title.setText(titleId);
				// The icon is drawn to the left of the title text, and only when a title is set;
				// iconId 0 draws none.
				tv_title.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
			if (messageId != 0) {
				tv_message.setText(messageId);
			} else {
				tv_message.setVisibility(View.GONE);
			}
			// tv_confirm reports BUTTON_POSITIVE and tv_cancel reports BUTTON_NEGATIVE to its
			// listener.
			setButton(dialog, (TextView) view.findViewById(R.id.tv_confirm), positiveTextId,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (TextView) view.findViewById(R.id.tv_cancel), negativeTextId,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * The listener runs first, then the dialog is dismissed; a second dismiss from the
		 * listener itself does nothing.
		 */
		private void setButton(final SolvivoDialog dialog, TextView button, int textId,
				final DialogInterface.OnClickListener listener, final int which) {
			// Without a text the button is hidden, even if a listener was given.
			if (textId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with a null listener still closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
