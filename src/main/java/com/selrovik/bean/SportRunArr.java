/*
 * Describes one exercise entry: a time string, a list of RunArr samples, an int distanceReward, a
 * double total distance and an int rewardFood. The total is stored separately and not summed from
 * runArr, so anyone changing the samples must also update totalDistance.
 */
package com.selrovik.bean;

import java.util.List;

public class SportRunArr {

	// 运动时间
	private String sportTime;  
	// runArr
	private List<RunArr> runArr;
	
	// 运动距离  包含阶段
	private int distanceReward;
	
	private double totalDistance; // 总共运动距离
	
	private int rewardFood;
	

	public String getSportTime() {
		return sportTime;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

	public List<RunArr> getRunArr() {
		return runArr;
	}

	public void setRunArr(List<RunArr> runArr) {
		this.runArr = runArr;
	}

	public int getDistanceReward() {
		return distanceReward;
	}

	public void setDistanceReward(int distanceReward) {
		this.distanceReward = distanceReward;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	public int getRewardFood() {
		return rewardFood;
	}

	public void setRewardFood(int rewardFood) {
		this.rewardFood = rewardFood;
	}
	
}
