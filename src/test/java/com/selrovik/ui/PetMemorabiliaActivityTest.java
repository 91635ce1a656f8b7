/*
 * Opens the pet memorabilia list from the Mine tab and waits for the server's events to fill its
 * ListView. It then adds an event through the editor screen, whose date comes from a
 * DatePickerDialog. For an account without a pet, the list shows an alert instead. The alert's
 * positive button opens PetInfoActivity, and the list stays empty.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.bean.PetMemorBean;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The pet's events, the editor that adds one, and the alert when there is no pet yet. */
@RunWith(RobolectricTestRunner.class)
public class PetMemorabiliaActivityTest {

	/**
	 * The caller signs in first; returns the activity started by the mine_dog_record_ll entry.
	 */
	private static Activity fromMine(MainActivity main) {
		main.findViewById(R.id.main_mine_rb).performClick();
		Host.tab(main).findViewById(R.id.mine_dog_record_ll).performClick();
		return Host.next();
	}

	@Test
	public void listsEventsAndTheEditorAddsOne() {
		Host.signIn("alice", "alice123");
		Activity list = fromMine(Host.main());
		ListView lv = list.findViewById(R.id.pet_memor_lv);
		// Events load asynchronously, and this account starts with two.
		Host.idleUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("出生", ((PetMemorBean) lv.getAdapter().getItem(0)).getEventContent());
		list.findViewById(R.id.right_iv).performClick();
		Activity editor = Host.next();
		editor.findViewById(R.id.time_tv).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero based, so (2024, 2, 5) becomes 2024-03-05 on the saved event.
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((TextView) editor.findViewById(R.id.input_edit)).setText("第一次游泳");
		editor.findViewById(R.id.save_btn).performClick();
		// Saving finishes the editor and the list grows to three; the new event is the last item.
		Host.idleUntil(() -> lv.getAdapter().getCount() == 3);
		assertTrue(editor.isFinishing());
		PetMemorBean added = (PetMemorBean) lv.getAdapter().getItem(2);
		assertEquals("2024-03-05", added.getEventDate());
		assertEquals("第一次游泳", added.getEventContent());
	}

	@Test
	public void withoutAPetAnAlertLeadsToPetInfo() {
		// bob has no pet: he skips the pet form at sign-up, then opens the memorabilia
		Host.start(Host.signIn("bob", "bob12345")).findViewById(R.id.right_iv).performClick();
		Activity list = fromMine((MainActivity) Host.next());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先填写宠物信息", shadowOf(alert).getMessage().toString());
		// Main-thread work runs after the click, before the test checks which activity was
		// started.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(Host.next() instanceof PetInfoActivity);
		assertEquals(0, ((ListView) list.findViewById(R.id.pet_memor_lv)).getAdapter().getCount());
	}
}
