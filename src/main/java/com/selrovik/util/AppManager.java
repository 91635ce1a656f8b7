/*
 * Keeps a lazily created singleton stack of activities, so exitApp can finish them all at once
 * after the user confirms. With from equal to main it only closes everything. With any other value
 * it first clears the login flag and starts the login screen, then finishes the stacked
 * activities.
 */
package com.selrovik.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.selrovik.ui.LoginActivity;
import com.selrovik.www.R;

import java.util.Stack;

/**
 * 管理打开的页面, 用于退出应用和退出登录
 */
public class AppManager {

	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	private void finishAllActivity() {
		// finish is called on every stacked activity before the stack is cleared, including any
		// that closed without going through finishActivity.
		for (Activity activity : activityStack) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * from "main": 确认后退出应用; from "": 确认后退出登录并打开登录页
	 */
	public void exitApp(final String from, final Context context) {
		new AlertDialog.Builder(context)
				.setMessage("main".equals(from) ? R.string.exit_app : R.string.exit_login)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if ("main".equals(from)) {
							finishAllActivity();
						} else {
							PreferenceUtil.getInstance(context).setIsLoginState(false);
							// The login screen is started before the stack is finished. It is not
							// yet in the stack, so it survives the cleanup.
							context.startActivity(new Intent(context, LoginActivity.class));
							finishAllActivity();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
