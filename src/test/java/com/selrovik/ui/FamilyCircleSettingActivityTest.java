/*
 * Drives the family circle grid opened from the Mine tab: adding members through AddDialogActivity
 * and its returned result, deleting in long-press delete mode, the limit of five members, and the
 * add cell that always sits last. The screen and grid fields hold whichever screen the helpers act
 * on. family() reads the stub server's list for pet 20001, so each grid change can be checked
 * against the stored data.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.selrovik.start.Host;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandIns;

/** The family circle, its add dialog, delete mode and the limit of 5. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCircleSettingActivityTest {

	/**
	 * Set by open, and swapped in aDeleteTheServerRefusesKeepsTheEntry so the helpers act on a
	 * second screen.
	 */
	private Activity screen;
	private GridView grid;

	private void open(MainActivity main) {
		main.findViewById(R.id.main_mine_rb).performClick();
		Host.tab(main).findViewById(R.id.family_circle_rl).performClick();
		screen = Host.next();
		grid = screen.findViewById(R.id.family_gridview);
	}

	private void open() {
		Host.signIn("alice", "alice123");
		open(Host.main());
		// Two cells: the one stored member and the add cell.
		Host.idleUntil(() -> grid.getAdapter().getCount() == 2);
	}

	private View cell(int position) {
		// Builds a fresh cell view, so its text and delete mark show the adapter's current state.
		return grid.getAdapter().getView(position, null, grid);
	}

	private String name(int position) {
		return ((TextView) cell(position).findViewById(R.id.name_tv)).getText().toString();
	}

	private void click(int position) {
		grid.performItemClick(null, position, position);
	}

	private boolean longClick(int position) {
		// Calls the listener directly; its return value says whether the long press was taken.
		return grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
	}

	private static JSONArray family() {
		return JSON.parseObject(StandIns.state()).getJSONObject("pets").getJSONObject("20001").getJSONArray("family");
	}

	/** Taps the add cell, fills AddDialogActivity and hands its result back, as Android would. */
	private void add(String nickname, String username) {
		add(nickname, username, "添加数据成功！");
	}

	private void add(String nickname, String username, String toast) {
		ShadowToast.reset();
		// The last cell is always the add cell.
		click(grid.getAdapter().getCount() - 1);
		Activity dialog = Host.next();
		((TextView) dialog.findViewById(R.id.nick_name_et)).setText(nickname);
		((TextView) dialog.findViewById(R.id.zhang_hao_et)).setText(username);
		((TextView) dialog.findViewById(R.id.mima_et)).setText("pw" + username);
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertTrue(dialog.isFinishing());
		// Delivers the dialog's result code and intent to the screen, as the finished dialog
		// would.
		shadowOf(screen).receiveResult(new Intent(screen, AddDialogActivity.class),
				shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		// Waits for the expected toast, which shows that the server call has answered.
		Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addsAndDeletesAMember() {
		open();
		assertEquals("妈妈", name(0));
		add("爸爸", "dad");
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("爸爸", name(1));
		assertEquals("添加", name(2));
		assertEquals("dad", family().getJSONObject(1).getString("username"));
		// A long press enters delete mode and shows that cell's delete mark.
		assertTrue(longClick(0));
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.del_iv).getVisibility());
		// In delete mode a tap deletes that member instead of opening anything.
		click(0);
		Host.idleUntil(() -> "删除数据成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("爸爸", name(0));
		assertEquals(1, family().size());
		assertEquals("dad", family().getJSONObject(0).getString("username"));
	}

	@Test
	public void addCellStaysLastUpToFiveAndBackLeavesDeleteMode() {
		open();
		// Four adds raise alice's one member to five.
		for (int i = 1; i < 5; i++)
			add("成员" + i, "m" + i);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("成员4", name(4));
		assertEquals("添加", name(5));
		assertEquals(5, family().size());
		ShadowToast.reset();
		// At five members, the add cell shows the limit toast and starts no dialog.
		click(5);
		assertEquals("已达到添加上限，最多5条!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// delete mode: marks on members, never on the add cell; back leaves the mode first
		assertTrue(longClick(2));
		assertEquals(View.VISIBLE, cell(2).findViewById(R.id.del_iv).getVisibility());
		assertEquals(View.GONE, cell(5).findViewById(R.id.del_iv).getVisibility());
		back();
		assertFalse(screen.isFinishing());
		assertEquals(View.GONE, cell(2).findViewById(R.id.del_iv).getVisibility());
		// the add cell leaves delete mode too, and a long press on it is not taken
		longClick(2);
		click(5);
		assertEquals(View.GONE, cell(2).findViewById(R.id.del_iv).getVisibility());
		assertFalse(longClick(5));
		// Outside delete mode, back finishes the screen.
		back();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void whenTheServerRefusesTheAddCellStaysLast() {
		// bob skipped the pet form at sign-up: the server has no family for him
		Host.start(Host.signIn("bob", "bob12345")).findViewById(R.id.right_iv).performClick();
		// bob's right icon skipped straight to the main screen.
		open((MainActivity) Host.next());
		add("爸爸", "dad", "添加数据失败,请稍后再试！");
		// Nothing was stored, so the grid still holds only the add cell.
		assertEquals("添加", name(0));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheEntry() {
		open();
		Activity first = screen;
		GridView firstGrid = grid;
		// another phone of the family deletes 妈妈 first
		screen = Host.start(new Intent(first, FamilyCircleSettingActivity.class));
		grid = screen.findViewById(R.id.family_gridview);
		// Waits for this second screen's own load before deleting.
		Host.idleUntil(() -> grid.getAdapter().getCount() == 2);
		longClick(0);
		click(0);
		Host.idleUntil(() -> "删除数据成功！".equals(ShadowToast.getTextOfLatestToast()));
		screen = first;
		grid = firstGrid;
		// The first screen still shows the member; its delete is refused and the entry is kept.
		longClick(0);
		click(0);
		Host.idleUntil(() -> "删除数据成功失败，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("妈妈", name(0));
	}

	private void back() {
		// A full back press needs both a key-down and a key-up event.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
