/*
 * Edits a pet's list of timed running rules and keeps it in step with the server. initData fetches
 * the rules for the user's first pet and fillData turns each rule into a NewSportSettingView row
 * inside add_ll. The add button appends a default row, up to five. Each row's delete and time
 * buttons are wired to inner listeners that rely on each child's tag being its current index, and
 * setChildViewPosition restores that after every add or remove. The right button collects all
 * rows, overwrites their reward fields from a stored preference, and posts them back.
 */
package com.selrovik.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.annotation.NetWorkPT;
import com.selrovik.base.BaseActivity;
import com.selrovik.base.BaseBean;
import com.selrovik.bean.RunArr;
import com.selrovik.bean.SportRunArr;
import com.selrovik.bean.SportSetting;
import com.selrovik.bean.User;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.view.NewSportSettingView;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 
 *@description 运动设定
 */
@NetWorkPT(state = false)
public class SportSettingActivity extends BaseActivity {
	/**
	 * Holds one NewSportSettingView per rule. Child order is the order sent to the server, and
	 * each child's tag must equal its index.
	 */
	private LinearLayout add_ll;
	/**
	 * Loaded in initView, so it is set before initData and every save use it. Only its first pet
	 * is read or written.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_setting);
	}

	@Override
	protected void initView() {
		user = UserUtil.getUser(mContext);
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.right_iv).setOnClickListener(this);
		findViewById(R.id.sport_add_iv).setOnClickListener(this);
		((TextView)findViewById(R.id.title_tv)).setText(R.string.sport_setting);
		add_ll = (LinearLayout) findViewById(R.id.add_ll);
	}

	@Override
	protected void initData() {
		// Clearing first stops a repeated initData from duplicating rows.
		add_ll.removeAllViews();
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		} else {
			// Both loading and saving need a pet id, so without a bound pet nothing is requested.
			if (user.getPets() == null || user.getPets().size() <= 0) {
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
			HttpUtil.post(mContext, "https://www.app-server.example/pet/get_sportrun_rules",
					entity, new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showWaitDialog();
						}

						@Override
						public void onSuccess(final int statusCode,
								final String content) {
							super.onSuccess(statusCode, content);
							closeWaitDialog();
							// An empty body leaves the rows empty. Retcode 0 builds the rows, and
							// any other retcode shows the server message.
							if (!TextUtils.isEmpty(content)) {
								SportSetting bean = JSON.parseObject(content,
										SportSetting.class);
								if (bean.getRetcode() == 0) {
									fillData(bean);
								} else {
									DialogUtil.showToast(mContext, bean.getMsg());
								}
							}
						}

						@Override
						public void onFailure(final Throwable error,
								final String content) {
							super.onFailure(error, content);
							closeWaitDialog();
						}

					});
		}
	}

	/**
	 * 填充数据
	 * @param bean
	 */
	private void fillData(final SportSetting bean) {
		List<SportRunArr> list = bean.getSetSportRunArr();
		// An empty or missing rule list leaves the container empty.
		if (list != null && list.size() != 0) {
			NewSportSettingView view;
			for (SportRunArr runArr : list) {
				view = new NewSportSettingView(mContext);
				view.setData(runArr);
				// Each listener keeps its own row, so a tap acts on that row and not on the
				// clicked child view.
				view.setSelectTimeClickListener(new SelectTimeViewClickListener(view));
				view.setMinusChildView(new DelChildViewClickListener(view));
				add_ll.addView(view);
			}
			// Tags are assigned after all rows are added so that the delete listeners can find
			// their rows by index.
			setChildViewPosition();
		} else {
			return;
		}
	}

	/* 实现了所有的点击事件接口 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// 返回键
			case R.id.back_iv:
				finish();
				break;
			case R.id.right_iv:
				saveToService();
				break;
			case R.id.sport_add_iv:
				// At most five rows: with five present, 5 + 1 > 5 rejects the sixth.
				if (add_ll.getChildCount() + 1 > 5) {
					Toast.makeText(this, "最多设置5条,您已达到上限！", Toast.LENGTH_SHORT).show();
				} else {
					// Default values for a new row. Both reward fields are replaced with the
					// stored preference value when the rows are saved.
					SportRunArr sra = new SportRunArr();
					sra.setSportTime(DateUtil.getDateTimeFormat3());
					sra.setDistanceReward(50);
					sra.setTotalDistance(400);
					sra.setRewardFood(1);
					List<RunArr> runArr = new ArrayList<RunArr>();
					RunArr ra;
					for (int x = 0; x < 2; x++) {
						ra = new RunArr();
						ra.setSpeed(50);
						ra.setSportDistance(20d);
						runArr.add(ra);
					}
					sra.setRunArr(runArr);
					
					NewSportSettingView view = new NewSportSettingView(this);
					view.setData(sra);
					view.setMinusChildView(new DelChildViewClickListener(view));
					view.setSelectTimeClickListener(new SelectTimeViewClickListener(view));
					add_ll.addView(view);
					setChildViewPosition();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 把每个子view的位置设为它的tag
	 */
	private final void setChildViewPosition() {
		// Rewrites every tag to its index. For example, after removing index 1 of three rows, the
		// old index 2 becomes 1, which keeps later deletes pointing at the right row.
		int childCount = add_ll.getChildCount();
		if (childCount == 0) {
			return;
		} else {
			for (int x = 0; x < childCount; x++) {
				add_ll.getChildAt(x).setTag(x);
			}
		}
	}

