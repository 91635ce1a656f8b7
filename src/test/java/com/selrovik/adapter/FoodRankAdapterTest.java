/*
 * Checks that the food rank adapter splits one dash-joined row string into four labels and wraps
 * each label in its text.
 */
package com.selrovik.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A food rank row "today beaten-today rank-month beaten-month rank". */
@RunWith(RobolectricTestRunner.class)
public class FoodRankAdapterTest {

	@Test
	public void showsBeatenAndRankForTodayAndMonth() {
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// The one item "80%-3-75%-5" holds four dash-separated fields: beaten today, rank today,
		// beaten this month, rank this month.
		View row = new FoodRankAdapter(parent.getContext(), Arrays.asList("80%-3-75%-5")).getView(0, null, parent);
		String[] shown = new String[4];
		int[] ids = { com.selrovik.www.R.id.today_record_tv, com.selrovik.www.R.id.today_rank_tv,
				com.selrovik.www.R.id.month_record_tv, com.selrovik.www.R.id.month_rank_tv };
		for (int i = 0; i < 4; i++)
			shown[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		// Each percentage is wrapped in the beaten sentence, and each rank gets a rank prefix.
		assertEquals(Arrays.asList("击败80%的同学", "排名3", "击败75%的同学", "排名5"), Arrays.asList(shown));
	}
}
