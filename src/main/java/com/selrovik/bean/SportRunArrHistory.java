/*
 * Holds one exercise history entry with a time string and int distance and speed; unlike RunArr,
 * its distance is an int, so it cannot hold fractions.
 */
package com.selrovik.bean;

public class SportRunArrHistory{
	private String sportTime;  // 运动时间
	private int sportDistance; // 运动距离
	private int speed;  // 当前速度
	
	public String getSportTime() {
		return sportTime;
	}
	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}
	public int getSportDistance() {
		return sportDistance;
	}
	public void setSportDistance(int sportDistance) {
		this.sportDistance = sportDistance;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
}
