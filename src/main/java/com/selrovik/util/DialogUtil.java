/*
 * Builds the app's waiting dialog, long and short toasts, and a confirm box that opens a given
 * intent on OK. Nothing here keeps state; each call creates a new dialog or toast.
 */
package com.selrovik.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.www.R;

public class DialogUtil {

	/**
	 * 等待对话框; msgRes 为 -100 时不显示文字
	 */
	public static Dialog createWaitDialog(Context context, int msgRes) {
		Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.waiting);
		TextView msg_tv = (TextView) dialog.findViewById(R.id.msg_tv);
		// -100 means no text. Any other value is passed to setText as a string resource id.
		if (msgRes == -100) {
			msg_tv.setVisibility(View.GONE);
		} else {
			msg_tv.setText(msgRes);
		}
		// Touching outside does not close the dialog. Back can still cancel it, because
		// setCancelable is left unchanged.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, int msgRes) {
		Toast.makeText(context, msgRes, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框, 确定后打开 intent
	 */
	public static void showAlertDialog(final Context context, String msg, final Intent intent) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancel only closes the dialog, so the intent is started only after OK.
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}
}
