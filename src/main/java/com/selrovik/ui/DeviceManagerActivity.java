/*
 * Lets the user save a camera UUID to preferences and open the network-setup screen in one of two
 * modes, passed as the from extra. When the screen is opened with from set to login, it also shows
 * skip and next controls. These let sign-up continue to the main screen or to work-device
 * selection.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.util.DialogUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

/**
 * 设备管理：绑定摄像头 UUID，进入设备配网
 */
@NetWorkPT(state = false)
public class DeviceManagerActivity extends BaseActivity {
	private EditText uuid_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_setting);
	}

	@Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.device_manager);
		uuid_et = (EditText) findViewById(R.id.camara_device_uuid_et);
		findViewById(R.id.camara_device_bind_et).setOnClickListener(this);
		findViewById(R.id.camare_to_net_btn).setOnClickListener(this);
		findViewById(R.id.device_to_net_btn).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Prefills the field with the UUID saved earlier, so the user sees the current binding.
		uuid_et.setText(sp.getCamaraUUID());
		// 注册流程中：显示跳过和下一步
		if ("login".equals(getIntent().getStringExtra("from"))) {
			findViewById(R.id.right_iv).setBackgroundResource(R.drawable.tiao_guo);
			findViewById(R.id.right_iv).setVisibility(View.VISIBLE);
			// The right_iv and next listeners are attached only in the login flow, so their
			// onClick cases can fire only there.
			findViewById(R.id.right_iv).setOnClickListener(this);
			findViewById(R.id.device_info_next_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.device_info_next_tv).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.camara_device_bind_et:
			String uuid = uuid_et.getText().toString().trim();
			// An empty UUID is rejected. A non-empty one overwrites any saved UUID locally, with
			// no server call.
			if (TextUtils.isEmpty(uuid)) {
				DialogUtil.showToast(mContext, "请输入摄像头UUID");
			} else {
				sp.setCamaraUUID(uuid);
				DialogUtil.showToast(mContext, "绑定成功");
			}
			break;
		case R.id.camare_to_net_btn:
			// The two setup buttons open the same screen; the value of the from extra is the only
			// difference between them.
			startActivity(new Intent(mContext, DeviceIntoNetActivity.class).putExtra("from", "camaraintonet"));
			break;
		case R.id.device_to_net_btn:
			startActivity(new Intent(mContext, DeviceIntoNetActivity.class).putExtra("from", "deviceintonet"));
			break;
		case R.id.device_info_next_tv:
			startActivity(new Intent(mContext, SelectWorkDeviceActivity.class));
			break;
		case R.id.right_iv:
			// Skip starts the main screen without finishing this one, so this screen stays on the
			// back stack.
			startActivity(new Intent(mContext, MainActivity.class));
			break;
		}
	}
}
