/*
 * Tests the exercise plan screen using helpers shared from FeedSettingActivityTest for opening,
 * row field access, time picking, typing, saving and reading the pet from the server. Rows can be
 * added up to five and removed with their minus button. Each row's total is the sum of its two
 * segment distances. On screen, speed is divided by ten and distance multiplied by ten compared
 * with the stored values.
 */
package com.selrovik.ui;

import static com.selrovik.ui.FeedSettingActivityTest.at;
import static com.selrovik.ui.FeedSettingActivityTest.open;
import static com.selrovik.ui.FeedSettingActivityTest.pick;
import static com.selrovik.ui.FeedSettingActivityTest.rows;
import static com.selrovik.ui.FeedSettingActivityTest.text;
import static com.selrovik.ui.FeedSettingActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The exercise plan, opened from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SportSettingActivityTest {

	/**
	 * Formats one row as its time, the speed/distance of both segments and the total, so a whole
	 * row compares as one string.
	 */
	private static String row(Activity a, int r) {
		return text(a, r, R.id.time_tv) + " " + text(a, r, R.id.speed_et1) + "/" + text(a, r, R.id.distance_et1) + " "
				+ text(a, r, R.id.speed_et2) + "/" + text(a, r, R.id.distance_et2) + " = " + text(a, r, R.id.all_distance_tv);
	}

	@Test
	public void loadsAddsDeletesPicksATimeAndSaves() {
		Activity a = open(R.id.sport_setting_rl, 1);
		assertEquals("07:30:00 3.5/200 2.0/100 = 300", row(a, 0));// speed / 10, distance x 10 on screen
		a.findViewById(R.id.sport_add_iv).performClick();
		a.findViewById(R.id.sport_add_iv).performClick();
		// A new row starts with 5.0/200 in both segments, 400 in total. Its time is not fixed, so
		// only the end of the string is checked.
		assertTrue(row(a, 2), row(a, 2).endsWith(" 5.0/200 5.0/200 = 400"));
		at(a, 1, R.id.minus_iv).performClick();
		assertEquals(2, rows(a).getChildCount());
		// Sets row 0 to 06:09; the seconds are not fixed, hence the pattern below.
		pick(a, 0, 6, 9);
		type(a, 0, R.id.speed_et1, "4.56");
		type(a, 0, R.id.distance_et1, "250");
		String time = text(a, 0, R.id.time_tv), added = text(a, 1, R.id.time_tv);
		assertTrue(time, time.matches("06:09:[0-5]\\d"));
		// The total follows the edit: 250 + 100 = 350.
		assertEquals(time + " 4.56/250 2.0/100 = 350", row(a, 0));
		assertEquals("跑步设定成功！", FeedSettingActivityTest.save(a));
		// Sent as speed x 10 (cut to one decimal) and distance x 0.1.
		String run = "distanceReward:10,rewardFood:10,runArr:[{sportDistance:%s,speed:%s},{sportDistance:%s,speed:%s}]";
		// Worked example: 4.56 is sent as 45 and 250 as 25.0, with total 35.0. The added row's
		// 5.0/200 becomes 50 and 20.0.
		assertEquals(JSON.parseArray("[{sportTime:'" + time + "',totalDistance:35.0," + String.format(run, 25.0, 45, 10.0, 20)
				+ "},{sportTime:'" + added + "',totalDistance:40.0," + String.format(run, 20.0, 50, 20.0, 50) + "}]"),
				FeedSettingActivityTest.pet().getJSONArray("sportRules"));
	}

	@Test
	public void atMostFiveRowsAndCappedSpeedAndDistance() {
		Activity a = open(R.id.sport_setting_rl, 1);
		for (int i = 0; i < 5; i++)
			a.findViewById(R.id.sport_add_iv).performClick();
		assertEquals(5, rows(a).getChildCount());
		assertEquals("最多设置5条,您已达到上限！", ShadowToast.getTextOfLatestToast());
		// 12 is over the limit, and the field is set to 10.0.
		type(a, 0, R.id.speed_et1, "12");
		assertEquals("速度最大不能超过10.0", ShadowToast.getTextOfLatestToast());
		// 1200 exceeds the 1000 total, so distance_et2 becomes 1000 and distance_et1 becomes 0.
		type(a, 0, R.id.distance_et2, "1200");
		assertEquals("总距离最多不能超过1000", ShadowToast.getTextOfLatestToast());
		assertEquals("07:30:00 10.0/0 2.0/1000 = 1000", row(a, 0));
		// Raising the first segment to 300 cuts the second to 700, keeping the total at 1000.
		type(a, 0, R.id.distance_et1, "300");
		assertEquals("07:30:00 10.0/300 2.0/700 = 1000", row(a, 0));
	}
}
