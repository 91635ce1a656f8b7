package com.selrovik.ui.tab;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.selrovik.start.Host;
import com.selrovik.www.R;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The month's exercise chart from the server's run history, refreshed after a run. */
@RunWith(RobolectricTestRunner.class)
public class SportRecordFragmentTest {

	/** One bar a day at index day - 1: the day's distance on the server x 10 (the seed ran on earlier days). */
	private static int[] bars() {
		LocalDate now = LocalDate.now();
		int[] bars = new int[now.lengthOfMonth()];
		for (Object o : SportTest.pet().getJSONArray("runs")) {
			LocalDate day = LocalDate.parse(((JSONObject) o).getString("day"));
			// Each run of the current month adds its rounded distance times ten at its day's
			// index; a run stored as 30.0 gives 30 x 10 = 300.
			if (day.getMonth() == now.getMonth())
				bars[day.getDayOfMonth() - 1] += Math.round(((JSONObject) o).getDoubleValue("distance")) * 10;
		}
		return bars;
	}

	private static void chartShows(Sport s, int[] bars) {
		Host.idleUntil(() -> Arrays.equals(bars, ReflectionHelpers.<int[]>getField(s.findViewById(R.id.sport_record_histogram), "progress")));
	}

	@Test
	public void chartFollowsTheRunHistory() {
		Host.signIn("alice", "alice123");
		Sport s = SportTest.sport();
		chartShows(s, bars());
		SportTest.type(s, "300", "5");
		SportTest.tap(s);
		SportTest.tap(s);
		// Start and stop have ended the run on the server; this click is what is expected to bring
		// the new run into the chart.
		s.findViewById(R.id.sport_record_btn).performClick();
		int[] bars = bars();
		assertEquals(300, bars[LocalDate.now().getDayOfMonth() - 1]);
		chartShows(s, bars);
	}
}
