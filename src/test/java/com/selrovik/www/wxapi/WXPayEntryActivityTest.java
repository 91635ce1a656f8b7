/*
 * Builds the pay result page from a WeChat response intent and checks the text it shows for
 * errCode 0. It then checks the text for -1, delivered through onNewIntent to the same instance,
 * and that the page finishes itself after a delay.
 */
package com.selrovik.www.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.selrovik.www.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The pay result page. WeChat here never pays; this test's own call gives it the paid
 * answer (errCode 0), and then a failure (-1) arriving at the open page.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	private static Intent payResult(int errCode) {
		// Carries the response type and error code extras whose keys WXAPIFactory defines.
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
	}

	@Test
	public void showsSuccessOrFailureAndCloses() {
		ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class, payResult(0)).setup();
		TextView result = c.get().findViewById(R.id.pay_result_tv);
		assertEquals("支付成功!", result.getText().toString());
		c.newIntent(payResult(-1));
		assertEquals("支付失败!", result.getText().toString());
		// The looper clock is paused: after 1400 ms the page is still open, and 100 ms more
		// finishes it. The close is therefore scheduled between 1.4 s and 1.5 s after it was
		// posted.
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertFalse(c.get().isFinishing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(c.get().isFinishing());
	}
}
