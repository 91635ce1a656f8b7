/*
 * Signs in and opens the service screen from the Mine tab, then checks the service periods and the
 * two package rows loaded from the server. It then buys a package through the recharge dialog.
 * When a new enough com.tencent.mm package is installed, an unpaid order is stored on the server,
 * and WXPayEntryActivity opens, shows a cancelled result and finishes itself. With no such
 * package, or an older version, only a toast appears, and no order is stored and no activity
 * starts. Orders are read back from the server state returned by StandIns.state().
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;
import com.selrovik.www.wxapi.WXPayEntryActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandIns;

/** Service periods and packages from the server; a package goes to WeChat and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceActivityTest {

	/**
	 * The service activity under test; open() sets it, and text() and packages() read it.
	 */
	private Activity screen;

	private void open() {
		Host.signIn("alice", "alice123");
		MainActivity main = Host.main();
		main.findViewById(R.id.main_mine_rb).performClick();
		Host.tab(main).findViewById(R.id.my_service_rl).performClick();
		screen = Host.next();
		// Loading is asynchronous, so this waits until the sport end date is filled in and the
		// paobuji_taocan_ll row holds both packages. Reading earlier could see empty fields.
		Host.idleUntil(() -> text(R.id.sport_end_time_tv).length() > 0 && packages(R.id.paobuji_taocan_ll).getChildCount() == 2);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private ViewGroup packages(int id) {
		return screen.findViewById(id);
	}

	/**
	 * Registers com.tencent.mm with the given version code in Robolectric's package manager, so
	 * the app's installed-package check finds it.
	 */
	private static void installWeChat(int versionCode) {
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
	}

	/** Taps a package button and agrees in the recharge dialog; returns the dialog's message. */
	private String buy(int row, int index) {
		// Reset first so a later toast read reflects only this purchase.
		ShadowToast.reset();
		packages(row).getChildAt(index).findViewById(R.id.tao_can_btn).performClick();
		// The recharge dialog is the latest one shown; its message is read before the confirm
		// click.
		Dialog d = ShadowDialog.getLatestDialog();
		String message = ((TextView) d.findViewById(R.id.message)).getText().toString();
		d.findViewById(R.id.confirm_btn).performClick();
		return message;
	}

	private static JSONArray orders() {
		return JSON.parseObject(StandIns.state()).getJSONArray("orders");
	}

	@Test
	public void aPackageIsOrderedAndWeChatLeavesItUnpaid() {
		open();
		assertEquals("2025-01-01", text(R.id.feed_start_time_tv));
		assertEquals("2026-12-31", text(R.id.feed_end_time_tv));
		assertEquals("2025-03-01", text(R.id.sport_start_time_tv));
		assertEquals("2026-06-30", text(R.id.sport_end_time_tv));
		assertEquals(2, packages(R.id.weisiqi_taocan_ll).getChildCount());
		View whole = packages(R.id.weisiqi_taocan_ll).getChildAt(0);
		// Each row must stack its two packages vertically at full height, measured against the
		// first child of weisiqi_taocan_ll. A second package that overlaps the first or is
		// squashed shorter fails here.
		for (int row : new int[] { R.id.weisiqi_taocan_ll, R.id.paobuji_taocan_ll }) {// one under the other, each whole
			View first = packages(row).getChildAt(0), second = packages(row).getChildAt(1);
			assertTrue(second.getTop() >= first.getBottom() && first.getHeight() == whole.getHeight() && second.getHeight() == whole.getHeight());
		}
		// One above the version code the other test installs; this one is accepted for payment.
		installWeChat(570425345);
		assertEquals("此为跑步机半年套餐,价格为：200.0,有效期是：180天。", buy(R.id.paobuji_taocan_ll, 1));
		// The order request and the hand-off to the payment screen are asynchronous, so the order
		// is read only after an activity has been queued.
		Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		JSONObject order = orders().getJSONObject(0);
		assertEquals("跑步机半年套餐", order.getString("feesetName"));
		// The dialog showed 200.0, while the server stores 20000.0, one hundred times larger.
		assertEquals(20000.0, order.getDoubleValue("feesetPrice"), 0);
		assertEquals("1", order.getString("equipmentType"));
		// Stays unpaid because the payment result is a cancellation.
		assertFalse(order.getBooleanValue("paid"));
		Activity result = Host.next();
		assertTrue(result instanceof WXPayEntryActivity);
		assertEquals("支付取消!", ((TextView) result.findViewById(R.id.pay_result_tv)).getText().toString());
		// The result screen finishes itself after a delay, and advancing the main looper by 1.5 s
		// covers it.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertTrue(result.isFinishing());
	}

	@Test
	public void withoutWeChatOrWithAnOldOneNothingIsOrdered() {
		open();
		// Without com.tencent.mm installed, the purchase stops with a toast.
		buy(R.id.weisiqi_taocan_ll, 0);
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		// A version code one below the accepted one gives the update-required toast instead.
		installWeChat(570425344);
		buy(R.id.weisiqi_taocan_ll, 0);
		assertEquals("您安装的微信版本不支持支付功能，请更新支持的版本", ShadowToast.getTextOfLatestToast());
		// Neither refusal stored an order or started an activity.
		assertEquals(0, orders().size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
