/*
 * Shows the "mine" tab as a menu of rows, each of which opens a settings or info activity through
 * onClick. The logout row asks AppManager to exit the app, and the back icon finishes this
 * activity through AppManager.
 */
package com.selrovik.ui.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.ui.DeviceManagerActivity;
import com.selrovik.ui.FamilyCircleSettingActivity;
import com.selrovik.ui.FeedSettingActivity;
import com.selrovik.ui.MyServiceActivity;
import com.selrovik.ui.PetInfoActivity;
import com.selrovik.ui.PetMemorabiliaActivity;
import com.selrovik.ui.SportSettingActivity;
import com.selrovik.util.AppManager;
import com.selrovik.www.R;

/**
 * 我的
 * 
 */
@NetWorkPT(state = false)
public class Mine extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
	}

	@Override
	protected void initView() {
		// The back icon is hidden but still gets a listener, so its case in onClick only runs if
		// something makes it visible again.
		findViewById(R.id.back_iv).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.mine);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.pet_info_rl).setOnClickListener(this);
		findViewById(R.id.family_circle_rl).setOnClickListener(this);
		findViewById(R.id.feed_setting_rl).setOnClickListener(this);
		findViewById(R.id.sport_setting_rl).setOnClickListener(this);
		findViewById(R.id.my_service_rl).setOnClickListener(this);
		findViewById(R.id.login_out_rl).setOnClickListener(this);
		findViewById(R.id.device_manager_rl).setOnClickListener(this);
		// All rows share this activity as their listener, and onClick tells them apart by view id.
		findViewById(R.id.mine_dog_record_ll).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// There is no default branch, so clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.back_iv:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.pet_info_rl:
			startActivity(new Intent(mContext, PetInfoActivity.class));
			break;
		case R.id.device_manager_rl:
			startActivity(new Intent(mContext, DeviceManagerActivity.class));
			break;
		case R.id.family_circle_rl:
			startActivity(new Intent(mContext,
					FamilyCircleSettingActivity.class));
			break;
		case R.id.feed_setting_rl:
			startActivity(new Intent(mContext, FeedSettingActivity.class));
			break;
		case R.id.sport_setting_rl:
			startActivity(new Intent(mContext, SportSettingActivity.class));
			break;
		case R.id.my_service_rl:
			startActivity(new Intent(mContext, MyServiceActivity.class));
			break;
		case R.id.mine_dog_record_ll:
			startActivity(new Intent(mContext, PetMemorabiliaActivity.class));
			break;
		case R.id.login_out_rl:
			// Logout exits the app through AppManager, passing an empty string and the context.
			AppManager.getAppManager().exitApp("", mContext);
			break;
		}
	}

}
