/*
 * Bundles a list of SportRunArrHistory entries with an int total distance under BaseBean. The
 * total is stored as set rather than summed from the list, so the two must be updated together.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

import java.util.List;

public class SportRunHistory extends BaseBean {

	private List<SportRunArrHistory> sportRunArr;
	private int totalSportRunDistance; // 总共运动距离

	public List<SportRunArrHistory> getSportRunArr() {
		return sportRunArr;
	}

	public void setSportRunArr(List<SportRunArrHistory> sportRunArr) {
		this.sportRunArr = sportRunArr;
	}

	public int getTotalSportRunDistance() {
		return totalSportRunDistance;
	}

	public void setTotalSportRunDistance(int totalSportRunDistance) {
		this.totalSportRunDistance = totalSportRunDistance;
	}

}
