/*
 * Confirms the device accepted the network settings and moves the phone onto that same network.
 * initData reads the SSID and password saved by SelectWorkDeviceActivity, shows the name, and
 * tries to join through WifiAdmin. Next opens FamilyCircleSettingActivity only after a join
 * succeeded; otherwise it retries and asks the user to tap again. Another button opens the system
 * Wi-Fi settings for a manual join.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.base.BaseActivity;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.util.WifiAdmin;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

/**
 * 
 * @description 连接WiFi成功
 */
public class WifiNetSuccessActivity extends BaseActivity {
	private TextView wifi_name;
	private String currentWifiName;
	private String currentWifiPwd;
	private WifiAdmin wifiAdmin;
	//判断wifi是否已经连接上
	private boolean isWifiConnected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_net_success);
	}

	/* 查找控件Id */
	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.right_iv);
		iv.setImageResource(R.drawable.tiao_guo);
		iv.setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText("连接成功");
		findViewById(R.id.go_to_setting_ll).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		wifi_name = (TextView) findViewById(R.id.current_wifi_name_tv);
	}

	@Override
	protected void initData() {
		// These values exist only after SelectWorkDeviceActivity received status 10000 and stored
		// them.
		currentWifiName = PreferenceUtil.getInstance(this).getCurrentWifiName();
		currentWifiPwd = PreferenceUtil.getInstance(this).getCurrentWifiPwd();
		wifi_name.setText(currentWifiName);
		wifiAdmin = WifiAdmin.getInstance(this);
		// The result gates the Next button; a later retry overwrites it.
		isWifiConnected = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(currentWifiName, currentWifiPwd, 2));
	}

	/* 添加点击事件并实现点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.right_iv:
				this.startActivity(new Intent(WifiNetSuccessActivity.this, MainActivity.class));
				this.finish();
				break;
			case R.id.go_to_setting_ll:
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;
			case R.id.next_btn:
				if(isWifiConnected){
					startActivity(new Intent(this, FamilyCircleSettingActivity.class));
					finish();
				}else{
					// Retries the join and records the result, but the screen only advances on a
					// later tap.
					isWifiConnected = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(currentWifiName, currentWifiPwd, 2));
					Toast.makeText(this, "请稍后点击下一步按钮尝试重连wifi!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}

	}
}
