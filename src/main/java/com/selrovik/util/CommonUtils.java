/*
 * Groups stateless helpers for app version info, storage state, screenshots saved as PNG, image
 * sharing to chosen apps, dp/px conversion, screen size and install checks. The three share
 * helpers all build an ACTION_SEND intent for a PNG file through shareImage, which shows a toast
 * when no app can handle it.
 */
package com.selrovik.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to 0 here, and getAppVersionName falls back to an empty string, when the
			// package lookup throws.
			return 0;
		}
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	// SD卡是否可用
	public static boolean isSDCardValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 截取当前页面
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current size. Before layout that size is zero, and
		// createBitmap throws on a zero size.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	// 保存为PNG
	public static void savePic(Bitmap b, String strFileName) {
		try {
			FileOutputStream fos = new FileOutputStream(strFileName);
			// The quality value 100 is ignored for PNG, since PNG is lossless.
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 分享给微信好友
	public static void shareToWx(Activity activity, String file, long time) {
		shareImage(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", file);
	}

	// 分享到新浪微博
	public static void shareToSina(Activity activity, String file, long time) {
		shareImage(activity, "com.sina.weibo", null, file);
	}

	// 分享到微信朋友圈
	public static void shareToWxFriend(Activity activity, String file, long time) {
		shareImage(activity, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", file);
	}

	private static void shareImage(Activity activity, String pkg, String cls, String file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With a class name, the intent targets one exact activity. Without one, it is limited to
		// the package, and the system picks among that package's matching activities.
		if (cls != null) {
			intent.setComponent(new ComponentName(pkg, cls));
		} else {
			intent.setPackage(pkg);
		}
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有安装该应用，无法分享", Toast.LENGTH_SHORT).show();
		}
	}

	public static int PxToDp(Context context, int px) {
		// Adding 0.5 before the int cast rounds to the nearest value: 100 px at density 3.0 is
		// 33.33, plus 0.5 is 33.83, which gives 33.
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int DpToPx(Context context, int dp) {
		// Same rounding: 15 dp at density 1.5 is 22.5, plus 0.5 is 23.0, which gives 23.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// 屏幕宽高 {宽, 高}
	public static int[] getScreenWidthAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	// 是否安装了某应用
	public static boolean isAppInstall(Context context, String pkg) {
		try {
			// A successful lookup is the only signal needed; flag 0 asks for no extra package
			// details.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
