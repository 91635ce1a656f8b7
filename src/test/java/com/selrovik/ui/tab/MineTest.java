package com.selrovik.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.selrovik.start.Host;
import com.selrovik.ui.DeviceManagerActivity;
import com.selrovik.ui.FamilyCircleSettingActivity;
import com.selrovik.ui.FeedSettingActivity;
import com.selrovik.ui.LoginActivity;
import com.selrovik.ui.MyServiceActivity;
import com.selrovik.ui.PetInfoActivity;
import com.selrovik.ui.PetMemorabiliaActivity;
import com.selrovik.ui.SportSettingActivity;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Community tab shows its page; each Mine row opens its screen, log-out signs out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	@Test
	public void communityTabShowsItsPage() {
		Host.signIn("alice", "alice123");
		MainActivity main = Host.main();
		// The click fires the tab-change listener that Host installed, so the Community tab's
		// activity is built and set up before Host.tab reads it.
		main.findViewById(R.id.main_shequ_rb).performClick();
		Activity tab = Host.tab(main);
		assertTrue(tab instanceof Community);
		assertEquals("https://www.pettracker.example/pet/community",
				shadowOf((WebView) tab.findViewById(R.id.wv)).getLastLoadedUrl());
	}

	@Test
	public void rowsOpenTheirScreensAndLogOutSignsOut() {
		Host.signIn("alice", "alice123");
		MainActivity main = Host.main();
		main.findViewById(R.id.main_mine_rb).performClick();
		Activity mine = Host.tab(main);
		// rows and screens are parallel: row i must start screens[i]. Host.next takes the started
		// intents in order and throws when a click started none, so a row that opens nothing fails
		// here.
		int[] rows = { R.id.pet_info_rl, R.id.device_manager_rl, R.id.family_circle_rl, R.id.feed_setting_rl,
				R.id.sport_setting_rl, R.id.my_service_rl, R.id.mine_dog_record_ll };
		Class<?>[] screens = { PetInfoActivity.class, DeviceManagerActivity.class, FamilyCircleSettingActivity.class,
				FeedSettingActivity.class, SportSettingActivity.class, MyServiceActivity.class, PetMemorabiliaActivity.class };
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			assertEquals(screens[i], Host.next().getClass());
		}
		mine.findViewById(R.id.login_out_rl).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm button's work may be posted to the main looper; idling runs it before the
		// sign-out is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(PreferenceUtil.getInstance(mine).getIsLoginState());
		assertTrue(Host.next() instanceof LoginActivity);
		assertTrue(main.isFinishing() && mine.isFinishing());
	}
}
