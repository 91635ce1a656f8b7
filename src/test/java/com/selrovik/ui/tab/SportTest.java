package com.selrovik.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Run the pet from the sport tab; the inputs' caps, their scaling and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

	static Sport sport() {
		MainActivity main = Host.main();
		main.findViewById(R.id.main_sport_rb).performClick();
		return (Sport) Host.tab(main);
	}

	static String text(Sport s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static void type(Sport s, String distance, String speed) {
		((TextView) s.findViewById(R.id.distance_et)).setText(distance);
		((TextView) s.findViewById(R.id.speed_et)).setText(speed);
	}

	/** Taps start or stop and waits for the server's answer; returns the toast. */
	static String tap(Sport s) {
		// Clearing the toasts first makes the wait below end only on a toast shown after this tap,
		// not on one left from before.
		ShadowToast.reset();
		s.findViewById(R.id.start_sport_btn).performClick();
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject pet() {
		return JSON.parseObject(stub.server.StandIns.state()).getJSONObject("pets").getJSONObject("20001");
	}

	@Test
	public void startAndStopReachTheServerAndInputsAreRememberedPerUser() {
		Host.signIn("alice", "alice123");
		Sport s = sport();
		assertEquals("200 5.0", text(s, R.id.distance_et) + " " + text(s, R.id.speed_et));
		// Worked example: 4.56 is cut to 4.5, so the server should get 300 x 0.1 = 30.0 and 4.5 x
		// 10 = 45.0.
		type(s, "300", "4.56");
		assertEquals("跑步设定成功！", tap(s));
		assertEquals("停止运动", text(s, R.id.start_sport_btn));
		// Sent as distance x 0.1 and speed (cut to one decimal) x 10.
		assertEquals("{\"distance\":30.0,\"velocity\":45.0}", pet().getJSONObject("running").fluentRemove("day").toJSONString());
		assertEquals("停止跑步设定成功！", tap(s));
		assertEquals("开始运动", text(s, R.id.start_sport_btn));
		// Stopping moves the run into runs with the same 30.0 distance and removes running from
		// the pet.
		JSONArray runs = pet().getJSONArray("runs");
		assertEquals(30.0, runs.getJSONObject(runs.size() - 1).getDoubleValue("distance"), 0);
		assertEquals(null, pet().get("running"));

		// A new MainActivity rebuilds the tab, so these values come from what was saved for alice,
		// with the speed shown as cut.
		s = sport();
		assertEquals("300 4.5", text(s, R.id.distance_et) + " " + text(s, R.id.speed_et));
		Host.signIn("bob", "bob12345");
		s = sport();
		assertEquals("200 5.0", text(s, R.id.distance_et) + " " + text(s, R.id.speed_et));
	}

	@Test
	public void inputsAreCappedAndARefusalIsShown() {
		Host.signIn("alice", "alice123");
		Sport s = sport();
		type(s, "1500", "12.5");
		assertEquals("1000 10.0", text(s, R.id.distance_et) + " " + text(s, R.id.speed_et));
		assertTrue(ShadowToast.showedToast("距离最多不能超过1000") && ShadowToast.showedToast("速度最大不能超过10.0"));
		assertEquals("跑步设定成功！", tap(s));
		// The capped inputs scale to 1000 x 0.1 = 100.0 and 10.0 x 10 = 100.0.
		assertEquals("{\"distance\":100.0,\"velocity\":100.0}", pet().getJSONObject("running").fluentRemove("day").toJSONString());
		// A new main screen does not know the run yet: the server refuses a second start.
		s = sport();
		assertEquals("正在运动中", tap(s));
		// The refusal leaves the button on its start text.
		assertEquals("开始运动", text(s, R.id.start_sport_btn));
	}
}
