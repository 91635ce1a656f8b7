package com.selrovik.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selrovik.bean.User;
import com.selrovik.start.Host;
import com.selrovik.ui.tab.Community;
import com.selrovik.ui.tab.Feed;
import com.selrovik.ui.tab.Mine;
import com.selrovik.ui.tab.Sport;
import com.selrovik.util.UserUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The four tabs, the sport tab's 6 s status poll, and back asking to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The pet's running machine, commanded by another phone of the family straight on the backend. */
	private static void backend(String path) throws Exception {
		User u = UserUtil.getUser(RuntimeEnvironment.getApplication());
		// Setting doOutput makes HttpURLConnection send a POST carrying the JSON body written
		// below.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.service.example/pet/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("{\"appUserId\":\"" + u.getAppUserId() + "\",\"appUserSecret\":\"" + u.getAppUserSecret()
					+ "\",\"petId\":\"20001\",\"distance\":20,\"velocity\":50}").getBytes("UTF-8"));
		}
		// Reading the response completes the request; a reply without retcode 0 fails the test.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"retcode\":0"));
	}


	@Test
	public void tabsPollAndExit() throws Exception {
		Host.signIn("alice", "alice123");
		MainActivity main = Host.main();
		assertTrue(Host.tab(main) instanceof Feed);
		main.findViewById(R.id.main_sport_rb).performClick();
		Sport sport = (Sport) Host.tab(main);
		TextView btn = sport.findViewById(R.id.start_sport_btn);
		backend("start_sportrun");
		// The button can change here only through the Sport tab's poll, because the app itself did
		// not start the run.
		Host.idleUntil(() -> "停止运动".equals(btn.getText().toString()));
		int[] rbs = { R.id.main_shequ_rb, R.id.main_mine_rb, R.id.main_feed_rb };
		Class<?>[] tabs = { Community.class, Mine.class, Feed.class };
		for (int i = 0; i < rbs.length; i++) {
			main.findViewById(rbs[i]).performClick();
			assertTrue(tabs[i].isInstance(Host.tab(main)));
		}
		// Away from the sport tab nothing polls: the stop made elsewhere does not show, even once
		// a reload of the feed tab has had the time for a poll's reply to arrive.
		backend("stop_sportrun");
		// Sleeping past the poll interval gives any poll still in flight time to reach the backend
		// and answer.
		Thread.sleep(Sport.ALIVE_INTERVAL + 500);
		// days is a view of the Feed tab, which is the current tab after the loop.
		TextView days = Host.tab(main).findViewById(R.id.yu_liang_tv);
		main.findViewById(R.id.main_mine_rb).performClick();
		// Switching to Mine paused Feed. Clearing the text and switching back resumes Feed, and
		// the text filling again shows that the resumed tab's replies have arrived.
		days.setText("");
		main.findViewById(R.id.main_feed_rb).performClick();
		Host.idleUntil(() -> days.length() > 0);
		assertEquals("停止运动", btn.getText().toString());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.exit_app), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void pollWithoutPetAsksToBindOne() {
		Host.signIn("bob", "bob12345");
		MainActivity main = Host.main();
		main.findViewById(R.id.main_sport_rb).performClick();
		// Idling runs the work posted on opening the tab before the toast count is taken, so the
		// wait below needs a toast shown after that.
		shadowOf(Looper.getMainLooper()).idle();
		int shown = ShadowToast.shownToastCount();
		Host.idleUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(main.getString(R.string.please_bind_pet), ShadowToast.getTextOfLatestToast());
		// Switching to Feed pauses the Sport tab's controller through Host.
		main.findViewById(R.id.main_feed_rb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
