/*
 * Holds a single pet id as a plain JSON-mapped bean.
 */
package com.selrovik.bean;

/**
 * 用户绑定的宠物
 */
public class Pets {

	private String petId;

	public String getPetId() {
		return petId;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}
}
