/*
 * Fakes an installed WeChat package in the package manager and sends WeChat's refresh broadcast.
 * It then checks that the app answers with exactly one register broadcast carrying its app id.
 */
package com.selrovik.www;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** WeChat's refresh broadcast makes the app register its id with WeChat. */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void refreshRegistersTheAppId() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		wx.versionCode = 570425345;
		// The WeChat package is put into the shadow package manager, with its version code set,
		// before the broadcast is sent.
		shadowOf(app.getPackageManager()).installPackage(wx);
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		List<String> registered = new ArrayList<>();
		// Every broadcast the app sent is scanned, so any other register broadcast, or a second
		// one, makes the list unequal.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (WXAPIFactory.ACTION_REGISTER.equals(i.getAction()))
				registered.add(i.getStringExtra("appId"));
		assertEquals(List.of("WECHAT_APP_ID_PLACEHOLDER"), registered);
	}
}
