/*
 * Hosts four tab activities in a TabHost and switches among them through a radio group, so the
 * radio ids must match the tab order set in initView. Every change of the checked radio sends a
 * stop-camera broadcast, sends Sport.STARTTIMER for the sport tab or Sport.STOPTIMER for the
 * others, and clears UIApplication.CURRENTISSPORT. initView must run before initData, which starts
 * BridgeService, updates the sp flags and checks the feed button. The back key exits through
 * AppManager, and onDestroy releases the native device SDK.
 */
package com.selrovik.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.selrovik.UIApplication;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.service.BridgeService;
import com.selrovik.ui.tab.Community;
import com.selrovik.ui.tab.Feed;
import com.selrovik.ui.tab.Mine;
import com.selrovik.ui.tab.Sport;
import com.selrovik.util.AppManager;

import hsl.p2pipcam.nativecaller.DeviceSDK;

/**
 * 首页面
 * 
 */
@NetWorkPT(state = false)
public class MainActivity extends BaseActivity {

	/**
	 * Sent after every checked change, even for an id that reaches the default case.
	 */
	public final static String ACTION_STOP_CONNECTED_CAMARA = "stop_connected_camara";
	private TabHost tabHost;
	private RadioButton feed, shequ, sport, mine;
	
	static {
		// Loaded once when the class is first used; a missing library throws UnsatisfiedLinkError
		// and the activity cannot start.
		System.loadLibrary("voiceRecog");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	@Override
	protected void initView() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// Tabs whose content is an Intent need the LocalActivityManager, and addTab throws without
		// this setup.
		tabHost.setup(getLocalActivityManager());
		tabHost.clearAllTabs();// 删除tabHost内的所有TAB
		// Tab indices follow addTab order: feed 0, sport 1, community 2, mine 3.
		tabHost.addTab(tabHost.newTabSpec("feed").setIndicator("feed").setContent(new Intent(this, Feed.class)));
		tabHost.addTab(tabHost.newTabSpec("sport").setIndicator("sport").setContent(new Intent(this, Sport.class)));
		tabHost.addTab(tabHost.newTabSpec("community").setIndicator("video").setContent(new Intent(this, Community.class)));
		tabHost.addTab(tabHost.newTabSpec("mine").setIndicator("mine").setContent(new Intent(this, Mine.class)));
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_feed_rb:
					tabHost.setCurrentTab(0);
					sendBroadcast(new Intent(Sport.STOPTIMER));
					break;
				case R.id.main_sport_rb:
					tabHost.setCurrentTab(1);
					sendBroadcast(new Intent(Sport.STARTTIMER));
					break;
				case R.id.main_shequ_rb:
					tabHost.setCurrentTab(2);
					sendBroadcast(new Intent(Sport.STOPTIMER));
					break;
				case R.id.main_mine_rb:
					tabHost.setCurrentTab(3);
					sendBroadcast(new Intent(Sport.STOPTIMER));
					break;
				default:
					break;
				}
				//断开已连接的摄像头
				sendBroadcast(new Intent(ACTION_STOP_CONNECTED_CAMARA));
				// Reset even when the sport tab was just chosen.
				UIApplication.CURRENTISSPORT = false;
			}
		});
		feed = (RadioButton) findViewById(R.id.main_feed_rb);
		sport = (RadioButton) findViewById(R.id.main_sport_rb);
		shequ = (RadioButton) findViewById(R.id.main_shequ_rb);
		mine = (RadioButton) findViewById(R.id.main_mine_rb);
		feed.setOnClickListener(this);
		sport.setOnClickListener(this);
		shequ.setOnClickListener(this);
		mine.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 启动服务
		BridgeService.startService(mContext);
		sp.setFirstInstall(false);
		sp.setIsLoginState(true);
		// If feed is not already checked, this fires the listener above, giving tab 0, STOPTIMER
		// and the stop-camera broadcast.
		feed.setChecked(true);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Acts only on the first down event; repeats and the up event are swallowed.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					AppManager.getAppManager().exitApp("main", mContext);
				}
				// Back is always consumed, so the default finish never runs here.
				ret = true;
				break;
			default:
				ret = super.dispatchKeyEvent(event);
				break;
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		DeviceSDK.unInitialize();
		super.onDestroy();
	}
}
