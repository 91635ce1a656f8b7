/*
 * Plays Android's part for the app's tests under Robolectric. tabs and current are shared static
 * state. main() resets them for each new MainActivity and installs a tab-change listener that
 * calls showTab. showTab pauses the previous tab's controller, then resumes a known one or builds
 * a new one from the tab spec's intent; tab() looks up the current one. next() and start() turn
 * the intents the app asked for into set-up activities, signIn drives LoginActivity, and idleUntil
 * pumps the main looper while network threads answer.
 */
package com.selrovik.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TabHost;

import com.selrovik.ui.LoginActivity;

import com.selrovik.util.PreferenceUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandIns;

/**
 * The host's part under Robolectric: what Android itself would do for the app. It hosts
 * MainActivity's tab activities (ShadowTabHost only records the specs), starts the activity
 * that a screen asked for, and lets replies posted to the main looper arrive.
 */
public final class Host {

	/**
	 * Controllers of the hosted tab activities, keyed by tab tag; they belong to the last
	 * MainActivity built by main().
	 */
	private static final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();

	/**
	 * Tag of the tab that showTab last showed; null until the first one.
	 */
	private static String current;

	private Host() {
	}

	/**
	 * Starts the backend and feeder-device stand-ins (once a JVM) from their seed data and points
	 * the app's device address setting at the device stand-in on this machine.
	 */
	public static void standIns() {
		String device = StandIns.start();
		// reset restores the seed data on every call, so each sign-in starts from the same server
		// state. The device address is committed synchronously, so the app reads it at once.
		StandIns.reset();
		PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).preference.edit()
				.putString(PreferenceUtil.DEVICE_ADDRESS, device).commit();
	}

	/** Starts MainActivity and hosts its current tab, then every tab it switches to. */
	public static MainActivity main() {
		// A new MainActivity has none of the earlier tabs, so the map and the current tag are
		// cleared first.
		tabs.clear();
		current = null;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabHost = main.findViewById(R.id.tabhost);
		tabHost.setOnTabChangedListener(tag -> showTab(main, tabHost));
		// The listener gets no change event for the tab that is current at creation, so that tab
		// is shown by hand.
		showTab(main, tabHost);
		return main;
	}

	/** The activity of MainActivity's current tab. */
	public static Activity tab(MainActivity main) {
		TabHost tabHost = main.findViewById(R.id.tabhost);
		// tabs.get returns null for a tab that was never hosted, so this throws
		// NullPointerException.
		return tabs.get(shadowOf(tabHost).getCurrentTabSpec().getTag()).get();
	}

	private static void showTab(MainActivity main, TabHost tabHost) {
		TabHost.TabSpec spec = shadowOf(tabHost).getCurrentTabSpec();
		// A change event for the tab already shown does nothing.
		if (spec.getTag().equals(current)) {
			return;
		}
		if (current != null) {
			tabs.get(current).pause();
		}
		current = spec.getTag();
		ActivityController<? extends Activity> c = tabs.get(current);
		if (c != null) {
			c.resume();
			return;
		}
		Intent intent = shadowOf(spec).getContentAsIntent();
		c = build(intent);
		// The parent makes the tab's getParent() return MainActivity before setup runs.
		shadowOf(c.get()).setParent(main);
		tabs.put(spec.getTag(), c.setup());
	}

	/** Starts the activity that the app asked for last, as Android would. */
	public static Activity next() {
		// Takes the oldest started intent off the queue, so each call consumes one.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("no activity was started");
		}
		return start(intent);
	}

	/** Starts the activity of the intent (MainActivity with its tabs hosted). */
	public static Activity start(Intent intent) {
		if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
			return main();
		}
		return build(intent).setup().get();
	}

	/**
	 * Signs in on the app's own sign-in screen against the backend stand-in. Returns the intent
	 * of the screen it then asked for, or null when it stayed (the toast says why).
	 */
	public static Intent signIn(String account, String password) {
		standIns();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.zhang_hao_et)).setText(account);
		((EditText) login.findViewById(R.id.mima_et)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_btn).performClick();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// peek leaves the intent queued, so it can still be taken below; a new toast means the
		// sign-in stayed on its screen.
		idleUntil(() -> app.peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts);
		// Consumes the started intent, so a later next() does not see it; this returns null after
		// a toast.
		return app.getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> build(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until done holds, as replies arrive from the network threads. */
	public static void idleUntil(BooleanSupplier done) {
		// The app gets 30 s in all. Each round idles the main looper and sleeps 10 ms, so network
		// threads can post their replies.
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for the app");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
