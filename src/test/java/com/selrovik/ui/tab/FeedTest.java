/*
 * Tests the Feed tab of MainActivity. The feed-now buttons record a feeding on the server. The
 * overview shows today's amount and the days of food left, and a month bar chart sums the server's
 * feed records per day. Tips and buttons lead to recharge or the shop. The pet record is read back
 * from StandIns.state(). plan() changes the feeding plan through a direct HTTP request, and
 * reopen() then makes the tab read it again. Days left are stock divided by the daily plan, for
 * example 300 / 30 = 10.
 */
package com.selrovik.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.bean.User;
import com.selrovik.start.Host;
import com.selrovik.ui.BuyActivity;
import com.selrovik.ui.MyServiceActivity;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Feed now, the overview from the server's records, recharge and buy food. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/**
	 * Set by open() or by the test itself, and used by reopen() to switch tabs.
	 */
	private MainActivity main;

	private Feed open(String account, String pwd) {
		Host.signIn(account, pwd);
		main = Host.main();
		Feed feed = (Feed) Host.tab(main);
		// Only the alice account has a pet whose overview loads, so only it waits.
		if (account.equals("alice"))
			loaded(feed);
		return feed;
	}

	private static void loaded(Feed feed) {
		// Both overview values must be filled before any assertion reads them.
		Host.idleUntil(() -> text(feed, R.id.yu_liang_tv).length() > 0 && text(feed, R.id.wei_shi_liang_tv).length() > 0);
	}

	/** Back to the feed tab from another one: the overview is read again. */
	private void reopen(Feed feed) {
		// Clearing both fields while another tab is shown lets loaded() tell the new read from the
		// old values.
		main.findViewById(R.id.main_mine_rb).performClick();
		((TextView) feed.findViewById(R.id.yu_liang_tv)).setText("");
		((TextView) feed.findViewById(R.id.wei_shi_liang_tv)).setText("");
		main.findViewById(R.id.main_feed_rb).performClick();
		loaded(feed);
	}

	private static String text(Feed feed, int id) {
		return ((TextView) feed.findViewById(id)).getText().toString();
	}

	private static JSONObject pet() {
		return JSON.parseObject(stub.server.StandIns.state()).getJSONObject("pets").getJSONObject("20001");
	}

	/** Another phone of the family changes the feeding plan on the backend: n portions a day. */
	private static void plan(int n) throws Exception {
		User u = UserUtil.getUser(RuntimeEnvironment.getApplication());
		// Authenticated with the signed-in user's id and secret; one 08:00 feeding of n makes the
		// daily plan n.
		JSONObject req = new JSONObject().fluentPut("appUserId", u.getAppUserId()).fluentPut("appUserSecret", u.getAppUserSecret())
				.fluentPut("petId", "20001").fluentPut("timeArr", JSON.parseArray("[{feedTime:'08:00:00',foodIntake:" + n + ",xfoodIntake:0}]"));
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.petservice.example/pet/set_feed_rules").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(req.toJSONString().getBytes("UTF-8"));
		// The server must accept the plan with retcode 0, or the test fails here.
		assertEquals(0, JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getIntValue("retcode"));
	}

	private static void feedAndWait(Feed feed, int button) {
		// Reset so the wait ends on this click's toast and not an earlier one.
		ShadowToast.reset();
		feed.findViewById(button).performClick();
		Host.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("喂食设定成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedNowRecordsStapleAndSnack() {
		Feed feed = open("alice", "alice123");
		feedAndWait(feed, R.id.zhu_shi_tv);
		feedAndWait(feed, R.id.ling_shi_tv);
		JSONArray feeds = pet().getJSONArray("feeds");
		String today = LocalDate.now().toString();
		for (int type = 0; type < 2; type++) {
			// The last two records come from this test: staple with foodType 0, then snack with
			// foodType 1, each with intake 1 on today's date.
			JSONObject f = feeds.getJSONObject(feeds.size() - 2 + type);
			assertEquals(today + " 1 " + type, f.getString("day") + " " + f.get("foodIntake") + " " + f.get("foodType"));
		}
		// Two feedings of 1 take the stock from 300 to 298.
		assertEquals(298, pet().getIntValue("foodStock"));
	}

	@Test
	public void feedNowWithoutPetAsksToBindOne() {
		Feed feed = open("bob", "bob12345");
		ShadowToast.reset();
		feed.findViewById(R.id.zhu_shi_tv).performClick();
		assertEquals(feed.getString(R.string.please_bind_pet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void overviewShowsTodayRemainingDaysAndTheMonthChart() {
		Feed feed = open("alice", "alice123");
		assertEquals("0", text(feed, R.id.wei_shi_liang_tv));
		assertEquals("10天", text(feed, R.id.yu_liang_tv));// 300 in stock, 30 a day planned
		feedAndWait(feed, R.id.zhu_shi_tv);
		reopen(feed);
		assertEquals("1", text(feed, R.id.wei_shi_liang_tv));
		// One portion leaves 299, and 299 / 30 shows 9 days, so the division rounds down.
		assertEquals("9天", text(feed, R.id.yu_liang_tv));
		LocalDate now = LocalDate.now();
		// The heading uses the zero-padded month, for example 03 in March.
		assertEquals(String.format("%02d月喂食记录", now.getMonthValue()), text(feed, R.id.feed_record_tv));
		// One bar a day at index day - 1, each the day's sum on the server (the seed fed on earlier days).
		int[] bars = new int[now.lengthOfMonth()];
		for (Object o : pet().getJSONArray("feeds")) {
			LocalDate day = LocalDate.parse(((JSONObject) o).getString("day"));
			if (day.getMonth() == now.getMonth())
				bars[day.getDayOfMonth() - 1] += ((JSONObject) o).getIntValue("foodIntake");
		}
		// The chart fills its private progress field asynchronously, so the test waits until that
		// array matches the per-day sums.
		Host.idleUntil(() -> Arrays.equals(bars, ReflectionHelpers.<int[]>getField(feed.findViewById(R.id.histogram), "progress")));
		// baseValue is read the same way and must be at least the highest bar.
		double top = ReflectionHelpers.<Double>getField(feed.findViewById(R.id.histogram), "baseValue");// the top label's value
		assertTrue(Arrays.stream(bars).allMatch(b -> b <= top));
	}

	@Test
	public void remainingDaysTips() throws Exception {
		Host.signIn("alice", "alice123");
		plan(75);// 300 in stock: 4 days, no tip
		main = Host.main();
		Feed feed = (Feed) Host.tab(main);
		loaded(feed);
		assertEquals("4天", text(feed, R.id.yu_liang_tv));
		assertEquals(View.GONE, feed.findViewById(R.id.chong_zhi_ll).getVisibility());
		// 300 / 60 = 5 days.
		plan(60);
		reopen(feed);
		assertEquals("5天", text(feed, R.id.yu_liang_tv));
		// At 5 days the tip area is visible with the buy_food text.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.chong_zhi_ll).getVisibility());
		assertEquals(feed.getString(R.string.buy_food), text(feed, R.id.chong_zhi_tip_tv));
		// 300 / 150 = 2 days, which switches the tip to add_food.
		plan(150);
		reopen(feed);
		assertEquals("2天", text(feed, R.id.yu_liang_tv));
		assertEquals(feed.getString(R.string.add_food), text(feed, R.id.chong_zhi_tip_tv));
	}

	@Test
	public void rechargeLeadsToServiceAndBuyFoodToTheShop() {
		Feed feed = open("alice", "alice123");
		feed.findViewById(R.id.chong_zhi_tv).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming the recharge dialog closes it and starts MyServiceActivity.
		assertEquals("您的有效期快到了，需要请充值？", ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.confirm_btn).performClick();
		assertFalse(d.isShowing());
		assertEquals(MyServiceActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		// Buying food starts BuyActivity directly, with no dialog.
		feed.findViewById(R.id.mai_liang_tv).performClick();
		assertEquals(BuyActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
	}
}
