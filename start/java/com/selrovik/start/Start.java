package com.selrovik.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.ui.LoginActivity;
import com.selrovik.www.MainActivity;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app from its manifest's launcher intent under Robolectric, with the
 * stand-ins of stubs/ answering, lets the splash end, signs in when an account is given
 * (-Daccount, -Dpassword), then prints the screen with its visible texts and saves it as PNG
 * (-Dpng, default target/start.png). Run it with ./start [account password].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.standIns();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup();
		// Advancing the clock 2.1 s lets the splash's delayed start of the next screen run;
		// Host.next then fails if no screen was asked for.
		ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
		Activity screen = Host.next();
		String account = System.getProperty("account", "");
		if (!account.isEmpty() && screen instanceof LoginActivity) {
			Intent next = Host.signIn(account, System.getProperty("password", ""));
			if (next != null) {
				screen = Host.start(next);
			}
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View view = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. The screen is drawn now, before the
		// tab's replies arrive, and the tab is drawn over it later.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (screen instanceof MainActivity) {
			// Lets the tab's replies from the backend arrive before the look.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			// The looper clock does not wait for network threads, so real time is given too before
			// the final idle.
			Thread.sleep(1500);
			ShadowLooper.idleMainLooper();
			Activity tab = Host.tab((MainActivity) screen);
			System.out.println("Tab: " + tab.getClass().getSimpleName());
			print(tab.getWindow().getDecorView());
			drawTab((MainActivity) screen, tab, bitmap);
		}
		print(view);
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		String file = System.getProperty("png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + file);
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, so nothing below it is printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Lays the current tab's screen into MainActivity's tab content, as the TabHost shows it. */
	private static void drawTab(MainActivity main, Activity tab, Bitmap bitmap) {
		View content = main.findViewById(android.R.id.tabcontent);
		View tabView = tab.getWindow().getDecorView();
		// The tab's decor view is measured and laid out to exactly the tabcontent size, then drawn
		// at tabcontent's position in the window.
		tabView.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		tabView.layout(0, 0, content.getWidth(), content.getHeight());
		int[] at = new int[2];
		content.getLocationInWindow(at);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(at[0], at[1]);
		tabView.draw(canvas);
	}
}
