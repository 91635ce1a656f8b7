/*
 * Abstract base for the app's screens. onCreate removes the title bar, registers the activity with
 * AppManager, builds a wait dialog, reads version info, and takes the shared preferences from
 * UIApplication. Any setContentView overload then calls initView and then initData. The class also
 * tracks a static foreground flag and hides the keyboard on taps that no view handles. share saves
 * a screenshot and opens a popup that shares it.
 */
package com.selrovik.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.selrovik.UIApplication;
import com.selrovik.util.AppManager;
import com.selrovik.util.CommonUtils;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.NetWorkUtil;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.view.SharePopuWindow;
import com.selrovik.www.R;

import java.io.File;

public abstract class BaseActivity extends ActivityGroup implements
		View.OnClickListener {
	/**
	 * Runs right after the layout is set in each setContentView overload and before initData, so
	 * view lookups work here.
	 */
	protected abstract void initView();

	protected abstract void initData();

	public static final String TAG = "LOG";
	/** 需要保存的值 **/
	public static final String FROM = "from";
	public static final String EXTRA_DATA = "extra_data";
	public Context mContext;
	public Dialog wait_dialog;
	/**
	 * Static and shared by all activities. It reflects whichever activity last passed through
	 * onResume or onPause.
	 */
	public static boolean isForeground = false;
	public int VERSIONCODE;
	public String VERSIONNAME;
	public String PAKAGENAME;
	public UIApplication APPLICATION;
	public PreferenceUtil sp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		wait_dialog = DialogUtil.createWaitDialog(this, -100);
		// 获得版本号
		VERSIONCODE = CommonUtils.getAppVersionCode(this);
		VERSIONNAME = CommonUtils.getAppVersionName(this);
		PAKAGENAME = CommonUtils.getAppPackageName(this);
		// This cast requires the manifest's application class to be UIApplication; otherwise it
		// throws ClassCastException.
		APPLICATION = (UIApplication) getApplication();
		sp = APPLICATION.sp;
		boolean netAble = NetWorkUtil.isNetworkAvailable(this);
		// This only downgrades the state to NO_NETWORK. A restored connection is not recorded
		// here.
		if (!netAble) {
			UIApplication.CURRENT_NETWORK_STATE = UIApplication.NO_NETWORK;
		}
	}

	/**
	 * Subclasses should call setContentView after super.onCreate, so that mContext and sp are
	 * already set when initView and initData run.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
		initData();
	}

	public void setContentView(View view) {
		super.setContentView(view);
		initView();
		initData();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initView();
		initData();
	}

	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, so a tap on an empty
		// area hides the soft keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					// 隐藏软键盘
					InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the activity goes away so no window is left attached. It
		// is then nulled, and showWaitDialog will build a new one if needed.
		if (wait_dialog != null) {
			if (wait_dialog.isShowing()) {
				wait_dialog.dismiss();
			}
			wait_dialog = null;
		}
	}

	/**
	 * Rebuilds the dialog when onDestroy has already nulled it, and never shows a dialog twice.
	 */
	public void showWaitDialog() {
		if (wait_dialog != null) {
			if (!wait_dialog.isShowing()) {
				wait_dialog.show();
			}
		} else {
			wait_dialog = DialogUtil.createWaitDialog(this, -100);
			if (!wait_dialog.isShowing()) {
				wait_dialog.show();
			}
		}
	}

	public void closeWaitDialog() {
		if (wait_dialog != null) {
			if (wait_dialog.isShowing()) {
				wait_dialog.dismiss();
			}
		}
	}

	/**
	 * share sets these fields and the popup's click handlers read them later, so a second share
	 * replaces the file the buttons will send.
	 */
	public long time = 0;
	public String fileName = "", path = "";

	/**
	 * If the SD card is usable, a screenshot of mActivity is saved as a PNG. The share popup opens
	 * whether or not the save happened. Each button first checks that fileName is non-empty and
	 * the file exists, and shows a toast if not.
	 */
	public void share(final Activity mActivity) {
		// 截屏保存到SD卡，再弹出分享窗口
		if (CommonUtils.isSDCardValid()) {
			time = DateUtil.getSysCurTimeMillis();
			path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "SelroVikScreen" + File.separator;
			File file = new File(path);
			if (!file.exists()) {
				// mkdir creates only the last directory level, which is enough because the
				// external storage root already exists.
				file.mkdir();
			}
			// For example, UUID "abc" and time 12345 give path + "abc12345.png".
			fileName = path + sp.getMobileUUID() + time + ".png";
			Bitmap bitmap = CommonUtils.takeScreenShot(mActivity);
			CommonUtils.savePic(bitmap, fileName);
		}
		SharePopuWindow mSharePopuWindow = new SharePopuWindow(mActivity);
		// Anchored to R.id.top looked up in this activity, so the current layout must contain a
		// view with that id.
		mSharePopuWindow.showPopupWindow(findViewById(R.id.top));
		mSharePopuWindow
				.setOnItemClickListner(new SharePopuWindow.OnItemClickListner() {

					@Override
					public void onItemClick(View view, int id) {
						switch (id) {
						case R.id.wx_share_btn:
							// An empty name means no screenshot has been taken yet, for example
							// because the SD card check failed on every share so far.
							if (fileName.equals("")) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							File file = new File(fileName);
							if (!file.exists()) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							CommonUtils.shareToWx(mActivity, fileName, time);
							break;
						case R.id.sina_share_btn:
							if (fileName.equals("")) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							File file1 = new File(fileName);
							if (!file1.exists()) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							CommonUtils.shareToSina(mActivity, fileName, time);
							break;
						case R.id.friend_circl_btn:
							if (fileName.equals("")) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							File file2 = new File(fileName);
							if (!file2.exists()) {
								Toast.makeText(mActivity, "你要分享的图片不存在！",
										Toast.LENGTH_SHORT).show();
								return;
							}
							CommonUtils.shareToWxFriend(mActivity, fileName,
									time);
							break;
						default:
							break;
						}
					}
				});
	}
}
