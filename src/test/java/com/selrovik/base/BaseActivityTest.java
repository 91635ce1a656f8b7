/*
 * Exercises share on a set-up BuyActivity: the screenshot file it writes, the popup's three
 * buttons and the intents they start, and the toasts for a missing picture or a missing target
 * app. Each test calls share first; tap then presses one popup button and returns whatever
 * activity start that press caused.
 */
package com.selrovik.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import com.selrovik.ui.BuyActivity;
import com.selrovik.www.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Share saves the screen as a PNG and hands it to WeChat, Moments or Weibo. No screen of
 * the app calls share yet; it runs here on a screen with the title bar (top) it anchors to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityTest {

	private BaseActivity screen;

	/**
	 * Clears old toasts so the caller reads only this tap's toast; returns null when the tap
	 * started nothing.
	 */
	private Intent tap(int button) {
		ShadowToast.reset();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void share() {
		screen = Robolectric.buildActivity(BuyActivity.class).setup().get();
		screen.share(screen);
	}

	@Test
	public void savesTheScreenAndHandsItToTheApp() throws IOException {
		// With external storage mounted, share can write its PNG; the other test leaves storage
		// unmounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		share();
		File png = new File(screen.fileName);
		byte[] head = new byte[4];
		try (FileInputStream in = new FileInputStream(png)) {
			in.read(head);
		}
		// The first four bytes of any PNG file are 0x89 followed by P, N and G.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
		Intent wx = tap(R.id.wx_share_btn);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wx.getComponent().getClassName());
		// The first button hands over the saved file as the stream extra.
		assertEquals(Uri.fromFile(png), wx.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", tap(R.id.friend_circl_btn).getComponent().getClassName());
		assertEquals("com.sina.weibo", tap(R.id.sina_share_btn).getPackage());
		// as on a phone without Weibo: no app takes the picture
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertNull(tap(R.id.sina_share_btn));
		assertEquals("没有安装该应用，无法分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aMissingPictureIsToldAndNotShared() {
		share(); // no SD card: nothing is saved
		// All three buttons check for the file and show the same toast without starting anything.
		for (int button : new int[] { R.id.wx_share_btn, R.id.sina_share_btn, R.id.friend_circl_btn }) {
			assertNull(tap(button));
			assertEquals("你要分享的图片不存在！", ShadowToast.getTextOfLatestToast());
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.share(screen);
		// Deleting the file after a successful save shows that the check runs when a button is
		// tapped, not when share runs.
		new File(screen.fileName).delete();
		assertNull(tap(R.id.wx_share_btn));
		assertEquals("你要分享的图片不存在！", ShadowToast.getTextOfLatestToast());
	}
}
