/*
 * Holds one running sample: distance as a double and current speed as an int, both stored exactly
 * as given.
 */
package com.selrovik.bean;

public class RunArr {
	private double sportDistance; // 运动距离
	private int speed; // 当前速度

	public double getSportDistance() {
		return sportDistance;
	}

	public void setSportDistance(double sportDistance) {
		this.sportDistance = sportDistance;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
	 	this.speed = speed;
	}

}
