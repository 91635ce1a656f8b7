/*
 * Runs the first step of pairing a device with a Wi-Fi network. initData scans for networks, picks
 * a scanned network whose name contains RCZJ, and tries to join it with a fixed password through
 * WifiAdmin. A tap on the status label retries that join. The Next button only proceeds once the
 * join succeeded: it posts the SSID and password typed in the form to the device's STA endpoint. A
 * reply with status 10000 stores those credentials in the shared preferences and opens
 * WifiNetSuccessActivity.
 */
package com.selrovik.ui;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrovik.base.BaseActivity;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.NetWorkUtil;
import com.selrovik.util.WifiAdmin;
import com.selrovik.view.MyListPopupWindow;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 选择工作设备
 */
public class SelectWorkDeviceActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	//判断是否已经尝试连接了RCZJ开头的设备
	private boolean isDeviceWifiConnected;
	private TextView current_wifi_name_tv;
	/**
	 * Set by getRCZJWifiName in initData and again whenever the popup is opened. Every join
	 * attempt targets this name, and it is empty when no scanned SSID contains RCZJ.
	 */
	private String rczjWifiName;
	private EditText wifi_name_et;
	private EditText wifi_pwd_et;
	private String currentWifiName;
	private MyListPopupWindow mPopupWindow;
	/**
	 * The popup receives this same list through setData, so onItemClick can index it with the
	 * tapped row position. Each refresh reassigns it and passes it to the popup in the same step,
	 * which keeps the two in step.
	 */
	private List<ScanResult> list;
	private WifiAdmin wifiAdmin;
	private ListView allItemList;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_work_device);
	}

	/* 查找控件Id */
	@SuppressWarnings("deprecation")
   @Override
	protected void initView() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.right_iv);
		iv.setImageResource(R.drawable.tiao_guo);
		iv.setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText("选择工作设备wifi");
		current_wifi_name_tv = (TextView) findViewById(R.id.current_wifi_name_tv);
		current_wifi_name_tv.setOnClickListener(this);
		wifi_pwd_et = (EditText) findViewById(R.id.wifi_password_et);
		wifi_name_et = (EditText) findViewById(R.id.wifi_name_et);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.pupo_iv).setOnClickListener(this);
		current_wifi_name_tv.setOnClickListener(this);
		// Starts empty so the popup can be built before any scan has run.
		list = new ArrayList<ScanResult>();
		mPopupWindow = new MyListPopupWindow(this, list);
		allItemList = mPopupWindow.getAllItemList();
		allItemList.setOnItemClickListener(this);
		wifiAdmin = WifiAdmin.getInstance(this);
	}

	@Override
	protected void initData() {
		// With Wi-Fi off nothing is scanned, so the device name stays empty and
		// isDeviceWifiConnected stays false until the label is tapped.
		if (!NetWorkUtil.isWifiEnabled(this)) {
			Toast.makeText(this, "wifi未打开,您需要开启wifi", Toast.LENGTH_LONG).show();
		} else {
			currentWifiName = WifiAdmin.getInstance(mContext).getCurrentWiFiName();
			wifi_name_et.setText(currentWifiName);
			//向popwindow里面填充数据
			list = wifiAdmin.getWifiList();
			// The popup now shows this scan, and getRCZJWifiName below reads the same list.
			mPopupWindow.setData(list);
			//取得wifi列表里面包含RCZJ的wifi
			rczjWifiName = getRCZJWifiName();
			//尝试自动连接该wifi设备
			isDeviceWifiConnected = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(rczjWifiName, "123456", 2));
			//如果没连接上,设置状态
			if(!isDeviceWifiConnected){
				// The label stays enabled so a tap can retry the join through onClick.
				current_wifi_name_tv.setText("请点击尝试连接RCZJ开头的wifi");
			}else{
				current_wifi_name_tv.setText(rczjWifiName);
				// Disabling the label stops further join attempts once the device network was
				// added.
				current_wifi_name_tv.setEnabled(false);
			}

		}

	}

	/* 添加点击事件并实现点击事件 */
	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		JSONObject content;
		// 给工作设备配置wifi的url
		String url = "http://" + sp.getDeviceAddress() + "/cgi-bin/sta.cgi?type=WifiModeToSTA";
		RequestParams params;
		switch (v.getId()) {
			// 返回键
			case R.id.back_iv:
				finish();
				break;
			case R.id.right_iv:
				this.startActivity(new Intent(SelectWorkDeviceActivity.this,
							MainActivity.class));
				this.finish();
				break;
			// 下一步按钮
			case R.id.next_btn:
				// Next is refused until a join with the RCZJ network has succeeded, either in
				// initData or on a label tap.
				if(!isDeviceWifiConnected){
					Toast.makeText(this, "请先点击上方靠右的按钮以连接RCZJ开头的wifi！", Toast.LENGTH_LONG).show();
					break;
				}
				final String wifi_name = wifi_name_et.getText().toString().trim();
				final String wifi_pwd = wifi_pwd_et.getText().toString().trim();
				// The phone itself must be on Wi-Fi to reach the device address.
				if (!NetWorkUtil.isWifi(this)) {
					APPLICATION.showToast("wifi没有连接");
					break;
				}
				if (wifi_name == null || wifi_name.equals("")) {
					Toast.makeText(this, "请输入wifi名称！", Toast.LENGTH_SHORT).show();
					break;
				}
				if (wifi_pwd == null || wifi_pwd.equals("")) {
					Toast.makeText(this, "请输入wifi密码！", Toast.LENGTH_SHORT).show();
					break;
				}

				// The SSID and password come from the form and all other fields are fixed. The
				// whole JSON object is sent as the single form field named content.
				params = new RequestParams();
				content = new JSONObject();
				content.put("User", "");
				content.put("Passwd", "");
				content.put("NetworkType", 1);
				content.put("AuthMode", 7);
				content.put("EncrypType", 6);
				content.put("SSID", wifi_name);
				content.put("WPAPSK", wifi_pwd);
				content.put("Channel", 0);
				params.put("content", content.toJSONString());
				HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						closeWaitDialog();
						// An empty body only closes the dialog. Status 10000 saves the credentials
						// for WifiNetSuccessActivity and closes this screen. Any other status
						// opens the failure screen but keeps this one on the back stack so the
						// user can try again.
						if(statusCode == 200){
							if (content == null || content.equals("")) {
								return;
							}
							JSONObject obj = JSON.parseObject(content);
							if (obj != null) {
								Integer status = obj.getInteger("status");
								if(status == 10000){
									sp.setCurrentWifiName(wifi_name);
									sp.setCurrentWifiPwd(wifi_pwd);
									startActivity(new Intent(
											SelectWorkDeviceActivity.this,
											WifiNetSuccessActivity.class));
									finish();
								}else{
									startActivity(new Intent(
											SelectWorkDeviceActivity.this,
											FailedConnectedWifiActivity.class));
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// A failed request only closes the dialog and shows no message.
						closeWaitDialog();
					}

				});
				break;
			case R.id.current_wifi_name_tv:
				//尚未连接时再尝试连接一次
				if(!isDeviceWifiConnected){
					// A tap while not joined retries the same network. The label switches to the
					// device name and locks only on a later tap, after an attempt has succeeded.
					current_wifi_name_tv.setText("请点击尝试连接RCZJ开头的wifi");
					isDeviceWifiConnected = wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(rczjWifiName, "123456", 2));
				}else{
					current_wifi_name_tv.setText(rczjWifiName);
					current_wifi_name_tv.setEnabled(false);
				}
				break;
			case R.id.pupo_iv:
				// Rescans before showing the list, and also refreshes the current network name and
				// the RCZJ name, so a device network that has just appeared is used by the next
				// join attempt.
				if (!NetWorkUtil.isWifi(this)) {
					Toast.makeText(this, "wifi未打开,您需要开启wifi！", Toast.LENGTH_LONG).show();
					break;
				}
				currentWifiName = WifiAdmin.getInstance(mContext).getCurrentWiFiName();
				wifi_name_et.setText(currentWifiName);
				//向popwindow里面填充数据
				list = wifiAdmin.getWifiList();
				mPopupWindow.setData(list);
				rczjWifiName = getRCZJWifiName();
				showOrHidePopupwindow();
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// An SSID starting with RCZJ is rejected because the name field is the network sent to the
		// device.
		if(list.get(position).SSID.startsWith("RCZJ")){
			Toast.makeText(this, "不可选择此wifi!", Toast.LENGTH_SHORT).show();
		}else{
			wifi_name_et.setText(list.get(position).SSID);
		}
	}
	//显示或隐藏popwindow
	private void showOrHidePopupwindow(){
		// Each tap on the arrow toggles the popup, which is anchored under the line view.
		if(mPopupWindow != null){
			if(mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}else{
				mPopupWindow.showAsDropDown(findViewById(R.id.line_v));
			}
		}
	}
	//取得列表中最后一个名称包含RCZJ的wifi
	private String getRCZJWifiName(){
		String wn = "";
		// The whole list is walked, so the last match wins. For example, [RCZJ_A, Home, RCZJ_B]
		// gives RCZJ_B.
		if(list != null && list.size() != 0){
			for (int x = 0; x < list.size(); x++) {
				String wifi_name = list.get(x).SSID;
				if(wifi_name.contains("RCZJ")){
					wn = wifi_name;
				}
			}
			return wn;
		}else{
			return wn;
		}
	}

}
