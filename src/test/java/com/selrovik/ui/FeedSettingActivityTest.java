/*
 * Tests the feeding plan screen reached from a Mine tab row. Rows load from the stub server, can
 * be added up to five and removed, take a picked time and amounts, and are saved as feedRules for
 * pet 20001. The static helpers address a view by its row index inside the add_ll container.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The feeding plan, opened from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class FeedSettingActivityTest {

	/** Signs in, opens the Mine row and waits for the plan's rows; returns the screen. */
	static Activity open(int row, int rows) {
		Host.signIn("alice", "alice123");
		MainActivity main = Host.main();
		main.findViewById(R.id.main_mine_rb).performClick();
		Host.tab(main).findViewById(row).performClick();
		Activity a = Host.next();
		// Waits until the loaded plan has produced the expected number of rows.
		Host.idleUntil(() -> rows(a).getChildCount() == rows);
		return a;
	}

	static ViewGroup rows(Activity a) {
		return a.findViewById(R.id.add_ll);
	}

	static View at(Activity a, int row, int id) {
		return rows(a).getChildAt(row).findViewById(id);
	}

	static String text(Activity a, int row, int id) {
		return ((TextView) at(a, row, id)).getText().toString();
	}

	static void type(Activity a, int row, int id, String s) {
		((TextView) at(a, row, id)).setText(s);
	}

	/** Picks a time for the row in the time picker; the current second is kept. */
	static void pick(Activity a, int row, int h, int m) {
		at(a, row, R.id.time_tv).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(h, m);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the picker's queued callback so the row's time is updated before the caller reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String save(Activity a) {
		ShadowToast.reset();
		a.findViewById(R.id.right_iv).performClick();
		// Waits for the first toast after the tap, which carries the save's outcome.
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static JSONObject pet() {
		return JSON.parseObject(stub.server.StandIns.state()).getJSONObject("pets").getJSONObject("20001");
	}

	@Test
	public void loadsAddsDeletesPicksATimeAndSaves() {
		Activity a = open(R.id.feed_setting_rl, 2);
		assertEquals("08:00:00 10 5", text(a, 0, R.id.time_tv) + " " + text(a, 0, R.id.staple_food_et) + " " + text(a, 0, R.id.snacks_et));
		a.findViewById(R.id.feed_add_iv).performClick();
		// Adding a row and then removing the first row leaves two rows again.
		at(a, 0, R.id.minus_iv).performClick();
		assertEquals(2, rows(a).getChildCount());
		pick(a, 0, 7, 5);
		String time = text(a, 0, R.id.time_tv);
		// The pattern accepts any second from 00 to 59.
		assertTrue(time, time.matches("07:05:[0-5]\\d"));
		type(a, 0, R.id.staple_food_et, "3");
		type(a, 1, R.id.snacks_et, "25");
		// The 25 typed as snacks reads back as 10, and 10 is what gets saved.
		assertEquals("10", text(a, 1, R.id.snacks_et));
		assertEquals("设定成功！", save(a));
		String added = text(a, 1, R.id.time_tv);
		// The saved plan holds both rows in screen order with the times and amounts shown, plus
		// foodAlarm 200.
		assertEquals(JSON.parseObject("{foodAlarm:200,timeArr:[{feedTime:'" + time + "',foodIntake:3,xfoodIntake:5},{feedTime:'"
				+ added + "',foodIntake:10,xfoodIntake:10}]}"), pet().getJSONObject("feedRules"));
	}

	@Test
	public void atMostFiveRowsAndAtLeastOneToSave() {
		Activity a = open(R.id.feed_setting_rl, 2);
		// Three adds reach five rows; the fourth add is refused with the limit toast.
		for (int i = 0; i < 4; i++)
			a.findViewById(R.id.feed_add_iv).performClick();
		assertEquals(5, rows(a).getChildCount());
		assertEquals("最多设置5条,您已达到上限！", ShadowToast.getTextOfLatestToast());
		// The indices run 0, 3, 0, 1, 0 while the count falls from 5 to 0, so each one stays in
		// range.
		for (int i = 4; i >= 0; i--)
			at(a, i % 2 == 0 ? 0 : i, R.id.minus_iv).performClick();
		assertEquals(0, rows(a).getChildCount());
		String before = pet().getJSONObject("feedRules").toJSONString();
		// With no rows, the save is refused and the server's plan is left unchanged.
		assertEquals("至少设定一组数据！", save(a));
		assertEquals(before, pet().getJSONObject("feedRules").toJSONString());
	}
}
