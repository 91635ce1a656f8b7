/*
 * Hosts the sport tab: the user enters a distance and a speed, starts or stops a run for the first
 * bound pet through HTTP posts, and switches between a monthly record chart and a live video
 * fragment. The field `state` (0 not running, 1 running) is set by the start, stop and status
 * replies and is read by onClick to choose which request to send. Status polling runs every 6 s,
 * but only between a STARTTIMER and a STOPTIMER broadcast, which reach the receiver registered in
 * initData and removed in onDestroy. The last distance and speed are stored per user in
 * SharedPreferences.
 */
package com.selrovik.ui.tab;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.base.BaseBean;
import com.selrovik.bean.SportStatu;
import com.selrovik.bean.User;
import com.selrovik.constant.Const;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.MathUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.www.MainActivity;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;

@NetWorkPT(state = false)
public class Sport extends BaseActivity implements View.OnClickListener {

	/**
	 * Slot 0 holds the record chart and slot 1 the video fragment; both index and currentTab point
	 * into this list.
	 */
	private List<Fragment> fragmentList = null;
	/**
	 * The fragment now visible; only showTab changes it, and setTabSelection reads it to pause the
	 * outgoing fragment.
	 */
	private int currentTab = 0;
	/**
	 * Tab picked by the two tab buttons (0 record, 1 video); onResume reads it to restore the
	 * app-wide video flag.
	 */
	private int index = 0;
	/**
	 * Starts at 0, so the first press sends a start request; a status value other than 0 or 1
	 * leaves the label alone and makes a press only reselect the tab.
	 */
	private int state;
	private Button start_sport_btn;
	private TextView state_tv;
	private EditText distance_et,speed_et;
	private String yueFen;
	private User user;

	/** 开始连接摄像头Action */
	public static final String ACTION_START_CONNECTED_CAMARA = "start_connected_camara";
	/** 运动状态定时查询的间隔 **/
	public static final long ALIVE_INTERVAL = 1000 * 6;
	public static final String STOPTIMER = "stop_timer";
	public static final String STARTTIMER = "start_timer";
	public static final String BROAD_CAST_ACTION = "sport_state";

	/**
	 * Non-null exactly while polling is active; startTimer and stopTimer keep this so that only
	 * one timer exists.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the views that initView looks up by id.
		setContentView(R.layout.sport);
	}

	@Override
	protected void initView() {
		user = UserUtil.getUser(mContext);
		// Keeps the second dash-separated field of the current date, used as the month number in
		// the record label.
		yueFen = DateUtil.getCurrentDateFormat2().split("-")[1];
		// The wait dialog takes the parent activity as its context.
		wait_dialog = DialogUtil.createWaitDialog(getParent(), -100);

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new SportRecordFragment());
		fragmentList.add(new VideoFragment());

		findViewById(R.id.back_iv).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.sport);
		findViewById(R.id.right_iv).setBackgroundResource(R.drawable.sharebtn);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.right_iv).setVisibility(View.GONE);

		distance_et = (EditText) findViewById(R.id.distance_et);
		speed_et = (EditText) findViewById(R.id.speed_et);
		start_sport_btn = (Button) findViewById(R.id.start_sport_btn);
		start_sport_btn.setOnClickListener(this);
		state_tv = (TextView) findViewById(R.id.state_tv);
		findViewById(R.id.sport_record_btn).setOnClickListener(this);
		findViewById(R.id.live_video_btn).setOnClickListener(this);

		state_tv.setText(yueFen + "月运动记录");

		// Shows the record fragment first with replace; later switches use add, show and hide in
		// setTabSelection.
		getFragmentManager().beginTransaction()
				.replace(R.id.sport_container, fragmentList.get(currentTab))
				.commit();

		//获取上次输入的距离和速度
		String[] distanceAndSpeed = getDistanceAndSpeed(user.getAppUserId());
		// Falls back to "200" and "5.0" when this user has nothing saved yet.
		distance_et.setText(distanceAndSpeed[0]);
		speed_et.setText(distanceAndSpeed[1]);
		//限制用户的最大输入距离
		distance_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String distance = editable.toString().trim();

				// An emptied field counts as 0, so deleting every digit never reaches parseInt
				// with an empty string.
				if(TextUtils.isEmpty(distance)) {
					distance = "0";
				}

				int disI = Integer.parseInt(distance);

				if(disI > Const.MAX_DISTANCE) {
					DialogUtil.showToastShort(mContext, "距离最多不能超过" + Const.MAX_DISTANCE);
					distance = String.valueOf(Const.MAX_DISTANCE);
					// Rewriting the text fires this watcher again, but the new value equals the
					// maximum and is not greater, so the recursion stops after one round;
					// setSelection then moves the cursor to the end.
					distance_et.setText(distance);
					distance_et.setSelection(distance.length());
				}
			}
		});

		//限制用户的最大输入速度
		speed_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String speed = editable.toString().trim();

				// A lone "." typed as the first character is read as 0, so parseDouble is not fed
				// a bare point.
				if(TextUtils.isEmpty(speed) || speed.equals(".")) {
					speed = "0";
				}

				double speedD = Double.parseDouble(speed);

				if(speedD > Const.MAX_SPEED) {
					DialogUtil.showToastShort(mContext, "速度最大不能超过" + Const.MAX_SPEED);
					speed = String.valueOf(Const.MAX_SPEED);
					speed_et.setText(speed);
					speed_et.setSelection(speed.length());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the video tab was showing, the app-wide flag is set again on return; the tab
		// buttons set it on each switch.
		if (index == 1)
			UIApplication.CURRENTISSPORT = true;
	}

	@Override
	protected void initData() {
		// The filter lists three actions, but the receiver acts only on STARTTIMER and STOPTIMER.
		IntentFilter intentFilter = new IntentFilter(BROAD_CAST_ACTION);
		intentFilter.addAction(STARTTIMER);
		intentFilter.addAction(STOPTIMER);
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * 获取运动状态
	 */

