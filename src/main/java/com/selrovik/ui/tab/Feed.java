/*
 * Shows a feeding screen for the user's first pet: today's food amount, how many days of food
 * remain, and a bar chart of daily intake for the current month, plus buttons to feed staple food
 * or snacks, buy food or recharge. initView loads the user, fixes the month bounds and builds a
 * zeroed chart. Each onResume then sends three separate POST requests carrying the user's id,
 * secret and pet id. Those requests fill the text views and the shared data array as their
 * responses arrive. Every request needs user, and the history path also needs dayList and data, so
 * initView must run first.
 */
package com.selrovik.ui.tab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.base.BaseActivity;
import com.selrovik.base.BaseBean;
import com.selrovik.bean.FeedArr;
import com.selrovik.bean.FeedHistory;
import com.selrovik.bean.Pets;
import com.selrovik.bean.User;
import com.selrovik.constant.Const;
import com.selrovik.ui.BuyActivity;
import com.selrovik.ui.MyServiceActivity;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.view.ChongZhiDialog;
import com.selrovik.view.HistogramView;
import com.selrovik.view.RoundProgressBar;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 喂食设置页面
 */
public class Feed extends BaseActivity {

	private String[] xR;

	/**
	 * Today's intake and remaining days, written by the getEatTotalFood and getRemainFood
	 * callbacks.
	 */
	private TextView feed_record_tv, wei_shi_liang_tv, yu_liang_tv;

	/**
	 * Low-food panel; getRemainFood only ever makes it visible and picks its tip text.
	 */
	private LinearLayout chong_zhi_ll;

	private TextView chong_zhi_tip_tv;

	/**
	 * Each date from the first of the month up to today, not to month end, so history records
	 * dated after today are never plotted.
	 */
	private List<Date> dayList;

	private HistogramView histogramView;

	private User user;

	/**
	 * Month bounds in seconds, sent as the history request's time range.
	 */
	private long startTime, endTime;

	/**
	 * One bar per day of the month: data[d - 1] holds day d's intake, and xDays holds the matching
	 * labels "1".."n".
	 */
	private int[] data;

	private String[] xDays;

	private int surplus = 10;

	private RoundProgressBar yishi;

	private String[] ySteps;

	protected static final int ZHU_SHI_TO_SERVICE = 4096;

	protected static final int LING_SHI_TO_SERVICE = 4097;

	protected static final int DO_CHANNAL = 0x100;
	