	private final void showTimePickerDialog(
			final NewSportSettingView view) {
		// Seconds are taken from the time the picker opens and are kept in the result, because the
		// picker only sets hours and minutes.
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		int[] arr = new int[] { hour, minute, second };
		MyTimePickerDialog timePicker = new MyTimePickerDialog(view,
				arr);
		timePicker.show();
	}

	/**
	 * 保存到服务器
	 */
	private void saveToService() {
		if (user.getPets() == null || user.getPets().size() <= 0) {
			DialogUtil.showToast(mContext, R.string.please_bind_pet);
			return;
		}
		JSONObject content = new JSONObject();
		content.put("appUserId", user.getAppUserId());
		content.put("appUserSecret", user.getAppUserSecret());
		content.put("petId", user.getPets().get(0).getPetId());
		// The rows are sent in on-screen order. With no rows, the list is empty.
		content.put("setSportRunArr", getSportRunArr());
		StringEntity entity = null;
		try {
			entity = new StringEntity(content.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtil.post(mContext, "https://www.app-server.example/pet/set_sportrun_rules",
				entity, new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog();
					}

					@Override
					public void onSuccess(final int statusCode,
							final String content) {
						super.onSuccess(statusCode, content);
						closeWaitDialog();
						// Only a 200 reply with a body is read, and retcode 0 counts as saved.
						if (statusCode == 200) {
							if (!TextUtils.isEmpty(content)) {
								BaseBean bean = JSON.parseObject(content,
										BaseBean.class);
								if (bean.getRetcode() == 0) {
									Toast.makeText(mContext, "跑步设定成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(final Throwable error,
							final String content) {
						super.onFailure(error, content);
						closeWaitDialog();
					}

				});
	}

	/**
	 * 获取子view中的数据
	 * @return
	 */
	private List<SportRunArr> getSportRunArr() {
		List<SportRunArr> list = new ArrayList<SportRunArr>();
		// A null or empty container yields an empty list, never null.
		if (add_ll == null || add_ll.getChildCount() == 0) {
			return list;
		} else {
			NewSportSettingView view;
			for (int x = 0; x < add_ll.getChildCount(); x++) {
				view = (NewSportSettingView) add_ll.getChildAt(x);
				SportRunArr ra = view.getData();
				// The stored value is cut to a tenth and truncated, and the same number goes into
				// both reward fields. The default "100" gives 10, and "55" gives 5. A value that
				// is not a whole number makes parseInt throw.
				ra.setRewardFood((int)(Integer.parseInt(getDistanceReward(user.getAppUserId())) * 0.1));
				ra.setDistanceReward((int)(Integer.parseInt(getDistanceReward(user.getAppUserId())) * 0.1));
				list.add(ra);
			}
			return list;
		}
	}

	private String getDistanceReward(String userId) {
		// Read from a preferences file named after the user id, with "100" when the key is absent.
		return getSharedPreferences(userId, Context.MODE_APPEND).getString("distanceReward", "100");
	}
	
	/**
	 * 
	 *@description 每天时间减号点击事件监听器
	 */
	private final class DelChildViewClickListener implements View.OnClickListener {
		
		/**
		 * The row to delete, whose tag gives its current index in add_ll.
		 */
		private View v;
		public DelChildViewClickListener(final View v) {
			super();
			this.v = v;
		}

		@Override
		public void onClick(final View view) {
			// Removes by the tag rather than the view, then renumbers so the remaining tags match
			// their new positions.
			add_ll.removeViewAt((int) v.getTag());
			setChildViewPosition();
		}

	}

	private final class SelectTimeViewClickListener implements View.OnClickListener {
		private NewSportSettingView v;

		public SelectTimeViewClickListener(final NewSportSettingView v) {
			super();
			this.v = v;
		}

		@Override
		public void onClick(final View view) {
			showTimePickerDialog(v);
		}

	}

	/**
	 * Shares arr with the dialog. Index 0 and 1 are replaced by the picked hour and minute, and
	 * index 2 keeps the seconds from the opening time.
	 */
	private final class MyOnTimeSetListener implements TimePickerDialog.OnTimeSetListener {

		private NewSportSettingView view;
		private int[] arr;
		
		public MyOnTimeSetListener(final NewSportSettingView view, final int[] arr) {
			super();
			this.view = view;
			this.arr = arr;
		}

		@Override
		public void onTimeSet(final TimePicker v,
				final int h, final int m) {
			arr[0] = h;
			arr[1] = m;
			String hour;
			String min;
			String s;
			// Each part is zero-padded to two digits. For example, 9, 5 and 30 become 09:05:30.
			if (arr[0] < 10) {
				hour = "0" + arr[0];
			} else {
				hour = String.valueOf(arr[0]);
			}
			if (arr[1] < 10) {
				min = "0" + arr[1];
			} else {
				min = String.valueOf(arr[1]);
			}
			if (arr[2] < 10) {
				s = "0" + arr[2];
			} else {
				s = String.valueOf(arr[2]);
			}
			String h_m_s = hour + ":" + min + ":" + s;
			view.setTime(h_m_s);
		}

	}

	public class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(final NewSportSettingView view, final int[] arr) {
			// Opens at the current hour and minute in 24-hour mode.
			super(mContext, new MyOnTimeSetListener(view, arr),
					arr[0], arr[1], true);
		}

		/**
		 * The empty body does not call super, so the base class's stop handling never runs when
		 * the dialog stops.
		 */
		@Override 
        protected void onStop() { 
		} 

	}

}
