/*
 * Shows a splash layout that fades from 30% to full opacity over two seconds. When the fade ends
 * it opens MainActivity if the stored login state is set, or LoginActivity otherwise, and finishes
 * itself.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

/**
 * 
 * @description 欢迎界面
 */
@NetWorkPT(state = false)
public class StartActivity extends BaseActivity implements Animation.AnimationListener {
	private View view;
	private StartActivity mActivity;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		view = LayoutInflater.from(mActivity).inflate(R.layout.start, null);
		setContentView(view);
	}

	/* 初始化数据 */
	@Override
	public void initData() {
	}

	/* 添加点击事件并实现点击事件 */
	@Override
	public void onClick(final View v) {
	}

	/* 查找控件Id */
	@Override
	public void initView() {
		AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
		anim.setDuration(2000);
		view.startAnimation(anim);
		anim.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		// Both branches call finish, so Back from the next screen does not return here.
		if (sp.getIsLoginState()) {
			startActivity(new Intent(mActivity, MainActivity.class));
			finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

}
