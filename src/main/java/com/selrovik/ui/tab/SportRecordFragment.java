/*
 * Draws a histogram of the current month's run distance per day for the first bound pet.
 * onCreateView inflates the layout; onActivityCreated then runs initView, which reads the user,
 * the month bounds, the dialog and the chart view, and after it initData, which fills one zeroed
 * slot per day of the month and sets the axes. Every onResume posts a history request for the
 * month, and a successful reply goes to fillSportHistoryData, which writes the matching days into
 * the slots and redraws the chart.
 */
package com.selrovik.ui.tab;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selrovik.UIApplication;
import com.selrovik.bean.SportRunArrHistory;
import com.selrovik.bean.SportRunHistory;
import com.selrovik.bean.User;
import com.selrovik.constant.Const;
import com.selrovik.util.DateUtil;
import com.selrovik.util.DialogUtil;
import com.selrovik.util.HttpUtil;
import com.selrovik.util.PreferenceUtil;
import com.selrovik.util.UserUtil;
import com.selrovik.view.HistogramView;
import com.selrovik.www.R;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class SportRecordFragment extends Fragment {
	/**
	 * Kept from onCreateView so that initView can find the chart in it.
	 */
	private View view;
	private HistogramView histogramView;
	/**
	 * One value per day of the month; a record for day d is written to slot d-1.
	 */
	private int[] data;
	private String[] xDays;
	/**
	 * The month bounds, divided by 1000 and sent as startTime and endTime in the history request.
	 */
	private long startTime;
	private long endTime;
	private User user;
	private Dialog wait_dialog;
	private PreferenceUtil sp;
	private UIApplication APPLICATION;
	/**
	 * Days from the first of the month through today; only records falling on one of these days
	 * reach the chart.
	 */
	private List<Date> dayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sport_record, null);
		return view;
	}

	protected void initView() {
		user = UserUtil.getUser(getActivity());
		startTime = DateUtil.getMonthFirstDay() / 1000;
		endTime = DateUtil.getMonthLasttDay() / 1000;
		wait_dialog =DialogUtil.createWaitDialog(getActivity(), -100);
		APPLICATION = (UIApplication) getActivity().getParent().getApplication();
		sp = APPLICATION.sp;
		histogramView = (HistogramView) view
				.findViewById(R.id.sport_record_histogram);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData writes to the histogram view that initView
		// looks up.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		getSportHistory();

	}

	private void initData() {
		String monthOfCurrentDay = DateUtil.getCurrentDateFormat2();
		String monthOfFirstDay = DateUtil.getCurrentMonthOfFirstDayFormat2();
		String monthOfLastDay = DateUtil.getCurrentMonthOfLastDayFormat2();

		// If either date string fails to parse, this list is null.
		dayList = getOneMonthAllDate(monthOfFirstDay, monthOfCurrentDay);
		
		// The margin is made positive and one is added so both ends are counted: a margin of 29
		// gives 30 slots.
		int days = Math.abs(DateUtil.getDayMargin(monthOfLastDay, monthOfFirstDay)) + 1;
		xDays = new String[days];
		data = new int[days];
		for(int x = 0; x < days; x++) {
			xDays[x] = String.valueOf(x+1);
			data[x] = 0;
		}
		
		// The first y-axis label, read as an integer, becomes the chart's base value.
		histogramView.setBaseValue(Integer.parseInt(Const.SPORT_YREPASTS[0]));
		histogramView.setYcoordinate(Const.SPORT_YREPASTS);
		histogramView.setXcoordinate(xDays);
		histogramView.setProgress(data);
	}


	private void getSportHistory() {

		if (UIApplication.CURRENT_NETWORK_STATE == UIApplication.NO_NETWORK) {
			DialogUtil.showToast(getActivity(), "网络没有连接");
		} else {

			if (user.getPets() == null || user.getPets().size() <= 0) {
				DialogUtil.showToast(getActivity(), R.string.please_bind_pet);
				return;
			}

			JSONObject content = new JSONObject();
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
			HttpUtil.post(getActivity(),
					"https://www.service.example/pet/get_sportrun_history",
					entity, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {

							super.onStart();
							// The null checks allow for onDestroy clearing the dialog before the
							// reply arrives.
							if (wait_dialog != null)
								wait_dialog.show();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (wait_dialog != null)
								wait_dialog.dismiss();

						}

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							if (wait_dialog != null)
								wait_dialog.dismiss();
							SportRunHistory sportRunHistory = JSON.parseObject(
									content, SportRunHistory.class);

							fillSportHistoryData(sportRunHistory);

						}
					});

		}

	}

	/**
	 * 填充运动信息
	 */
	private void fillSportHistoryData(SportRunHistory sportHistory) {

		switch (sportHistory.getRetcode()) {
		case 0:
			List<SportRunArrHistory> sportRunArr = sportHistory
					.getSportRunArr();
			// An empty or missing list leaves the chart as it was, because setProgress runs only
			// inside this branch.
			if (sportRunArr != null && sportRunArr.size() > 0) {
				for (SportRunArrHistory srh : sportRunArr) {
					String date = srh.getSportTime();
					// Each record is compared with every listed day and is written only on a
					// same-day match, so a later record for the same day replaces an earlier one;
					// for example, a sportTime ending in "-07" with a distance of 3 puts 30 in
					// slot 6.
					for(Date day : dayList) {
						try {
								Date recordDate = DateUtil.sdf_date_format.get().parse(date);
								int daysMargin = DateUtil.dayInterval(recordDate, day);
								if(Math.abs(daysMargin) == 0) {
									data[getDayOfMonth(date)-1] = srh.getSportDistance() * 10;
								}
							
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					
				}
				histogramView.setProgress(data);
			}

			break;

		default:
			break;
		}
	}

	private Integer getDayOfMonth(String time) {
		// Reads the third dash-separated field as the day of the month, so "x-y-15" gives 15.
		return Integer.parseInt(time.split("-")[2]);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (wait_dialog != null&&wait_dialog.isShowing()) {
			wait_dialog.dismiss();
			wait_dialog = null;
		}
	}



	/**
	 * 获得startTime与endTime之间的所有日期
	 * 
	 * @return list
	 */
	private List<Date> getOneMonthAllDate(String startTime, String endTime) {
		// Stays null when either string fails to parse; otherwise it holds the dates
		// DateUtil.findDates returns for the range.
		List<Date> lDate = null;
		try {
			Date dBegin = DateUtil.sdf_date_format.get().parse(startTime);
			Date dEnd = DateUtil.sdf_date_format.get().parse(endTime);
			lDate = DateUtil.findDates(dBegin, dEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return lDate;
	}
}
