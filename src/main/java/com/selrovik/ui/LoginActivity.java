/*
 * Validates the account and password fields and posts them as a JSON body to the login endpoint.
 * On a zero retcode it stores the user and the credentials in preferences before moving on. Users
 * with at least one pet go to the main screen; others go to pet-info entry, marked as coming from
 * login. The wait dialog opens in onStart and closes on both success and failure.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.bean.User;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 登录
 */
@NetWorkPT(state = false)
public class LoginActivity extends BaseActivity {
	private EditText account_et, pwd_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	@Override
	protected void initView() {
		account_et = (EditText) findViewById(R.id.zhang_hao_et);
		pwd_et = (EditText) findViewById(R.id.mima_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		}
	}

	/** 账号密码以 JSON 提交，retcode 0 时保存用户 */
	private void login() {
		// Both values are final because the response callback later saves them to preferences.
		final String account = account_et.getText().toString().trim();
		final String password = pwd_et.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			DialogUtil.showToast(mContext, "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			DialogUtil.showToast(mContext, "请输入密码");
			return;
		}
		JSONObject content = new JSONObject();
		content.put("account", account);
		content.put("password", password);
		StringEntity entity = null;
		try {
			entity = new StringEntity(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mContext, "https://www.pettracker.example/pet/login", entity, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				closeWaitDialog();
				// An empty reply only closes the dialog. No message is shown and the user stays on
				// this screen.
				if (TextUtils.isEmpty(content)) {
					return;
				}
				User user = JSON.parseObject(content, User.class);
				// A nonzero retcode shows the server's msg and keeps the user on this screen.
				if (user.getRetcode() != 0) {
					DialogUtil.showToast(mContext, user.getMsg());
					return;
				}
				// Everything below is stored before navigating, so the next screen can read the
				// user id, pet id and login flag from preferences.
				UserUtil.saveUser(mContext, user);
				sp.setLoginUserName(account);
				sp.setLoginPwd(password);
				sp.setUserId(user.getAppUserId());
				sp.setUserName(account);
				// A null or empty pets list counts as no pet. In that case the saved pet id is set
				// to an empty string rather than left at its old value.
				boolean hasPet = user.getPets() != null && user.getPets().size() > 0;
				sp.setPetId(hasPet ? user.getPets().get(0).getPetId() : "");
				sp.setIsLoginState(true);
				// 没有宠物时先填写宠物信息
				if (hasPet) {
					startActivity(new Intent(mContext, MainActivity.class));
				} else {
					startActivity(new Intent(mContext, PetInfoActivity.class).putExtra("from", "login"));
				}
				// Finishing removes the login screen from the back stack, so pressing back on the
				// next screen does not return here.
				finish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure closes the dialog but shows no message.
				super.onFailure(error, content);
				closeWaitDialog();
			}
		});
	}
}
