/*
 * Describes one scheduled feeding slot: a time string, an integer foodIntake and a separate
 * integer xfoodIntake, stored unchecked, with both ints defaulting to zero.
 */
package com.selrovik.bean;

public class FeedTimerArr {
	
	private int xfoodIntake;
	private String feedTime;
	private int foodIntake;
	
	public int getXfoodIntake() {
		return xfoodIntake;
	}
	public void setXfoodIntake(int xfoodIntake) {
		this.xfoodIntake = xfoodIntake;
	}
	public String getFeedTime() {
		return feedTime;
	}
	public void setFeedTime(String feedTime) {
		this.feedTime = feedTime;
	}
	public int getFoodIntake() {
		return foodIntake;
	}
	public void setFoodIntake(int foodIntake) {
		this.foodIntake = foodIntake;
	}
	
}