	private String lastTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed);
	}

	@Override
	public void initView() {
		// Every request reads user.getPets(), so this must be set before getData runs.
		user = UserUtil.getUser(mContext);
		// The DateUtil values are divided by 1000 to turn milliseconds into seconds, so 1500 ms
		// becomes 1 s.
		startTime = DateUtil.getMonthFirstDay() / 1000;
		endTime = DateUtil.getMonthLasttDay() / 1000;

		// As a tab page it has no back arrow.
		findViewById(R.id.back_iv).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.feed);
		wei_shi_liang_tv = (TextView) findViewById(R.id.wei_shi_liang_tv);
		yu_liang_tv = (TextView) findViewById(R.id.yu_liang_tv);
		feed_record_tv = (TextView) findViewById(R.id.feed_record_tv);

		// All four buttons are routed to onClick by view id.
		findViewById(R.id.zhu_shi_tv).setOnClickListener(this);
		findViewById(R.id.ling_shi_tv).setOnClickListener(this);
		findViewById(R.id.mai_liang_tv).setOnClickListener(this);
		findViewById(R.id.chong_zhi_tv).setOnClickListener(this);

		chong_zhi_tip_tv = (TextView) findViewById(R.id.chong_zhi_tip_tv);
		chong_zhi_ll = (LinearLayout) findViewById(R.id.chong_zhi_ll);
		initHistoryView();
	}

	private void initHistoryView() {
		String monthOfCurrentDay = DateUtil.getCurrentDateFormat2();
		String monthOfFirstDay = DateUtil.getCurrentMonthOfFirstDayFormat2();
		String monthOfLastDay = DateUtil.getCurrentMonthOfLastDayFormat2();
		// Current day is the end date, which limits which records can match later.
		dayList = getOneMonthAllDate(monthOfFirstDay, monthOfCurrentDay);
		// The month label is the second dash-separated field, so a first-day string of "x-03-01"
		// gives "03月喂食记录".
		feed_record_tv.setText(monthOfFirstDay.split("-")[1] + "月喂食记录");
		histogramView = (HistogramView) findViewById(R.id.histogram);
		histogramView.setVisibility(View.VISIBLE);
		// Inclusive count: a 29-day margin between last and first day gives 30 bars.
		int days = Math.abs(DateUtil.getDayMargin(monthOfLastDay,
				monthOfFirstDay)) + 1;
		xDays = new String[days];
		data = new int[days];
		// Bars start at zero so the chart shows an empty month until history arrives.
		for (int x = 0; x < days; x++) {
			xDays[x] = String.valueOf(x + 1);
			data[x] = 0;
		}
		// The first y label, parsed as an int, serves as the chart's base value.
		histogramView.setBaseValue(Integer.parseInt(Const.FEED_YREPASTS[0]));
		histogramView.setYcoordinate(Const.FEED_YREPASTS);
		histogramView.setXcoordinate(xDays);
		histogramView.setProgress(data);
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes all figures each time the tab becomes visible again, for example after feeding
		// or buying.
		getData();
	}

	private void getData() {
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		} else {
			// Three independent async calls; responses may come back in any order, and each one
			// touches only its own views.
			getEatTotalFood(); // 获取今日吃的粮量
			getRemainFood();
			getFeedHistory();
		}
	}

	/**
	 * 获取今日吃的食物粮食的接口
	 */
	public void getEatTotalFood() {
		// Only the first bound pet is queried; with no pets the user is asked to bind one.
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		} else if (user.getPets() != null && user.getPets().size() > 0) {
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
			HttpUtil.post(mContext, "https://api.petfeeder.example/pet/get_today_feed", entity,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							if (!TextUtils.isEmpty(content)) {
								JSONObject obj = JSON.parseObject(content);
								// retcode 0 means success; any other code shows the server's msg,
								// and an empty body is ignored.
								if (obj.getInteger("retcode") == 0) {
									Integer totalFeedFood = obj
											.getInteger("totalFeedFood");
									// A missing totalFeedFood leaves the previous text in place.
									if (totalFeedFood != null) {
										wei_shi_liang_tv.setText(String
												.valueOf(totalFeedFood));
									}
								} else {
									DialogUtil.showToast(mContext,
											obj.getString("msg"));
								}
							}
						}
					});
		} else {
			DialogUtil.showToast(mContext, R.string.please_bind_pet);
		}
	}

	/**
	 * 通过服务器获取剩余粮食
	 */
	private void getRemainFood() {
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		} else {
			JSONObject content = new JSONObject();
			if (user.getPets() != null && user.getPets().size() > 0) {
				content.put("appUserId", user.getAppUserId());
				content.put("appUserSecret", user.getAppUserSecret());
				content.put("petId", user.getPets().get(0).getPetId());

				StringEntity entity = null;
				try {
					entity = new StringEntity(content.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpUtil.post(mContext, "https://api.petfeeder.example/pet/get_remain_food", entity,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								// Closes the shared wait dialog, which getFeedHistory or weiShi
								// may have opened.
								closeWaitDialog();
								if (!TextUtils.isEmpty(content)) {
									JSONObject obj = JSON.parseObject(content);
									if (obj.getInteger("retcode") == 0) {
										Integer remainDay = obj.getInteger("remainDay");
										yu_liang_tv.setText(remainDay +"天");
										// Exactly 5 days shows the buy_food tip, and fewer than 3
										// shows add_food. For example, 2 gives add_food, while 3,
										// 4 or above 5 leave the panel as it was.
										if (remainDay == 5) {
											chong_zhi_ll.setVisibility(View.VISIBLE);
											chong_zhi_tip_tv.setText(getResources().getString(R.string.buy_food));
										}
										if(remainDay<3){
											chong_zhi_ll.setVisibility(View.VISIBLE);
											chong_zhi_tip_tv.setText(getResources().getString(R.string.add_food));
										}
										
									} else {
										DialogUtil.showToast(mContext,
												obj.getString("msg"));
									}
								}
							}
						});
			} else {
				DialogUtil.showToast(mContext, R.string.please_bind_pet);
			}
		}
	}

	/**
	 * 获取喂食历史记录
	 */
	public void getFeedHistory() {
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		} else {
			JSONObject content = new JSONObject();
			// Same credentials as the other calls plus the month range in seconds.
			if (user.getPets() != null && user.getPets().size() > 0) {
				content.put("appUserId", user.getAppUserId());
				content.put("appUserSecret", user.getAppUserSecret());
				content.put("petId", user.getPets().get(0).getPetId());
				content.put("startTime", startTime);
				content.put("endTime", endTime);

				StringEntity entity = null;
				try {
					entity = new StringEntity(content.toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HttpUtil.post(mContext, "https://api.petfeeder.example/pet/get_feed_history", entity,
						new AsyncHttpResponseHandler() {

							// The wait dialog opens here and is closed on both success and
							// failure.
							@Override
							public void onStart() {
								super.onStart();
								showWaitDialog();
							}

							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								closeWaitDialog();
								if (!TextUtils.isEmpty(content)) {
									FeedHistory feedHistory = JSON
											.parseObject(content,
													FeedHistory.class);
									if (feedHistory.getRetcode() == 0) {
										fillFeedHistoryData(feedHistory);
									} else {
										DialogUtil.showToast(mContext,
												feedHistory.getMsg());
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								super.onFailure(error, content);
								closeWaitDialog();
							}

						});
			} else {
				DialogUtil.showToast(mContext, R.string.please_bind_pet);
			}
		}
	}

	/**
	 * Matches each record to a day in dayList by parsing its feedTime and checking for a zero day
	 * interval, then stores its foodIntake. Because dayList holds distinct days, a record matches
	 * at most once, and a later record for the same day overwrites an earlier one. A record
	 * "x-x-15" with intake 3 sets data[14] = 3. data is not cleared between refreshes, so days
	 * with no new record keep their old values.
	 */
	private void fillFeedHistoryData(FeedHistory feedHistory) {
		List<FeedArr> array = feedHistory.getFeedArr();
		if (array != null && array.size() > 0) {
			for (FeedArr arr : array) {
				String date = arr.getFeedTime();
				for (Date day : dayList) {
					try {
						// A parse failure only skips that comparison after printing the stack
						// trace.
						Date recordDate = DateUtil.sdf_date_format.get().parse(date);
						int deltaDay = Math.abs(DateUtil.dayInterval(recordDate, day));
						if (deltaDay == 0) {
							// The index comes from the raw string's third field, not from recordDate,
							// so feedTime must be in yyyy-MM-dd form.
							data[getDayOfMonth(date) - 1] = arr.getFoodIntake();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Redraws even when the list is empty, showing the current contents of data.
		histogramView.setProgress(data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Asks for confirmation before opening the service page; Cancel has no listener and just
		// closes the dialog.
		case R.id.chong_zhi_tv:
			final ChongZhiDialog.Builder builder = new ChongZhiDialog.Builder(this);
			builder.setMessage("您的有效期快到了，需要请充值？");
			builder.setPositiveButton("充值",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							startActivity(new Intent(Feed.this,MyServiceActivity.class));
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			break;
		// The two feed buttons differ only in the food type taken from Const.FOODTYPE.
		case R.id.zhu_shi_tv:
			weiShi(Const.FOODTYPE[0]);
			break;
		case R.id.ling_shi_tv:
			weiShi(Const.FOODTYPE[1]);
			break;

		case R.id.mai_liang_tv:
			startActivity(new Intent(this, BuyActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 喂食接口
	 */
	private void weiShi(int foodType) {
		// Sends one feeding command for the first pet. Success only shows a toast, so the
		// on-screen totals update on the next onResume.
		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(mContext, "网络没有连接");
		} else if (user.getPets() != null && user.getPets().size() > 0) {
			Pets pet = user.getPets().get(0);
			JSONObject content = new JSONObject();
			content.put("appUserId", user.getAppUserId());
			content.put("appUserSecret", user.getAppUserSecret());
			content.put("petId", pet.getPetId());
			// Each tap requests an intake of 1.
			content.put("foodIntake", 1);
			content.put("foodType", foodType);
			StringEntity entity = null;
			try {
				entity = new StringEntity(content.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtil.post(mContext, "https://api.petfeeder.example/pet/feed", entity,
					new AsyncHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							showWaitDialog();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							closeWaitDialog();
							if (!TextUtils.isEmpty(content)) {
								BaseBean bean = JSON.parseObject(content,
										BaseBean.class);
								if (bean.getRetcode() == 0) {
									Toast.makeText(Feed.this, "喂食设定成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(Feed.this, bean.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							closeWaitDialog();
						}

					});
		} else {
			DialogUtil.showToast(mContext, R.string.please_bind_pet);
		}
	}

	/**
	 * 取日期字符串（yyyy-MM-dd）中的日
	 */
	private Integer getDayOfMonth(String time) {
		// Takes the third dash field as the day, so "x-x-07" gives 7. It throws if the string has
		// fewer than three fields or the field is not numeric.
		return Integer.parseInt(time.split("-")[2]);
	}

	/**
	 * Parses both strings with DateUtil's shared date format. If either fails to parse, it prints
	 * the stack trace and returns null.
	 */
	private List<Date> getOneMonthAllDate(String startTime, String endTime) {
		List<Date> lDate = null;
		Date dBegin, dEnd;
		try {
			dBegin = DateUtil.sdf_date_format.get().parse(startTime);
			dEnd = DateUtil.sdf_date_format.get().parse(endTime);
			lDate = DateUtil.findDates(dBegin, dEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return lDate;
	}
}
