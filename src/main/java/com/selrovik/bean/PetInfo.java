/*
 * Holds a pet's profile under BaseBean: identifiers, descriptive attributes, feeding counts, an
 * exercise total, health history and the current reward state. Each field is reached only through
 * a getter and setter pair that stores the value unchanged, with no validation or derived values.
 * Nothing here relates dogFoodNum to dogFoodTotal, or rewardFood to distanceReward, so callers
 * must keep those pairs consistent.
 */
package com.selrovik.bean;

import com.selrovik.base.BaseBean;

public class PetInfo extends BaseBean {

	private String petId;  // 宠物ID
	private String petName;  // 名字
	private String cardId;  // 手环ID
	private String dogType;  // 类型
	private String dogBreed;  // 品种
	/**
	 * Age, length and weight are strings, so their units and number format are whatever the caller
	 * supplies, and nothing here parses them.
	 */
	private String dogAge;  // 年龄
	private String dogLength;  // 身长
	private String dogWeight;  // 体重
	private String dogRegional;  // 产地
	/**
	 * Both food counters are ints that default to zero when never set, so a zero cannot be told
	 * apart from a missing value.
	 */
	private int dogFoodNum;  // 主粮数量
	private int dogFoodTotal;  // 主粮总量
	/**
	 * Unlike the int food counters, the exercise total is kept as a string.
	 */
	private String dogSportTotal;  // 总运动量
	private String dogVaccine;  // 免疫史
	private String medicalHistory;  // 既往史
	private int rewardFood;  //  当前的奖励
	private int distanceReward;  //  当前的奖励的距离
	
	/**
	 * The accessors start with distanceReward, out of field order; each one only reads or writes
	 * its own field.
	 */
	public int getDistanceReward() {
		return distanceReward;
	}
	public void setDistanceReward(int distanceReward) {
		this.distanceReward = distanceReward;
	}
	public String getPetId() {
		return petId;
	}
	public void setPetId(String petId) {
		this.petId = petId;
	}
	public String getPetName() {
		return petName;
	}
	public void setPetName(String petName) {
		this.petName = petName;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getDogType() {
		return dogType;
	}
	public void setDogType(String dogType) {
		this.dogType = dogType;
	}
	public String getDogBreed() {
		return dogBreed;
	}
	public void setDogBreed(String dogBreed) {
		this.dogBreed = dogBreed;
	}
	public String getDogAge() {
		return dogAge;
	}
	public void setDogAge(String dogAge) {
		this.dogAge = dogAge;
	}
	public String getDogLength() {
		return dogLength;
	}
	public void setDogLength(String dogLength) {
		this.dogLength = dogLength;
	}
	public String getDogWeight() {
		return dogWeight;
	}
	public void setDogWeight(String dogWeight) {
		this.dogWeight = dogWeight;
	}
	public String getDogRegional() {
		return dogRegional;
	}
	public void setDogRegional(String dogRegional) {
		this.dogRegional = dogRegional;
	}
	public int getDogFoodNum() {
		return dogFoodNum;
	}
	public void setDogFoodNum(int dogFoodNum) {
		this.dogFoodNum = dogFoodNum;
	}
	public int getDogFoodTotal() {
		return dogFoodTotal;
	}
	public void setDogFoodTotal(int dogFoodTotal) {
		this.dogFoodTotal = dogFoodTotal;
	}
	public String getDogSportTotal() {
		return dogSportTotal;
	}
	public void setDogSportTotal(String dogSportTotal) {
		this.dogSportTotal = dogSportTotal;
	}
	public String getDogVaccine() {
		return dogVaccine;
	}
	public void setDogVaccine(String dogVaccine) {
		this.dogVaccine = dogVaccine;
	}
	public String getMedicalHistory() {
		return medicalHistory;
	}
	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}
	public int getRewardFood() {
		return rewardFood;
	}
	public void setRewardFood(int rewardFood) {
		this.rewardFood = rewardFood;
	}
	
}
