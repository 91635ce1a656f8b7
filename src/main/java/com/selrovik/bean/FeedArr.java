/*
 * Holds one feeding record: the feeding time as text, the intake amount and an integer food-type
 * code, each stored unchecked by its setter.
 */
package com.selrovik.bean;

public class FeedArr {
	private String feedTime;  // 投喂时间
	private int foodIntake;  // 投喂摄入量
	private int foodType;  // 投喂类型
	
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
	public int getFoodType() {
		return foodType;
	}
	public void setFoodType(int foodType) {
		this.foodType = foodType;
	}
	
}
