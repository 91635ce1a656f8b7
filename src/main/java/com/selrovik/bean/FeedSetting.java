/*
 * Carries a feeding schedule as a list of FeedTimerArr slots plus an integer foodAlarm; the setter
 * stores the caller's list reference directly.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

import java.util.List;

public class FeedSetting extends BaseBean {

	private List<FeedTimerArr> timeArr;
	private int foodAlarm;
	
	public List<FeedTimerArr> getTimeArr() {
		return timeArr;
	}
	public void setTimeArr(List<FeedTimerArr> timeArr) {
		this.timeArr = timeArr;
	}
	public int getFoodAlarm() {
		return foodAlarm;
	}
	public void setFoodAlarm(int foodAlarm) {
		this.foodAlarm = foodAlarm;
	}
	
}
