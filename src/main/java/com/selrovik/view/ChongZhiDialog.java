/*
 * Builds a confirm dialog with a message and two buttons. Builder collects the texts and listeners
 * through chained setters; create then inflates the layout into a new dialog and wires each button
 * through bind, so all setters must run before create.
 */
package com.selrovik.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrovik.www.R;

/**
 * 充值确认框: 提示文字, 确定和取消两个按钮
 */
public class ChongZhiDialog extends Dialog {

	public ChongZhiDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter stores its values and returns the builder for chaining; a value never set
	 * reaches its view as null.
	 */
	public static class Builder {
		private Context context;
		private String message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		// listener 为 null 时点击只关闭对话框
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public ChongZhiDialog create() {
			final ChongZhiDialog dialog = new ChongZhiDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.chong_zhi_dialog, null);
			dialog.setContentView(layout);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.confirm_btn), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.cancel_btn), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		/**
		 * Called once per button. The listener receives this dialog and the which constant; when a
		 * listener is given, the dialog stays open unless the listener closes it.
		 */
		private void bind(final Dialog dialog, Button btn, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			btn.setText(text);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