	private void getSportState() {

		// Without a network the poll skips quietly instead of showing a message.
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			// 无网络时不查询
		} else {

			// Requires a user with at least one pet; the status is always queried for the first
			// pet in the list.
			if (user == null || user.getPets() == null || user.getPets().size() <= 0) {
				DialogUtil.showToast(mContext, R.string.please_bind_pet);
				return;
			}

			JSONObject content = new JSONObject();
			content.put("appUserId", user.getAppUserId());
			content.put("appUserSecret", user.getAppUserSecret());
			content.put("petId", user.getPets().get(0).getPetId());
			StringEntity entity = null;
			try {
				entity = new StringEntity(content.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			HttpUtil.post(mContext,
					"https://www.service.example/pet/get_sportrun_status", entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {

							DialogUtil.showToast(mContext, error.getMessage());
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							// Only retcode 0 updates `state`, and it is stored even when it is
							// neither 0 nor 1, in which case the button label stays as it was.
							SportStatu sportStatu = JSON.parseObject(content,
									SportStatu.class);
							if (sportStatu.getRetcode() == 0) {
								state = sportStatu.getState();
								switch (state) {
								case 0:
									start_sport_btn.setText("开始运动");
									break;
								case 1:
									start_sport_btn.setText("停止运动");
									break;
								default:
									break;
								}
							}
						}

					});

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The start button sends a start or a stop request depending on `state`; each branch
		// reselects the current tab and returns, so the setTabSelection call at the end of the
		// method is not reached a second time.
		case R.id.start_sport_btn:

			// Without a network the toast is shown and control falls through to the final
			// setTabSelection.
			if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
				DialogUtil.showToast(mContext, "网络没有连接");
			} else {
				switch (state) {
				// `state` changes only when the reply arrives, so a second tap before then sends
				// the same request again.
				case 0:
					startRun();
					setTabSelection(index);
					return;

				case 1:
					stopRun();
					setTabSelection(index);
					return;
				default:
					setTabSelection(index);
					return;
				}
			}
			break;

		case R.id.sport_record_btn:
			state_tv.setText(yueFen + "月运动记录");
			index = 0;
			// Leaving the video tab tells MainActivity to drop the camera connection; the video
			// button below asks for it to be opened again.
			sendBroadcast(new Intent(MainActivity.ACTION_STOP_CONNECTED_CAMARA));
			UIApplication.CURRENTISSPORT = false;
			break;
		case R.id.live_video_btn:
			state_tv.setText("实时视频");
			index = 1;
			sendBroadcast(new Intent(ACTION_START_CONNECTED_CAMARA));
			UIApplication.CURRENTISSPORT = true;
			break;

		default:
			break;
		}
		setTabSelection(index);
	}

	/**
	 * 停止跑步
	 */
	private synchronized void stopRun() {

		// Returns without any message when no pet is bound.
		if (user == null || user.getPets() == null || user.getPets().size() <= 0) {
			return;
		}

		JSONObject content = new JSONObject();
		content.put("appUserId", user.getAppUserId());
		content.put("appUserSecret", user.getAppUserSecret());
		content.put("petId", user.getPets().get(0).getPetId());
		StringEntity entity = null;
		try {
			entity = new StringEntity(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		HttpUtil.post(mContext,
				"https://www.service.example/pet/stop_sportrun", entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showWaitDialog();
					}

					@Override
					public void onFailure(Throwable error) {

						closeWaitDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						closeWaitDialog();
						// An empty reply body is ignored and leaves the state and the label
						// unchanged; a nonzero retcode shows the server's message instead.
						if (!TextUtils.isEmpty(content)) {
							BaseBean taskNomalResult = JSON.parseObject(content,
									BaseBean.class);
							if (taskNomalResult.getRetcode() == 0) {
								Toast.makeText(mContext, "停止跑步设定成功！",
										Toast.LENGTH_SHORT).show();
								start_sport_btn.setText("开始运动");
								state = 0;
							} else {
								Toast.makeText(mContext,
										taskNomalResult.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});

	}

	/**
	 * 开始跑步
	 */
	private synchronized void startRun() {
		String distance = distance_et.getText().toString().trim();
		String velocity = speed_et.getText().toString().trim();

		// Both fields must be filled, and the speed may not be a lone "."; otherwise a toast asks
		// for input and nothing is sent.
		if(TextUtils.isEmpty(distance)) {
			Toast.makeText(this, "请在绿色的圆圈内输入距离！", Toast.LENGTH_SHORT).show();
			return;
		}

		if(TextUtils.isEmpty(velocity) || velocity.equals(".")) {
			Toast.makeText(this, "请在绿色的圆圈内输入速度！", Toast.LENGTH_SHORT).show();
			return;
		}

		// The speed is passed through MathUtil.stringKeep1Decimal before it is saved and sent.
		velocity = MathUtil.stringKeep1Decimal(velocity);

		//设置速度和距离，以后直接显示用户的上次输入
		setDistanceAndSpeed(user.getAppUserId(), distance, velocity);

		if (user == null || user.getPets() == null || user.getPets().size() <= 0) {
			return;
		}

		JSONObject content = new JSONObject();
		content.put("appUserId", user.getAppUserId());
		content.put("appUserSecret", user.getAppUserSecret());
		content.put("petId", user.getPets().get(0).getPetId());
		// The server receives scaled values: a distance of 200 becomes 20.0 and a speed of 5.0
		// becomes 50.0.
		content.put("distance", Integer.parseInt(distance) * 0.1);
		content.put("velocity", Double.parseDouble(velocity) * 10);

		StringEntity entity = null;
		try {
			entity = new StringEntity(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		HttpUtil.post(mContext,
				"https://www.service.example/pet/start_sportrun", entity,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						showWaitDialog();
					}

					@Override
					public void onFailure(Throwable error) {

						closeWaitDialog();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						closeWaitDialog();
						if (!TextUtils.isEmpty(content)) {
							BaseBean taskNomalResult = JSON.parseObject(content,
									BaseBean.class);
							if (taskNomalResult.getRetcode() == 0) {
								Toast.makeText(mContext, "跑步设定成功！",
										Toast.LENGTH_SHORT).show();
								start_sport_btn.setText("停止运动");
								state = 1;
							} else {
								Toast.makeText(mContext,
										taskNomalResult.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
	}

	/**
	 * Switching calls onPause on the outgoing fragment and onResume on the target if it is already
	 * added; for the record fragment, that onResume fetches the history again, so the chart
	 * refreshes on every switch to it.
	 */
	public void setTabSelection(int index) {
		// 获取Fragment对象
		Fragment fragment = fragmentList.get(index);
		// 获取事务
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		fragmentList.get(currentTab).onPause();
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.sport_container, fragment);
		}
		showTab(index);
		ft.commit();
	}

	/**
	 * Commits a separate show or hide transaction for each fragment, so only the fragment at idx
	 * stays visible; currentTab is updated afterwards.
	 */
	protected void showTab(int idx) {
		for (int i = 0; i < fragmentList.size(); i++) {
			Fragment fragment = fragmentList.get(i);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentTab = idx;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (!TextUtils.isEmpty(action)) {
				if (action.equals(STOPTIMER))
					stopTimer();
				else if (action.equals(STARTTIMER)) {
					startTimer();
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in initData, and stopTimer makes sure no
		// poll runs after the activity is destroyed.
		unregisterReceiver(receiver);
		stopTimer();
	}

	/**
	 * 存储用户的输入的距离和速度（相当于缓存上次输入的值）
	 * @param userId 用户的Id
	 * @param distance	上次输入的距离
	 * @param speed 上次输入的速度
	 */
	private void setDistanceAndSpeed(String userId, String distance, String speed) {
		// The preference file is named after the user id, so each account keeps its own last
		// inputs; each value is written with its own commit.
		final SharedPreferences sp = getSharedPreferences(userId, Context.MODE_APPEND);
		sp.edit().putString("distance", distance).commit();
		sp.edit().putString("speed", speed).commit();
	}

	/**
	 * 获得用户存储的上次的距离和速度，没有则用默认的距离和速度
	 * @param userId 用户的Id
	 */
	private String[] getDistanceAndSpeed(String userId) {
		final SharedPreferences sp = getSharedPreferences(userId, Context.MODE_APPEND);
		String distance = sp.getString("distance", "200");
		String speed = sp.getString("speed", "5.0");
		return new String[]{distance, speed};
	}


	private void startTimer() {
		// A second STARTTIMER while polling is a no-op; the first query runs after 6 s, then every
		// 6 s, handed from the timer thread to the main thread, where its reply may touch the views.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(() -> getSportState());
				}
			}, ALIVE_INTERVAL, ALIVE_INTERVAL);
		}
	}

	/**
	 * 停止定时查询运动状态
	 */
	private void stopTimer() {
		// A cancelled java.util.Timer cannot schedule new tasks, so the field is reset to null and
		// the next startTimer builds a fresh timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

}
