/*
 * Collects a nickname, an account and a password, trims each, and returns them to the calling
 * screen as result extras. The confirm button checks the fields in order and stops at the first
 * empty one. Cancel returns RESULT_CANCELED with no data.
 */
package com.selrovik.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selrovik.base.BaseActivity;
import com.selrovik.util.DialogUtil;
import com.selrovik.www.R;

/**
 * 添加家庭成员：昵称、账号、密码返回给 FamilyCircleSettingActivity
 */
public class AddDialogActivity extends BaseActivity {
	private EditText nick_name_et, zhang_hao_et, mima_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dialog);
	}

	@Override
	protected void initView() {
		nick_name_et = (EditText) findViewById(R.id.nick_name_et);
		zhang_hao_et = (EditText) findViewById(R.id.zhang_hao_et);
		mima_et = (EditText) findViewById(R.id.mima_et);
		findViewById(R.id.confirm_btn).setOnClickListener(this);
		findViewById(R.id.cancel_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn:
			String nickname = nick_name_et.getText().toString().trim();
			String username = zhang_hao_et.getText().toString().trim();
			String pwd = mima_et.getText().toString().trim();
			// Only the first empty field gets a toast. The screen stays open until all three
			// fields are filled.
			if (TextUtils.isEmpty(nickname)) {
				DialogUtil.showToast(mContext, "请输入昵称");
			} else if (TextUtils.isEmpty(username)) {
				DialogUtil.showToast(mContext, "请输入账号");
			} else if (TextUtils.isEmpty(pwd)) {
				DialogUtil.showToast(mContext, "请输入密码");
			} else {
				// The extra keys nickname, username and pwd are the names the receiving screen has
				// to read back.
				Intent data = new Intent();
				data.putExtra("nickname", nickname);
				data.putExtra("username", username);
				data.putExtra("pwd", pwd);
				setResult(Activity.RESULT_OK, data);
				finish();
			}
			break;
		case R.id.cancel_btn:
			// Setting the result explicitly lets the caller tell a cancel apart from a completed
			// entry.
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}
}
