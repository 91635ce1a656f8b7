/*
 * Tests the pet information screen in both of its modes. Opened from the Mine tab for an account
 * with a pet, it loads and saves that pet. Opened with from=login after sign-in for an account
 * without one, it checks the fields one by one and then adds a pet. Stored values are compared
 * with the pet record kept by the server, read as JSON from StandIns.state(). The reward field
 * shows ten times the stored distanceReward, so 70 on screen is stored as 7.0 and 30 as 3.0.
 */
package com.selrovik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrovik.bean.User;
import com.selrovik.start.Host;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandIns;

/** Pet information, opened from Mine and in the sign-up flow (from=login). */
@RunWith(RobolectricTestRunner.class)
public class PetInfoActivityTest {

	/**
	 * Needs a signed-in user. Clicks the Mine tab and then its pet_info_rl entry, and returns the
	 * activity that click started.
	 */
	private static Activity fromMine() {
		MainActivity main = Host.main();
		main.findViewById(R.id.main_mine_rb).performClick();
		Host.tab(main).findViewById(R.id.pet_info_rl).performClick();
		return Host.next();
	}

	private static TextView field(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/**
	 * Takes a fresh snapshot of the server state on each call, so it always sees the latest save.
	 */
	private static JSONObject info(String petId) {
		return JSON.parseObject(StandIns.state()).getJSONObject("pets").getJSONObject(petId).getJSONObject("info");
	}

	/** Clicks save and returns the toast it gave (null when none came at once). */
	private static String save(Activity a, int button) {
		// Reset so that a null result means this click raised no toast, rather than picking up an
		// older one.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loadsAndSavesWithTheRewardScaled() {
		Host.signIn("alice", "alice123");
		Activity a = fromMine();
		// Waits for the asynchronous load, using the reward field as the sign that data arrived.
		Host.idleUntil(() -> field(a, R.id.pet_info_award_et).length() > 0);
		assertEquals("柯基", field(a, R.id.pet_info_kinds_et).getText().toString());
		assertEquals("alice", field(a, R.id.user_name_tv).getText().toString());
		// the server keeps a tenth of the reward: 5 is shown as 50
		assertEquals("50", field(a, R.id.pet_info_award_et).getText().toString());
		field(a, R.id.pet_info_weight_et).setText("13");
		field(a, R.id.pet_info_award_et).setText("70");
		save(a, R.id.right_iv);
		// Saving finishes the activity once the server has answered, so the toast and stored
		// values are checked only after that.
		Host.idleUntil(a::isFinishing);
		assertEquals("修改宠物信息成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("13", info("20001").getString("dogWeight"));
		assertEquals(7.0, info("20001").getDoubleValue("distanceReward"), 1e-9);
		assertEquals("柯基", info("20001").getString("dogBreed"));
		// Besides the server copy, the screen value 70 is kept unscaled in shared preferences
		// named after user id 10001.
		assertEquals("70", a.getSharedPreferences("10001", 0).getString("distanceReward", null));
	}

	@Test
	public void signUpChecksFieldsInOrderThenAddsThePet() {
		Intent intent = Host.signIn("bob", "bob12345");
		assertEquals("login", intent.getStringExtra("from"));
		Activity a = Host.start(intent);
		// Missing fields are reported in a fixed order: breed, birth date, length, weight, then
		// the reward minimum. Filling one field at a time walks through that order.
		assertEquals("请输入宠物品种", save(a, R.id.pet_info_next_tv));
		field(a, R.id.pet_info_kinds_et).setText("柴犬");
		assertEquals("请输入宠物出生日期", save(a, R.id.pet_info_next_tv));
		a.findViewById(R.id.pet_info_born_et).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero based, so (2020, 0, 7) is shown as 2020-01-07.
		picker.updateDate(2020, 0, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs pending main-thread work before the date field is read.
		ShadowLooper.idleMainLooper();
		assertEquals("2020-01-07", field(a, R.id.pet_info_born_et).getText().toString());
		assertEquals("请输入宠物身长", save(a, R.id.pet_info_next_tv));
		field(a, R.id.pet_info_height_et).setText("40");
		assertEquals("请输入宠物体重", save(a, R.id.pet_info_next_tv));
		field(a, R.id.pet_info_weight_et).setText("8");
		assertEquals("奖励不得低于30", save(a, R.id.pet_info_next_tv)); // empty counts as 0
		field(a, R.id.pet_info_award_et).setText("29");
		// 29 is still refused; 30 is the lowest accepted value.
		assertEquals("奖励不得低于30", save(a, R.id.pet_info_next_tv));
		field(a, R.id.pet_info_award_et).setText("30");
		save(a, R.id.pet_info_next_tv);
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("添加宠物信息成功！", ShadowToast.getTextOfLatestToast());
		// In the sign-up flow a successful add leads to DeviceManagerActivity, which keeps the
		// from=login extra.
		Activity next = Host.next();
		assertTrue(next instanceof DeviceManagerActivity);
		assertEquals("login", next.getIntent().getStringExtra("from"));
		// The new pet's id is read from preferences, where the add stored it.
		String petId = PreferenceUtil.getInstance(a).getPetId();
		assertEquals("柴犬", info(petId).getString("dogBreed"));
		assertEquals(3.0, info(petId).getDoubleValue("distanceReward"), 1e-9);
		// skip goes to the main screen without saving
		Activity again = Host.start(intent);
		again.findViewById(R.id.right_iv).performClick();
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void aRefusedUserSeesTheServersMessage() {
		Host.signIn("alice", "alice123");
		User user = UserUtil.getUser(RuntimeEnvironment.getApplication());
		// Swapping in a wrong stored secret makes the server refuse the load request.
		user.setAppUserSecret("stale");
		UserUtil.saveUser(RuntimeEnvironment.getApplication(), user);
		Activity a = Host.start(new Intent(RuntimeEnvironment.getApplication(), PetInfoActivity.class));
		Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户验证失败，请重新登录", ShadowToast.getTextOfLatestToast());
		// After the refused load, the fields stay empty.
		assertEquals("", field(a, R.id.pet_info_kinds_et).getText().toString());
	}
}
